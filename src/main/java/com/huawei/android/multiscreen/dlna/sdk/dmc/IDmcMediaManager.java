/*
 * Reads cached media across all servers: by type in full or in pages, as a count per type, or by
 * keyword. The page call takes a start and a limit.
 */
package com.huawei.android.multiscreen.dlna.sdk.dmc;

import com.huawei.android.multiscreen.dlna.sdk.common.DmsMediaInfo;
import com.huawei.android.multiscreen.dlna.sdk.common.EMediaInfoType;
import com.huawei.android.multiscreen.dlna.sdk.common.MediaInfo;
import java.util.List;

/**
 * Cached media of all servers together.
 */
public interface IDmcMediaManager
{
    List<DmsMediaInfo> getMediaInfo(EMediaInfoType type);

    List<DmsMediaInfo> getMediaInfoWithPagination(EMediaInfoType type, int start, int limit);

    int getTotalMedia(EMediaInfoType type);

    List<DmsMediaInfo> searchMediaInfo(String keyword);
}
