/*
 * Declares the media operations on one remote server: whole lists, paged lists and totals by media
 * kind, filling a cache for a kind, program-guide queries, keyword search, and folder navigation
 * from a root folder id.
 */
package com.huawei.android.multiscreen.dlna.sdk.dmc;

import com.huawei.android.multiscreen.dlna.sdk.common.DmsMediaInfo;
import com.huawei.android.multiscreen.dlna.sdk.common.EMediaInfoType;
import com.huawei.android.multiscreen.dlna.sdk.common.EPGMediaInfo;
import com.huawei.android.multiscreen.dlna.sdk.common.MediaInfo;
import java.util.List;

/**
 * Browses, searches and caches one server's media.
 */
public interface IMediaManager
{
    List<DmsMediaInfo> getMediaInfo(EMediaInfoType mediaType);

    /**
     * start and limit pick one page of a kind; the other call of this pair takes no range.
     */
    List<DmsMediaInfo> getMediaInfoWithPagination(EMediaInfoType mediaType, int start, int limit);

    int getMediaTotalCount(EMediaInfoType mediaType, int modeType);

    void cacheAllMedia(EMediaInfoType mediaType);

    /**
     * Guide entries of one channel between two date strings, paged by start and limit.
     */
    EPGSearchResult getEPGMediaInfo(String channelNr, int start, int limit, String startDate, String endDate);

    EPGSearchResult getPlayingEPGMediaInfo(int startIndex, int pageSize);

    EPGSearchResult getNextPlayEPGMediaInfo(int startIndex, int pageSize);

    List<DmsMediaInfo> searchMediaInfo(EMediaInfoType mediaType, String searchKey);

    List<DmsMediaInfo> getChildren(String folderId);

    DmsMediaInfo getFolderInfoByFolderId(String folderId);

    String getRootFolderId();
}
