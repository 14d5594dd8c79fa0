package com.huawei.android.multiscreen.dlna.sdk.common;

/**
 * Hears what the sync workers learn about a renderer.
 */
public interface PlayerStateChangedListener
{
    /**
     * This listener is passed together with SyncFailedListener to
     * IDmcTransportController.startSync.
     */
    void onMediaChanged(MediaInfo mediaInfo);

    void onPositionChanged(PositionInfo positionInfo);

    void onTransportStateChanged(TransportStateInfo transportStateInfo);

    void onVolumeChanged(VolumeInfo volumeInfo);
}
