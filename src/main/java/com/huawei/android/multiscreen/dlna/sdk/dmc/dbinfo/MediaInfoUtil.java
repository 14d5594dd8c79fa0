/*
 * Turns DLNA record objects into the common DmsMediaInfo form. convert walks a list and sends each
 * record, by its runtime type, to one of five static converters. Each converter builds a new
 * DmsMediaInfo, copies the fields all records share, stamps an EMediaInfoType, and then adds
 * fields specific to that type. The class has no fields, so its methods keep no state between
 * calls and can be called in any order.
 */
package com.huawei.android.multiscreen.dlna.sdk.dmc.dbinfo;

import com.huawei.android.multiscreen.dlna.sdk.common.DmsMediaInfo;
import com.huawei.android.multiscreen.dlna.sdk.common.EMediaInfoType;

import java.util.ArrayList;
import java.util.List;

public class MediaInfoUtil {
    /**
     * Returns a new list with one entry appended per input element, in input order, so the
     * result's size always equals the input size and index i of the result comes from index i of
     * the input.
     */
    public static List<DmsMediaInfo> convert(List<DlnaBaseInfo> baseInfos) {
        List<DmsMediaInfo> mediaInfos = new ArrayList<DmsMediaInfo>();
        DmsMediaInfo mediaInfo = new DmsMediaInfo();
        // A null list throws NullPointerException here, because the for-each loop dereferences it;
        // an empty list returns an empty list.
        for (DlnaBaseInfo baseInfo : baseInfos) {
            // The checks run image, audio, video, tuner, folder, and the first match wins, so this
            // order decides the branch for any object that is an instance of more than one of
            // these types.
            if (baseInfo instanceof DlnaImageInfo) {
                mediaInfo = convertFromImageInfo((DlnaImageInfo) baseInfo);
            } else if (baseInfo instanceof DlnaAudioInfo) {
                mediaInfo = convertFromAudioInfo((DlnaAudioInfo) baseInfo);
            } else if (baseInfo instanceof DlnaVideoInfo) {
                mediaInfo = convertFromVideoInfo((DlnaVideoInfo) baseInfo);
            } else if (baseInfo instanceof DlnaTunerInfo) {
                mediaInfo = convertFromTunerInfo((DlnaTunerInfo) baseInfo);
            } else if (baseInfo instanceof DlnaFolderInfo) {
                mediaInfo = convertFromFolderInfo((DlnaFolderInfo) baseInfo);
            }
            mediaInfos.add(mediaInfo);
        }
        return mediaInfos;
    }

    /**
     * A null argument returns null instead of throwing, and that null is passed straight into the
     * caller's list.
     */
    public static DmsMediaInfo convertFromImageInfo(DlnaImageInfo imageInfo) {
        if (imageInfo == null) {
            return null;
        }
        DmsMediaInfo mediaInfo = new DmsMediaInfo();
        mediaInfo.setAddDate(imageInfo.getAddDate());
        mediaInfo.setUrl(imageInfo.getData());
        mediaInfo.setDeviceId(imageInfo.getDeviceId());
        // Height and width are always set to 0 here rather than read from the image record.
        mediaInfo.setHeight(0);
        mediaInfo.setIconUri(imageInfo.getAlbumArtUri());
        mediaInfo.setId(imageInfo.getId());
        mediaInfo.setItemId(imageInfo.getItemId());
        mediaInfo.setItemParentId(imageInfo.getParentId());
        mediaInfo.setMediaInfoType(EMediaInfoType.IMAGE);
        mediaInfo.setMimeType(imageInfo.getMimeType());
        mediaInfo.setName(imageInfo.getName());
        mediaInfo.setSize(imageInfo.getSize());
        mediaInfo.setTitle(imageInfo.getTitle());
        mediaInfo.setUpnpClass(imageInfo.getUpnpClass());
        mediaInfo.setWidth(0);
        // Images carry no duration, so a fixed zero value in H:MM:SS.mmm form is stored.
        mediaInfo.setDuration("0:00:00.000");
        // This second setAddDate call comes after the first one, so the add date finally stored is
        // the record's created date.
        mediaInfo.setAddDate(imageInfo.getCreatedDate());
        return mediaInfo;
    }

    /**
     * Follows the same mapping as the image converter, but takes the duration from the record and
     * also copies the artist.
     */
    public static DmsMediaInfo convertFromAudioInfo(DlnaAudioInfo audioInfo) {
        if (audioInfo == null) {
            return null;
        }
        DmsMediaInfo dmsMediaInfo = new DmsMediaInfo();
        dmsMediaInfo.setAddDate(audioInfo.getAddDate());
        dmsMediaInfo.setUrl(audioInfo.getData());
        dmsMediaInfo.setDeviceId(audioInfo.getDeviceId());
        dmsMediaInfo.setHeight(0);
        dmsMediaInfo.setIconUri(audioInfo.getAlbumArtUri());
        dmsMediaInfo.setId(audioInfo.getId());
        dmsMediaInfo.setItemId(audioInfo.getItemId());
        dmsMediaInfo.setItemParentId(audioInfo.getParentId());
        dmsMediaInfo.setMediaInfoType(EMediaInfoType.AUDIO);
        dmsMediaInfo.setMimeType(audioInfo.getMimeType());
        dmsMediaInfo.setName(audioInfo.getName());
        dmsMediaInfo.setSize(audioInfo.getSize());
        dmsMediaInfo.setTitle(audioInfo.getTitle());
        dmsMediaInfo.setUpnpClass(audioInfo.getUpnpClass());
        dmsMediaInfo.setWidth(0);

        dmsMediaInfo.setDuration(audioInfo.getDuration());
        dmsMediaInfo.setArtist(audioInfo.getArtist());
        // As in the image converter, this later call replaces the value from getAddDate, so the
        // stored add date is the created date.
        dmsMediaInfo.setAddDate(audioInfo.getCreatedDate());
        return dmsMediaInfo;
    }

    /**
     * Same as the audio mapping without the artist: the duration comes from the record, and the
     * created date again overrides the add date.
     */
    public static DmsMediaInfo convertFromVideoInfo(DlnaVideoInfo videoInfo) {
        if (videoInfo == null) {
            return null;
        }
        DmsMediaInfo dmsMediaInfo = new DmsMediaInfo();
        dmsMediaInfo.setAddDate(videoInfo.getAddDate());
        dmsMediaInfo.setUrl(videoInfo.getData());
        dmsMediaInfo.setDeviceId(videoInfo.getDeviceId());
        dmsMediaInfo.setHeight(0);
        dmsMediaInfo.setIconUri(videoInfo.getAlbumArtUri());
        dmsMediaInfo.setId(videoInfo.getId());
        dmsMediaInfo.setItemId(videoInfo.getItemId());
        dmsMediaInfo.setItemParentId(videoInfo.getParentId());
        dmsMediaInfo.setMediaInfoType(EMediaInfoType.VIDEO);
        dmsMediaInfo.setMimeType(videoInfo.getMimeType());
        dmsMediaInfo.setName(videoInfo.getName());
        dmsMediaInfo.setSize(videoInfo.getSize());
        dmsMediaInfo.setTitle(videoInfo.getTitle());
        dmsMediaInfo.setUpnpClass(videoInfo.getUpnpClass());
        dmsMediaInfo.setWidth(0);

        dmsMediaInfo.setDuration(videoInfo.getDuration());
        dmsMediaInfo.setAddDate(videoInfo.getCreatedDate());
        return dmsMediaInfo;
    }

    /**
     * Shares the common mapping and adds channel number and id, channel id type, price, recordable
     * flag, content source, program rating and the two IPTV identifiers.
     */
    public static DmsMediaInfo convertFromTunerInfo(DlnaTunerInfo tunerInfo) {
        if (tunerInfo == null) {
            return null;
        }
        DmsMediaInfo dmsMediaInfo = new DmsMediaInfo();
        dmsMediaInfo.setAddDate(tunerInfo.getAddDate());
        dmsMediaInfo.setUrl(tunerInfo.getData());
        dmsMediaInfo.setDeviceId(tunerInfo.getDeviceId());
        dmsMediaInfo.setHeight(0);
        dmsMediaInfo.setIconUri(tunerInfo.getAlbumArtUri());
        dmsMediaInfo.setId(tunerInfo.getId());
        dmsMediaInfo.setItemId(tunerInfo.getItemId());
        dmsMediaInfo.setItemParentId(tunerInfo.getParentId());
        dmsMediaInfo.setMediaInfoType(EMediaInfoType.TUNER);
        dmsMediaInfo.setMimeType(tunerInfo.getMimeType());
        dmsMediaInfo.setName(tunerInfo.getName());
        dmsMediaInfo.setSize(tunerInfo.getSize());
        dmsMediaInfo.setTitle(tunerInfo.getTitle());
        dmsMediaInfo.setUpnpClass(tunerInfo.getUpnpClass());
        dmsMediaInfo.setWidth(0);

        dmsMediaInfo.setDuration(tunerInfo.getDuration());
        // Overrides the add date set at the top with the created date, as the other converters do.
        dmsMediaInfo.setAddDate(tunerInfo.getCreatedDate());
        dmsMediaInfo.setChannelNr(tunerInfo.getChannelNr());
        dmsMediaInfo.setChannelId(tunerInfo.getChannelId());

        dmsMediaInfo.setPrice(tunerInfo.getPrice());
        dmsMediaInfo.setRecordable(tunerInfo.getRecordable());
        dmsMediaInfo.setContentSource(tunerInfo.getContentSource());
        dmsMediaInfo.setProgramRating(tunerInfo.getProgramRating());
        dmsMediaInfo.setChannelIdType(tunerInfo.getChannelIdType());

        dmsMediaInfo.setIPTVUserID(tunerInfo.getIPTVUserID());
        dmsMediaInfo.setIPTVContentID(tunerInfo.getIPTVContentID());

        return dmsMediaInfo;
    }

    /**
     * Folders copy only the URL, device id, id, folder id, parent id and name; every other field
     * is set to null or 0.
     */
    public static DmsMediaInfo convertFromFolderInfo(DlnaFolderInfo folderInfo) {
        if (folderInfo == null) {
            return null;
        }

        DmsMediaInfo mediaInfo = new DmsMediaInfo();
        // These fields are set explicitly to null, 0 or 0L on the new object, so a folder entry
        // never carries a date, icon, MIME type, title, UPnP class, size or duration.
        mediaInfo.setAddDate(null);
        mediaInfo.setUrl(folderInfo.getData());
        mediaInfo.setDeviceId(folderInfo.getDeviceId());
        mediaInfo.setHeight(0);
        mediaInfo.setIconUri(null);
        mediaInfo.setId(folderInfo.getId());
        // The item id of a folder comes from getFolderId, unlike the media converters, which use
        // getItemId.
        mediaInfo.setItemId(folderInfo.getFolderId());
        mediaInfo.setItemParentId(folderInfo.getParentId());
        mediaInfo.setMediaInfoType(EMediaInfoType.FOLDER);
        mediaInfo.setMimeType(null);
        mediaInfo.setName(folderInfo.getName());
        mediaInfo.setSize(0L);
        mediaInfo.setTitle(null);
        mediaInfo.setUpnpClass(null);
        mediaInfo.setWidth(0);
        mediaInfo.setDuration(null);

        return mediaInfo;
    }
}
