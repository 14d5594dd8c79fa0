package com.huawei.android.multiscreen.dlna.sdk.dmc;

import com.huawei.android.multiscreen.dlna.sdk.common.EMediaInfoType;

/**
 * Hears a server's content of one kind change.
 */
public interface MediaChangedListener
{
    /**
     * Carries only the device id and media kind, not the changed items.
     */
    void onMediaChanged(int deviceId, EMediaInfoType type);
}
