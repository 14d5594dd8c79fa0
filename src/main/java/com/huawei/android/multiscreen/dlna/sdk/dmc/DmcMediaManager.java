/*
 * Answers DMC-side media queries by asking a RemoteDBProvider for records of a media type and
 * converting them with MediaInfoUtil into DmsMediaInfo objects. Each switch sends the four
 * supported types to the provider as the same type. A null type gives null or 0. Methods that
 * return lists turn an empty result into null, so callers must check for null rather than for an
 * empty list.
 */
package com.huawei.android.multiscreen.dlna.sdk.dmc;

import android.text.TextUtils;

import com.huawei.android.multiscreen.dlna.sdk.common.DmsMediaInfo;
import com.huawei.android.multiscreen.dlna.sdk.common.EMediaInfoType;
import com.huawei.android.multiscreen.dlna.sdk.dmc.db.RemoteDBProvider;
import com.huawei.android.multiscreen.dlna.sdk.dmc.dbinfo.MediaInfoUtil;
import com.huawei.android.multiscreen.dlna.sdk.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

/**
 * DMC媒体文件管理器</br>
 * <p>
 * 主要实现媒体信息获取、搜索媒体信息等操作
 */

public class DmcMediaManager implements IDmcMediaManager {

    /**
     * 本类日志的tag
     */
    private static String TAG = "DmcMediaManager";

    /**
     * 获取远程设备文件操作类
     */
    private RemoteDBProvider provider = new RemoteDBProvider();

    /**
     * 获取作为DMC端媒体管理的所有图片、视频和音频文件
     * 
     * @param type 文件类型，包括图片、音频、视频和图片视频
     * @return 媒体文件信息列表
     */
    @Override
    public List<DmsMediaInfo> getMediaInfo(EMediaInfoType type) {
        // 媒体文件类型为空
        if (type == null) {
            // A null type returns null, not an empty list, the same as an empty query result.
            return null;
        }
        // This empty list survives only when the default branch is taken, which then makes the
        // method return null.
        List<DmsMediaInfo> DmsMediaInfo = new ArrayList<DmsMediaInfo>();
        // 根据媒体文件类型获取相对应的所有媒体文件信息
        switch (type) {
            case IMAGE:
                DmsMediaInfo = MediaInfoUtil.convert(provider.getAllMediaInfoList(EMediaInfoType.IMAGE));
                break;
            case AUDIO:
                DmsMediaInfo = MediaInfoUtil.convert(provider.getAllMediaInfoList(EMediaInfoType.AUDIO));
                break;
            case VIDEO:
                DmsMediaInfo = MediaInfoUtil.convert(provider.getAllMediaInfoList(EMediaInfoType.VIDEO));
                break;
            case IMAGE_VIDEO:
                DmsMediaInfo = MediaInfoUtil.convert(provider.getAllMediaInfoList(EMediaInfoType.IMAGE_VIDEO));
                break;
            // Reached only by an enum constant other than the four listed. The list stays empty
            // and the method returns null.
            default:
                DebugLog.d(TAG, "getMediaInfo MediaType Err");
                break;
        }
        // An empty result becomes null. For example, if the provider holds no images,
        // getMediaInfo(IMAGE) returns null.
        if (DmsMediaInfo.size() > 0) {
            return DmsMediaInfo;
        }
        return null;
    }

    /**
     * 按类型从第start个开始获取limit个媒体文件信息
     * <p>
     * 
     * @param type 文件类型，包括图片、音频、视频和图片视频
     * @param start 媒体文件索引
     * @param limit 待获取文件数
     * @return 媒体文件信息列表
     */
    @Override
    public List<DmsMediaInfo> getMediaInfoWithPagination(EMediaInfoType type, int start, int limit) {
        // 媒体文件类型为空
        if (type == null) {
            return null;
        }
        List<DmsMediaInfo> DmsMediaInfo = new ArrayList<DmsMediaInfo>();
        // 根据媒体文件类型获取相对应从第start个开始limit个媒体文件信息
        switch (type) {
            case IMAGE:
                // start and limit go to the provider unchecked. For example, start 20 and limit 10
                // asks for at most 10 records beginning at index 20.
                DmsMediaInfo = MediaInfoUtil.convert(provider.getMediaInfoWithStartAndLimit(EMediaInfoType.IMAGE, start, limit));
                break;
            case AUDIO:
                DmsMediaInfo = MediaInfoUtil.convert(provider.getMediaInfoWithStartAndLimit(EMediaInfoType.AUDIO, start, limit));
                break;
            case VIDEO:
                DmsMediaInfo = MediaInfoUtil.convert(provider.getMediaInfoWithStartAndLimit(EMediaInfoType.VIDEO, start, limit));
                break;
            case IMAGE_VIDEO:
                DmsMediaInfo = MediaInfoUtil.convert(provider.getMediaInfoWithStartAndLimit(EMediaInfoType.IMAGE_VIDEO,
                        start,
                        limit));
                break;
            default:
                DebugLog.d(TAG, "getMediaInfoWithPagination MediaType Err");
                break;
        }
        if (DmsMediaInfo.size() > 0) {
            return DmsMediaInfo;
        }
        return null;
    }

    /**
     * 获取指定文件类型的所有文件总数
     * <p>
     * 
     * @param type 文件类型，包括图片、音频、视频和图片视频
     * @return int 指定文件类型的所有文件总数
     */
    @Override
    public int getTotalMedia(EMediaInfoType type) {
        // 媒体文件类型为空
        if (type == null) {
            // A null type counts as zero, the same value the default branch returns.
            return 0;
        }
        // 根据媒体文件类型获取指定媒体文件类型的总数
        switch (type) {
            // Counts come straight from the provider with no conversion step.
            case IMAGE:
                return provider.getTotalMedia(EMediaInfoType.IMAGE);
            case AUDIO:
                return provider.getTotalMedia(EMediaInfoType.AUDIO);
            case VIDEO:
                return provider.getTotalMedia(EMediaInfoType.VIDEO);
            case IMAGE_VIDEO:
                return provider.getTotalMedia(EMediaInfoType.IMAGE_VIDEO);
            default:
                DebugLog.d(TAG, "getTotalMedia MediaType Err");
                return 0;
        }
    }

    /**
     * 搜索媒体文件信息
     * <p>
     * 
     * @param keyword 媒体文件名中包含关键字
     * @return 满足关键字的媒体信息列表
     */
    @Override
    public List<DmsMediaInfo> searchMediaInfo(String keyword) {
        // The list is built before the keyword check, but a null or empty keyword returns null
        // without querying the provider.
        List<DmsMediaInfo> dmsMediaInfo = new ArrayList<DmsMediaInfo>();
        // 查询关键字为空
        if (TextUtils.isEmpty(keyword)) {
            return null;
        }
        // 根据查询关键字获取所有媒体信息列表
        dmsMediaInfo.addAll(MediaInfoUtil.convert(provider.getMediaBySearchQuery(keyword)));
        // The converted matches are copied into the local list. If nothing matches, the caller
        // gets null.
        if (dmsMediaInfo.size() > 0) {
            return dmsMediaInfo;
        }
        return null;
    }
}
