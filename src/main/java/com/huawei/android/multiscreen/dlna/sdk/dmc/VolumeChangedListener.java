package com.huawei.android.multiscreen.dlna.sdk.dmc;

import com.huawei.android.multiscreen.dlna.sdk.common.VolumeInfo;

/**
 * Hears a renderer's volume event.
 */
public interface VolumeChangedListener
{
    /**
     * Unlike the other listeners, no device id is passed, only VolumeInfo.
     */
    void onVolumeChange(VolumeInfo volumeInfo);
}
