package com.huawei.android.multiscreen.dlna.sdk.common;

/**
 * Hears that syncing with a renderer failed.
 */
public interface SyncFailedListener
{
    /**
     * failedType can only be ESyncFailedType.System or null.
     */
    void OnFaild(ESyncFailedType failedType, SyncFaildMessage message);
}
