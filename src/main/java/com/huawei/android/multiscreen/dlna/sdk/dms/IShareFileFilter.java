package com.huawei.android.multiscreen.dlna.sdk.dms;

/**
 * Decides which paths may be shared.
 */
public interface IShareFileFilter
{
    /**
     * ShareFileManagerEx refuses any add or remove of a path this rejects.
     */
    boolean isValidSharePath(String path);
}
