/*
 * Declares the callback that receives upload progress together with the server's device id.
 */
package com.huawei.android.multiscreen.dlna.sdk.dmc.upload;

import com.huawei.android.multiscreen.dlna.sdk.common.DlnaUploadTransferProgressInfo;

/**
 * Hears an upload's progress.
 */
public interface UploadTransferProgressListener
{
    void notifyTransferProgress(DlnaUploadTransferProgressInfo info, int deviceId);
}
