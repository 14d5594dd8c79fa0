/*
 * Maps a bare file extension to the UPnP class and DLNA protocolInfo string that describe an
 * uploaded item, by scanning a fixed table of '+'-joined entries. The single lookup method splits
 * each entry on the fly, so no parsed form of the table is cached and the class keeps no mutable
 * state. Callers get back a FileNameConvertInfo that is filled only when the extension matches an
 * entry exactly.
 */
package com.huawei.android.multiscreen.dlna.sdk.dmc.upload;

import com.huawei.android.multiscreen.dlna.sdk.util.DebugLog;

public class MetaDataUtil {
	public static final String METADATA_RES = "res";
	public static final String METADATA_IMPORTURI = "importUri";
	
	/**
	 * UPnP object classes used as the middle field of table entries; every audio entry uses the
	 * musicTrack subclass and every image entry uses the photo subclass.
	 */
	private static final String UPNP_VIDEO = "object.item.videoItem";
	private static final String UPNP_AUDIO = "object.item.audioItem";
	private static final String UPNP_PHOTO = "object.item.imageItem.photo";
	private static final String UPNP_IMAGE = "object.item.imageItem";
	private static final String UPNP_PLAYLIST = "object.item.playlistItem"; 
	private static final String UPNP_TEXT = "object.item.textItem";
	private static final String UPNP_AUDIO_MUSIC = "object.item.audioItem.musicTrack";

	// Each entry: extension + UPnP class + protocol info, separated by '+'
	private static final String []dmsMimeTypeList = 
		{
		"asf+"+UPNP_VIDEO+"+http-get:*:video/x-ms-asf:DLNA.ORG_PN=VC1_ASF_AP_L1_WMA",
		"avc+"+UPNP_VIDEO+"+http-get:*:video/avi:*",
		"avi+"+UPNP_VIDEO+"+http-get:*:video/avi:*",
		"dv+"+UPNP_VIDEO+"+http-get:*:video/x-dv:*",
		"divx+"+UPNP_VIDEO+"+http-get:*:video/avi:*",
		"wmv+"+UPNP_VIDEO+"+http-get:*:video/x-ms-wmv:DLNA.ORG_PN=WMVMED_FULL",
		"mjpg+"+UPNP_VIDEO+"+http-get:*:video/x-motion-jpeg:*",
		"mjpeg+"+UPNP_VIDEO+"+http-get:*:video/x-motion-jpeg:*",
		"mpeg+"+UPNP_VIDEO+"+http-get:*:video/mpeg:DLNA.ORG_PN=MPEG_PS_PAL",
		"mpg+"+UPNP_VIDEO+"+http-get:*:video/mpeg:DLNA.ORG_PN=MPEG_PS_PAL",
		"mpe+"+UPNP_VIDEO+"+http-get:*:video/mpeg:*",
		"mp2p+"+UPNP_VIDEO+"+http-get:*:video/mp2p:*",
		"vob+"+UPNP_VIDEO+"+http-get:*:video/mp2p:*",
		"mp2t+"+UPNP_VIDEO+"+http-get:*:video/mp2t:*",
		"m1v+"+UPNP_VIDEO+"+http-get:*:video/mpeg:*",
		"m2v+"+UPNP_VIDEO+"+http-get:*:video/mpeg2:*",
		"mpg2+"+UPNP_VIDEO+"+http-get:*:video/mpeg2:*",
		"mpeg2+"+UPNP_VIDEO+"+http-get:*:video/mpeg2:*",
		"mp4+"+UPNP_VIDEO+"+http-get:*:video/mp4:*",
		"m4v+"+UPNP_VIDEO+"+http-get:*:video/mp4:*",
		"m4p+"+UPNP_VIDEO+"+http-get:*:video/mp4:*",
		"mp4ps+"+UPNP_VIDEO+"+http-get:*:video/x-nerodigital-ps:*",
		"ts+"+UPNP_VIDEO+"+http-get:*:video/mpeg2:*",
		"ogm+"+UPNP_VIDEO+"+http-get:*:video/mpeg:*",
		"mkv+"+UPNP_VIDEO+"+http-get:*:video/mpeg:*",
		"rmvb+"+UPNP_VIDEO+"+http-get:*:video/mpeg:*",
		"mov+"+UPNP_VIDEO+"+http-get:*:video/quicktime:*",
		"hdmov+"+UPNP_VIDEO+"+http-get:*:video/quicktime:*",
		"qt+"+UPNP_VIDEO+"+http-get:*:video/quicktime:*",
		"bin+"+UPNP_VIDEO+"+http-get:*:video/mpeg2:*",
		"trp+"+UPNP_VIDEO+"+http-get:*:video/MP2T:*",
		"tp+"+UPNP_VIDEO+"+http-get:*:video/MP2T:*",
		"mts+"+UPNP_VIDEO+"+http-get:*:video/mpeg:*",
		"m2ts+"+UPNP_VIDEO+"+http-get:*:video/mpeg:*",
		"flv+"+UPNP_VIDEO+"+http-get:*:video/flv:*",
		"f4v+"+UPNP_VIDEO+"+http-get:*:video/mp4:*",
		"rm+"+UPNP_VIDEO+"+http-get:*:video/x-pn-realvideo:*",
		"3gp+"+UPNP_VIDEO+"+http-get:*:video/3gpp:*",
		"3g2+"+UPNP_VIDEO+"+http-get:*:video/3gpp2:*",
		"dat+"+UPNP_VIDEO+"+http-get:*:application/octet-stream:*",
		"m2p+"+UPNP_VIDEO+"+http-get:*:video/mpeg:*",
		"m2t+"+UPNP_VIDEO+"+http-get:*:video/mpeg:*",
		"aac+"+UPNP_AUDIO_MUSIC+"+http-get:*:audio/x-aac:*",
		"ac3+"+UPNP_AUDIO_MUSIC+"+http-get:*:audio/x-ac3:*",
		"aif+"+UPNP_AUDIO_MUSIC+"+http-get:*:audio/aiff:*",
		"aiff+"+UPNP_AUDIO_MUSIC+"+http-get:*:audio/aiff:*",
		"at3p+"+UPNP_AUDIO_MUSIC+"+http-get:*:audio/x-atrac3:*",
		"au+"+UPNP_AUDIO_MUSIC+"+http-get:*:audio/basic:*",
		"snd+"+UPNP_AUDIO_MUSIC+"+http-get:*:audio/basic:*",
		"dts+"+UPNP_AUDIO_MUSIC+"+http-get:*:audio/x-dts:*",
		"rmi+"+UPNP_AUDIO_MUSIC+"+http-get:*:audio/midi:*",
		"mid+"+UPNP_AUDIO_MUSIC+"+http-get:*:audio/midi:*",
		"mp1+"+UPNP_AUDIO_MUSIC+"+http-get:*:audio/mp1:*",
		"mp2+"+UPNP_AUDIO_MUSIC+"+http-get:*:audio/mp2:*",
		"mp3+"+UPNP_AUDIO_MUSIC+"+http-get:*:audio/mpeg:*",  
		"m4a+"+UPNP_AUDIO_MUSIC+"+http-get:*:audio/mp4:*",
		"ogg+"+UPNP_AUDIO_MUSIC+"+http-get:*:audio/x-ogg:*",
		"wav+"+UPNP_AUDIO_MUSIC+"+http-get:*:audio/wav:DLNA.ORG_PN=LPCM",
		"pcm+"+UPNP_AUDIO_MUSIC+"+http-get:*:audio/L16:DLNA.ORG_PN=LPCM",
		"lpcm+"+UPNP_AUDIO_MUSIC+"+http-get:*:audio/L16:DLNA.ORG_PN=LPCM",
		"l16+"+UPNP_AUDIO_MUSIC+"+http-get:*:audio/L16:DLNA.ORG_PN=LPCM",
		"wma+"+UPNP_AUDIO_MUSIC+"+http-get:*:audio/x-ms-wma:*",
		"mka+"+UPNP_AUDIO_MUSIC+"+http-get:*:audio/mpeg:*",
		"ra+"+UPNP_AUDIO_MUSIC+"+http-get:*:audio/x-pn-realaudio:*",
		"ram+"+UPNP_AUDIO_MUSIC+"+http-get:*:audio/x-pn-realaudio:*",
		"flac+"+UPNP_AUDIO_MUSIC+"+http-get:*:audio/x-flac:*",
		"ape+"+UPNP_AUDIO_MUSIC+"+http-get:*:audio/ape:*",
		"bmp+"+UPNP_PHOTO+"+http-get:*:image/bmp:*",
		"ico+"+UPNP_PHOTO+"+http-get:*:image/x-icon:*",
		"gif+"+UPNP_PHOTO+"+http-get:*:image/gif:*",
		"jpg+"+UPNP_PHOTO+"+http-get:*:image/jpeg:DLNA.ORG_PN=JPEG_SM",
		"jpeg+"+UPNP_PHOTO+"+http-get:*:image/jpeg:DLNA.ORG_PN=JPEG_SM",
		"jpe+"+UPNP_PHOTO+"+http-get:*:image/jpeg:*",
		"pcd+"+UPNP_PHOTO+"+http-get:*:image/x-ms-bmp:*",
		"png+"+UPNP_PHOTO+"+http-get:*:image/png:*",
		"pnm+"+UPNP_PHOTO+"+http-get:*:image/x-portable-anymap:*",
		"ppm+"+UPNP_PHOTO+"+http-get:*:image/x-portable-pixmap:*",
		"qti+"+UPNP_PHOTO+"+http-get:*:image/x-quicktime:*",
		"qtf+"+UPNP_PHOTO+"+http-get:*:image/x-quicktime:*",
		"qtif+"+UPNP_PHOTO+"+http-get:*:image/x-quicktime:*",
		"tif+"+UPNP_PHOTO+"+http-get:*:image/tiff:*",
		"tiff+"+UPNP_PHOTO+"+http-get:*:image/tiff:*",
		"pls+"+UPNP_PLAYLIST+"+http-get:*:audio/x-scpls:*",
		"m3u+"+UPNP_PLAYLIST+"+http-get:*:audio/mpegurl:*",
		"asx+"+UPNP_PLAYLIST+"+http-get:*:video/x-ms-asf:*",
		"srt+"+UPNP_TEXT+"+http-get:*:text/srt:*",
		"ssa+"+UPNP_TEXT+"+http-get:*:text/ssa:*",
		"stl+"+UPNP_TEXT+"+http-get:*:text/srt:*",
		"psb+"+UPNP_TEXT+"+http-get:*:text/psb:*",
		"pjs+"+UPNP_TEXT+"+http-get:*:text/pjs:*",
		"sub+"+UPNP_TEXT+"+http-get:*:text/sub:*",
		"idx+"+UPNP_TEXT+"+http-get:*:text/idx:*",
		"dks+"+UPNP_TEXT+"+http-get:*:text/dks:*",
		"scr+"+UPNP_TEXT+"+http-get:*:text/scr:*",
		"tts+"+UPNP_TEXT+"+http-get:*:text/tts:*",
		"vsf+"+UPNP_TEXT+"+http-get:*:text/vsf:*",
		"zeg+"+UPNP_TEXT+"+http-get:*:text/zeg:*",
		"mpl+"+UPNP_TEXT+"+http-get:*:text/mpl:*",
		"bup+"+UPNP_TEXT+"+http-get:*:text/bup:*",
		"ifo+"+UPNP_TEXT+"+http-get:*:text/ifo:*",
		};
	
	/**
	 * Looks up the table entry whose extension equals fileSuffix and copies its three fields into
	 * the result. The comparison is exact and case-sensitive, and table extensions carry no
	 * leading dot, so "MP3" or ".mp3" find nothing while "mp3" does. Entries are scanned in order
	 * and the first match returns at once.
	 */
	public static FileNameConvertInfo fileNameConvertToMimeType(String fileSuffix){
		
		// Created before the search so the method never returns null; on a null suffix or no match
		// the caller gets this object with none of its setters called.
		FileNameConvertInfo fncInfo = new FileNameConvertInfo();
		if(fileSuffix != null){
			for(int i = 0;i < dmsMimeTypeList.length;i++){
				// The extension is the text before the first '+'; each entry must contain a '+',
				// since indexOf would give -1 and substring(0, -1) would throw
				// StringIndexOutOfBoundsException.
				String tempSuffix = dmsMimeTypeList[i].substring(0, dmsMimeTypeList[i].indexOf('+'));
				if((tempSuffix != null) && (tempSuffix.equals(fileSuffix))){
					// The remainder after the first '+' still holds class and protocol, e.g. for
					// mp3 it is "object.item.audioItem.musicTrack+http-get:*:audio/mpeg:*".
					String tempStr = dmsMimeTypeList[i].substring(dmsMimeTypeList[i].indexOf('+') + 1);
					DebugLog.d("FileNameConvertToMimeType", "根据文件后缀在数组中找到对应项");
					fncInfo.setExtension(tempSuffix);
					// The class ends at the next '+', which works because none of the class
					// constants contains '+', so the mp3 entry yields
					// "object.item.audioItem.musicTrack".
					fncInfo.setMimeClass(tempStr.substring(0, tempStr.indexOf('+')));
					// Everything after the second '+' is kept whole, so the four colon-separated
					// protocolInfo fields, such as "http-get:*:audio/mpeg:*" or
					// "http-get:*:image/jpeg:DLNA.ORG_PN=JPEG_SM", pass through unsplit.
					String mimeProtoInfo = tempStr.substring(tempStr.indexOf('+') + 1);
					fncInfo.setMimeProtocol(mimeProtoInfo);
					return fncInfo;
				}
			}
		}
		// Reached when fileSuffix is null or no entry matches, e.g. "txt", or "mkv " with a
		// trailing space.
		return fncInfo;

	}	
}
