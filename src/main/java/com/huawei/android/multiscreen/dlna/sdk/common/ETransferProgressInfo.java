package com.huawei.android.multiscreen.dlna.sdk.common;

/**
 * Status of an upload transfer as the server reports it.
 */
public enum ETransferProgressInfo
{
    /**
     * Plain enum whose ordinal() follows this order, with INVALID last.
     */
    COMPLETED, IN_PROGRESS, ERROR, STOPPED, INVALID
}
