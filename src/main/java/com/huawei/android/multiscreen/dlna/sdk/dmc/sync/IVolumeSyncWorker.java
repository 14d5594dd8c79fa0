/*
 * Declares volume access of a renderer by instance and channel: read, set to a desired level, sync
 * step and latest value.
 */
package com.huawei.android.multiscreen.dlna.sdk.dmc.sync;

import com.huawei.android.multiscreen.dlna.sdk.common.VolumeInfo;

/**
 * Sets and polls a renderer's volume.
 */
public interface IVolumeSyncWorker
{
    VolumeInfo getVolumeInfo(int instanceId, int channel);

    boolean setVolume(int instanceId, int channel, int desiredVolume);

    void runSync(int instanceId);

    VolumeInfo getLastValue();
}
