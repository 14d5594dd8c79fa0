/*
 * Declares the callbacks the app's player implements for play, pause, stop, current and next URI,
 * seek, position, volume and mute; each command returns whether it succeeded.
 */
package com.huawei.android.multiscreen.dlna.sdk.dmr;

import com.huawei.android.multiscreen.dlna.sdk.common.MediaInfo;
import com.huawei.android.multiscreen.dlna.sdk.common.PositionInfo;

/**
 * The app's player behind this phone's renderer.
 */
public interface IPlayerController
{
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
