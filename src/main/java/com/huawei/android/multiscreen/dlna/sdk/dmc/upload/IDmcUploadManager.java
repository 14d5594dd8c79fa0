/*
 * Declares uploads to a server by device id, from a local file name or from another server's item,
 * into a container id. It also covers cancelling by transfer id, deleting and moving items, and
 * progress listeners.
 */
package com.huawei.android.multiscreen.dlna.sdk.dmc.upload;

import com.huawei.android.multiscreen.dlna.sdk.common.DmsMediaInfo;

/**
 * Uploads to a server and manages its objects.
 */
public interface IDmcUploadManager
{
    /**
     * The returned int is the transfer id that cancelUpload takes.
     */
    int uploadLocalFile(int deviceId, String containerId, String fileName);

    int uploadRemoteFile(int deviceId, String containerId, DmsMediaInfo info);

    boolean cancelUpload(int deviceId, int transferId);

    boolean deleteDmsFile(int deviceId, String itemID);

    String moveDmsFile(int deviceId, String itemId, String newContainerId);

    void addUploadTransferProgressListener(UploadTransferProgressListener listener);

    void removeUploadTransferProgressListener(UploadTransferProgressListener listener);
}
