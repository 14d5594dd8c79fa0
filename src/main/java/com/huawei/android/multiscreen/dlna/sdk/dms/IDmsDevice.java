package com.huawei.android.multiscreen.dlna.sdk.dms;

import com.huawei.android.multiscreen.dlna.sdk.dlnamanager.IDevice;
import java.util.List;

/**
 * This phone as a media server.
 */
public interface IDmsDevice extends IDevice
{
    /**
     * The flag says whether the paths are added to or removed from sharing.
     */
    boolean updateShareFilesPath(List<String> paths, ShareOperationFlagEnum operationFlag);
}
