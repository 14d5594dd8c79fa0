package com.huawei.android.multiscreen.dlna.sdk.dmr;

import com.huawei.android.multiscreen.dlna.sdk.common.MediaInfo;
import com.huawei.android.multiscreen.dlna.sdk.common.PositionInfo;
import com.huawei.android.multiscreen.dlna.sdk.common.TransportStateInfo;
import com.huawei.android.multiscreen.dlna.sdk.common.VolumeInfo;

/**
 * Carries remote actions to the app's player and its state back to the network.
 */
public interface IDmrTransportController
{
    void setPlayerController(IPlayerController playerController);

    boolean notifyTransportStateChanged(TransportStateInfo transportStateInfo);

    boolean notifyVolumeChanged(VolumeInfo volumeInfo);

    boolean onPlay();

    boolean onPause();

    boolean onStop();

    boolean onSetUri(MediaInfo mediaInfo);

    boolean onSetNextUri(MediaInfo mediaInfo);

    boolean onSeek(String time);

    PositionInfo onGetPositionInfo();

    boolean onSetVolume(int volume);

    boolean onSetMute(Boolean isMute);
}
