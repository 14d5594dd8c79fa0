/*
 * Declares control of one renderer. It can push media, drive playback, seek and set volume, read
 * position and transport state once, or hand listeners to startSync until stopSync. Each control
 * call returns a boolean, and seek takes its target time as a string.
 */
package com.huawei.android.multiscreen.dlna.sdk.dmc;

import com.huawei.android.multiscreen.dlna.sdk.common.MediaInfo;
import com.huawei.android.multiscreen.dlna.sdk.common.PlayerStateChangedListener;
import com.huawei.android.multiscreen.dlna.sdk.common.PositionInfo;
import com.huawei.android.multiscreen.dlna.sdk.common.SyncFailedListener;
import com.huawei.android.multiscreen.dlna.sdk.common.TransportStateInfo;

/**
 * Controls one remote renderer.
 */
public interface IDmcTransportController
{
    boolean push(MediaInfo mediaInfo);

    boolean play();

    boolean pause();

    boolean stop();

    boolean seek(String time);

    boolean setVolume(int volume);

    PositionInfo getPositionInfo();

    TransportStateInfo getTransportStateInfo();

    void startSync(PlayerStateChangedListener stateListener, SyncFailedListener failedListener);

    void stopSync();
}
