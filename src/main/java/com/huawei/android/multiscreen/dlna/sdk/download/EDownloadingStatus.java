package com.huawei.android.multiscreen.dlna.sdk.download;

/**
 * State of a download task.
 */
public enum EDownloadingStatus
{
    /**
     * INVALID is for a task that has no usable state.
     */
    INVALID, DOWNLOADING, STOPPED, FINISHED
}
