/*
 * Gives callers one entry point for querying the remote media database: each public method
 * chooses, usually by EMediaInfoType, which static DBManager query to run, and returns either a
 * count or a newly built list of DlnaBaseInfo. The class holds no instance state, so methods can
 * be called in any order and instances are interchangeable. All data lives behind DBManager. The
 * Parcelable part writes nothing and rebuilds a bare instance, so a provider can cross a Parcel
 * boundary and still answer the same queries through DBManager on the receiving side.
 */
package com.huawei.android.multiscreen.dlna.sdk.dmc.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.android.multiscreen.dlna.sdk.common.EMediaInfoType;
import com.huawei.android.multiscreen.dlna.sdk.dmc.dbinfo.DlnaBaseInfo;
import com.huawei.android.multiscreen.dlna.sdk.dmc.dbinfo.DlnaFolderInfo;
import com.huawei.android.multiscreen.dlna.sdk.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

/**
 * DB提供程序，Remote DB用户查询
 */
public class RemoteDBProvider implements Parcelable
{
    /**
     * Log tag for the DebugLog warnings written when a media type falls outside a method's switch
     * cases.
     */
    private static final String TAG = "RemoteDBProvider";
    
    /**
     * 根据手机ID和文件夹ID，获取文件夹的信息
     *
     * @param deviceId
     *            手机的ID
     * @param folderId
     *            文件夹的ID
     * @return 文件夹的详细信息
     */
    public DlnaFolderInfo getFolderInfoByFolderId(int deviceId, String folderId)
    {
        // Returns DBManager's result unchanged, with no null check or copy, unlike the list
        // methods below.
        return DBManager.getFolderInfoByFolderId(deviceId, folderId);
    }
    
    /**
     * 根据媒体类型和手机ID，获取所有的媒体Info
     *
     * @param mediaType
     *            媒体类型：IMAGE, VIDEO, AUDIO, IMAGE_VIDEO, TUNER
     * @param deviceId
     *            手机ID
     * @return 媒体信息列表
     */
    public List<DlnaBaseInfo> getMediaInfoListByDeviceId(EMediaInfoType mediaType, int deviceId)
    {
        // The results are copied into a new ArrayList, so the caller gets a list it can change.
        // For an unmatched type the list stays empty.
        List<DlnaBaseInfo> infoList = new ArrayList<DlnaBaseInfo>();
        
        // Switching on a null enum throws NullPointerException. Any constant not listed here, such
        // as FOLDER, reaches default, logs a warning and yields an empty list.
        switch (mediaType)
        {
            case IMAGE:
                infoList.addAll(DBManager.getImagesByDeviceId(deviceId));
                break;
            case AUDIO:
                infoList.addAll(DBManager.getAudioByDeviceId(deviceId));
                break;
            case VIDEO:
                infoList.addAll(DBManager.getVideoByDeviceId(deviceId));
                break;
            case IMAGE_VIDEO:
                // The combined type is served by a single DBManager query rather than by joining
                // the IMAGE and VIDEO results here.
                infoList.addAll(DBManager.getImageAndVideoByDeviceId(deviceId));
                break;
            case TUNER:
                infoList.addAll(DBManager.getTunerByDeviceId(deviceId));
                break;
            default:
                DebugLog.w(TAG, "GetMediaInfoListById Err, MediaType can't distinguished!");
                break;
        }
        return infoList;
    }
    
    /**
     * 获取所有的媒体信息
     *
     * @param mediaType
     *            媒体类型：IMAGE, VIDEO, AUDIO, IMAGE_VIDEO, TUNER
     * @return 媒体信息列表
     */
    public List<DlnaBaseInfo> getAllMediaInfoList(EMediaInfoType mediaType)
    {
        // Same dispatch as getMediaInfoListByDeviceId, but with no device filter, so rows from
        // every device are included.
        List<DlnaBaseInfo> infoList = new ArrayList<DlnaBaseInfo>();
        
        switch (mediaType)
        {
            case IMAGE:
                infoList.addAll(DBManager.getAllImages());
                break;
            case AUDIO:
                infoList.addAll(DBManager.getAllAudios());
                break;
            case VIDEO:
                infoList.addAll(DBManager.getAllVideos());
                break;
            case IMAGE_VIDEO:
                infoList.addAll(DBManager.getAllImagesAndVideos());
                break;
            case TUNER:
                infoList.addAll(DBManager.getAllTuners());
                break;
            default:
                DebugLog.w(TAG, "GetAllMediaInfoList error, mediaType cann't distinguished!");
                break;
        }
        return infoList;
    }
    
    /**
     * 获取指定手机某类媒体的总数
     *
     * @param mediaType
     *            媒体类型：IMAGE, VIDEO, AUDIO, IMAGE_VIDEO, TUNER
     * @param deviceId
     *            手机ID
     * @return 某类媒体的总数
     */
    public int getTotalMediaByDeviceId(EMediaInfoType mediaType, int deviceId)
    {
        // Starting at 0 means an unmatched type reports a count of 0, which a caller cannot tell
        // apart from an empty category.
        int result = 0;
        switch (mediaType)
        {
            case IMAGE:
                result = DBManager.getTotalImageByDeviceId(deviceId);
                break;
            case AUDIO:
                result = DBManager.getTotalAudioByDeviceId(deviceId);
                break;
            case VIDEO:
                result = DBManager.getTotalVideoByDeviceId(deviceId);
                break;
            case IMAGE_VIDEO:
                result = DBManager.getTotalImageAndVideoByDeviceId(deviceId);
                break;
            case TUNER:
                result = DBManager.getTotalTunerByDeviceId(deviceId);
                break;
            default:
                DebugLog.w(TAG, "GetTotalMediaByDeviceId error, mediaType cann't distinguished!");
                break;
        }
        return result;
    }
    
    /**
     * 获取所有手机某类媒体的总数
     *
     * @param mediaType
     *            媒体类型：IMAGE, VIDEO, AUDIO, IMAGE_VIDEO, TUNER
     * @return 某类媒体的总数
     */
    public int getTotalMedia(EMediaInfoType mediaType)
    {
        // Same default-to-zero rule as getTotalMediaByDeviceId, counted over all devices.
        int result = 0;
        switch (mediaType)
        {
            case IMAGE:
                result = DBManager.getTotalImage();
                break;
            case AUDIO:
                result = DBManager.getTotalAudio();
                break;
            case VIDEO:
                result = DBManager.getTotalVideo();
                break;
            case IMAGE_VIDEO:
                result = DBManager.getTotalImageAndVideo();
                break;
            case TUNER:
                result = DBManager.getTotalTuner();
                break;
            default:
                DebugLog.w(TAG, "GetTotalMedia error, mediaType cann't distinguished!");
                break;
        }
        return result;
    }
    
    /**
     * 根据手机ID和文件夹ID，获取所有子文件夹和媒体资源的Info
     *
     * @param deviceId
     *            手机ID
     * @param folderId
     *            文件夹ID
     * @return 子文件夹和媒体资源的信息
     */
    public List<DlnaBaseInfo> getChildrenByDeviceIdAndFolderId_together(int deviceId, String folderId)
    {
        // The order of the calls sets the order of the list: subfolders first, then images, audio,
        // video and tuners. A caller that shows this list as a directory sees folders before
        // files.
        List<DlnaBaseInfo> infoList = new ArrayList<DlnaBaseInfo>();

        infoList.addAll(DBManager.getFolderChildrenByDeviceIdAndFolderId(deviceId, folderId));
        infoList.addAll(DBManager.getImageChildrenByDeviceIdAndFolderId(deviceId, folderId));
        infoList.addAll(DBManager.getAudioChildrenByDeviceIdAndFolderId(deviceId, folderId));
        infoList.addAll(DBManager.getVideoChildrenByDeviceIdAndFolderId(deviceId, folderId));
        infoList.addAll(DBManager.getTunerChildrenByDeviceIdAndFolderId(deviceId, folderId));
        
        return infoList;
    }
    
    /**
     * 根据手机ID和文件夹ID，获取该文件夹下子文件夹的数量
     *
     * @param deviceId
     *            手机的ID
     * @param folderId
     *            父文件夹的ID
     * @return 子文件夹的数量
     */
    public int getTotalFolderByDeviceIdAndFolderId(int deviceId, String folderId)
    {
        // Counts only subfolders. Media items under the folder are not included, so this is
        // smaller than the size of getChildrenByDeviceIdAndFolderId_together's list whenever the
        // folder holds media.
        return DBManager.getTotalFolderByDeviceIdAndFolderId(deviceId, folderId);
    }
    
    /**
     * 将搜索结果以List的形式返回
     *
     * @param deviceId
     *            请求搜索结果的手机ID
     * @param mediaType
     *            媒体类型：IMAGE, VIDEO, AUDIO, IMAGE_VIDEO, TUNER
     * @param searchQuery
     *            搜索条件
     * @return 搜索结果数据项列表 若deviceId小于0或者searchQuery为空，返回空列表
     */
    public List<DlnaBaseInfo> getMediaBySearchQuery(int deviceId, EMediaInfoType mediaType, String searchQuery)
    {
        List<DlnaBaseInfo> infoList = new ArrayList<DlnaBaseInfo>();
        // The null test comes before equals, so a null query returns here without an exception.
        // The guard runs before mediaType is used, so a null mediaType with an invalid query also
        // returns an empty list instead of throwing.
        if ((deviceId < 0) || (searchQuery == null) || (searchQuery.equals("")))
        {
            // return empty List.
            return infoList;
        }
        
        // The type is matched by substring rather than by switch, so one constant can start
        // several queries. IMAGE_VIDEO contains both "IMAGE" and "VIDEO" and collects images and
        // then videos. FOLDER matches none of the four and yields an empty list. This depends on
        // toString giving text that contains these names.
        if (mediaType.toString().contains("IMAGE"))
        {
            infoList.addAll(DBManager.getImageBySearchQuery(deviceId, searchQuery));
        }
        
        if (mediaType.toString().contains("AUDIO"))
        {
            infoList.addAll(DBManager.getAudioBySearchQuery(deviceId, searchQuery));
        }
        
        if (mediaType.toString().contains("VIDEO"))
        {
            infoList.addAll(DBManager.getVideoBySearchQuery(deviceId, searchQuery));
        }
        
        if (mediaType.toString().contains("TUNER"))
        {
            infoList.addAll(DBManager.getTunerBySearchQuery(deviceId, searchQuery));
        }
        
        return infoList;
    }
    
    /**
     * 将搜索结果以List的形式返回
     *
     * @param searchQuery
     *            搜索条件
     * @return 搜索结果数据项列表 若searchQuery为空，返回空列表
     */
    public List<DlnaBaseInfo> getMediaBySearchQuery(String searchQuery)
    {
        // No device filter here, so there is no deviceId check. Only an empty or null query
        // short-circuits.
        List<DlnaBaseInfo> infoList = new ArrayList<DlnaBaseInfo>();
        
        // unless searchQuery is valid
        if ((searchQuery == null) || (searchQuery.equals("")))
        {
            // return empty List.
            return infoList;
        }
        
        // All four kinds are always searched, and the results are joined in the order image,
        // audio, video, tuner.
        infoList.addAll(DBManager.getImageBySearchQuery(searchQuery));
        infoList.addAll(DBManager.getAudioBySearchQuery(searchQuery));
        infoList.addAll(DBManager.getVideoBySearchQuery(searchQuery));
        infoList.addAll(DBManager.getTunerBySearchQuery(searchQuery));
        
        return infoList;
    }
    
    /**
     * 根据开始行和条数获取给定手机给定类型的媒体
     *
     * @param mediaType
     *            媒体类型：IMAGE, VIDEO, AUDIO, IMAGE_VIDEO, TUNER
     * @param deviceId
     *            手机ID
     * @param startRow
     *            开始行
     * @param limit
     *            条数
     * @return 满足条件的媒体列表：<br>
     *            mediaType不为合法类型，或者startRow小于0，或者limit不大于0，返回空列表
     */
    public List<DlnaBaseInfo> getMediaInfoListByDeviceIdWithStartAndLimit(EMediaInfoType mediaType, int deviceId,
        int startRow, int limit)
    {
        List<DlnaBaseInfo> infoList = new ArrayList<DlnaBaseInfo>();
        
        // Row 0 is a valid start. A negative start or a limit of 0 or less returns an empty list
        // before the switch, so a null mediaType does not throw in that case. For example,
        // startRow 20 and limit 10 reach DBManager and ask for at most ten rows from offset 20.
        if ((startRow < 0) || (limit <= 0))
        {
            return infoList;
        }
        
        // For valid bounds, paging is left to DBManager; this method does not cap or check the
        // number of rows returned.
        switch (mediaType)
        {
            case IMAGE:
                infoList.addAll(DBManager.getImagesByDeviceIdWithPagination(deviceId, startRow, limit));
                break;
            case AUDIO:
                infoList.addAll(DBManager.getAudioByDeviceIdWithPagination(deviceId, startRow, limit));
                break;
            case VIDEO:
                infoList.addAll(DBManager.getVideoByDeviceIdWithPagination(deviceId, startRow, limit));
                break;
            case IMAGE_VIDEO:
                infoList.addAll(DBManager.getImageAndVideoByDeviceIdWithPagination(deviceId, startRow, limit));
                break;
            case TUNER:
                infoList.addAll(DBManager.getTunerByDeviceIdWithPagination(deviceId, startRow, limit));
                break;
            default:
                DebugLog.w(TAG, "GetTotalMedia error, mediaType cann't distinguished!");
                break;
        }
        
        return infoList;
    }
    
    /**
     * 根据开始行和条数给定媒体的List
     *
     * @param mediaType
     *            媒体类型：IMAGE, VIDEO, AUDIO, IMAGE_VIDEO, TUNER
     * @param startRow
     *            开始行
     * @param limit
     *            条数
     * @return 媒体列表 若mediaType不为合法类型，startRow和limit不合法，返回空列表
     */
    public List<DlnaBaseInfo> getMediaInfoWithStartAndLimit(EMediaInfoType mediaType, int startRow, int limit)
    {
        List<DlnaBaseInfo> infoList = new ArrayList<DlnaBaseInfo>();
        
        // Same bounds rule as the per-device version: startRow must be at least 0 and limit at
        // least 1, or the result is empty without a database call.
        if ((startRow < 0) || (limit <= 0))
        {
            return infoList;
        }
        
        // With no device filter, pages run over the rows of every device for the chosen type.
        switch (mediaType)
        {
            case IMAGE:
                infoList.addAll(DBManager.getImagesWithPagination(startRow, limit));
                break;
            case AUDIO:
                infoList.addAll(DBManager.getAudioWithPagination(startRow, limit));
                break;
            case VIDEO:
                infoList.addAll(DBManager.getVideoWithPagination(startRow, limit));
                break;
            case IMAGE_VIDEO:
                infoList.addAll(DBManager.getImageAndVideoWithPagination(startRow, limit));
                break;
            case TUNER:
                infoList.addAll(DBManager.getTunerWithPagination(startRow, limit));
                break;
            default:
                DebugLog.w(TAG, "GetTotalMedia error, mediaType cann't distinguished!");
                break;
        }
        
        return infoList;
    }
    
    /**
     * 根据媒体类型和媒体ID，获取媒体的基本信息
     *
     * @param mediaType
     *            媒体类型：FOLDER, IMAGE, VIDEO, AUDIO, TUNER；IMAGE_VIDEO暂不支持
     *
     * @param deviceId
     *            手机ID
     * @param id
     *            媒体ID
     * @return 媒体基本信息；若mediaType不合法，返回空
     */
    public DlnaBaseInfo getBaseInfoById(EMediaInfoType mediaType, int deviceId, int id)
    {
        
        // Stays null unless FOLDER is matched, so IMAGE_VIDEO and any other unlisted type return
        // null.
        DlnaBaseInfo baseInfo = null;
        // FOLDER is the only case that breaks out of the switch. It reaches the warning log and
        // the shared return below. The other four cases return DBManager's result straight from
        // their case.
        switch (mediaType)
        {
            case FOLDER:
                baseInfo = DBManager.getFolderInfoById(deviceId, id);
                break;
            case IMAGE:
                return DBManager.getImageInfoById(deviceId, id);
            case AUDIO:
                return DBManager.getAudioInfoById(deviceId, id);
            case VIDEO:
                return DBManager.getVideoInfoById(deviceId, id);
            case TUNER:
                return DBManager.getTunerInfoById(deviceId, id);
            default:
                break;
        }
        // This line is reached only for FOLDER and for types with no case of their own.
        DebugLog.w(TAG, "GetTotalMedia error, mediaType cann't distinguished!");
        return baseInfo;
    }

    /**
     * The CREATOR field is required so that Android can rebuild this Parcelable. createFromParcel
     * reads nothing from the parcel, matching writeToParcel, which writes nothing.
     */
    public static final Parcelable.Creator<RemoteDBProvider> CREATOR = new Creator<RemoteDBProvider>()
    {
        @Override
        public RemoteDBProvider[] newArray(int size)
        {
            // Plain typed array for Parcel's array support; its slots start as null.
            return new RemoteDBProvider[size];
        }
        
        @Override
        public RemoteDBProvider createFromParcel(Parcel in)
        {
            // Every unparcelled provider is a new, stateless instance that queries through
            // DBManager like the one that was sent.
            return new RemoteDBProvider();
        }
    };
    
    /**
     * Returns 0 because the object carries no file descriptors.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }
    
    /**
     * Left empty because the class has no instance fields; TAG is static and is never written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
    }
}
