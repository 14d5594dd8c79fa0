/*
 * Declares the lifecycle of one file's download: start, pause, continue with a context, cancel,
 * and a call that reports changes in its state.
 */
package com.huawei.android.multiscreen.dlna.sdk.download;

import android.content.Context;

/**
 * One file's download.
 */
public interface IFileDownloadTask
{
    boolean downloadFileToLocal();

    void pauseDownloadFile();

    void continueDownloadFile(Context cxt);

    void cancelDowloadFile();

    void notifyDownloadInfoChanged();
}
