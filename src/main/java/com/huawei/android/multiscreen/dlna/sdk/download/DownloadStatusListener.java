package com.huawei.android.multiscreen.dlna.sdk.download;

/**
 * Hears a download's state change.
 */
public interface DownloadStatusListener
{
    /**
     * Gives the URL the download is for and its current state.
     */
    void onDownloadStatusChanged(String url, DownloadingInfo info);
}
