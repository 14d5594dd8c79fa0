/*
 * Declares download control for files on a remote server. Each file is named by its remote path,
 * which is the key for starting, pausing, continuing, cancelling and reading one download's state.
 */
package com.huawei.android.multiscreen.dlna.sdk.download;

import android.content.Context;

/**
 * Downloads remote files to this phone.
 */
public interface IFileDowloadManager
{
    void downloadRemoteFileToLocal(String remoteFilePath, String localSavePath);

    void pauseDownloadOneFile(String remoteFilePath);

    void continueDownloadOneFile(Context cxt, String remoteFilePath);

    void cancelDownloadOneFile(String remoteFilePath);

    void pauseAllDownloadTask();

    void cancelAllDownloadTask();

    /**
     * Looks up one download's state by the same remote path used to start it.
     */
    DownloadingInfo getDownloadingInfo(String remoteFilePath);
}
