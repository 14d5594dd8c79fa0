/*
 * Declares transport control of a renderer by instance id: pushing a media item with a start
 * position, play, pause, stop and reading the transport state, plus a sync step and its latest
 * value.
 */
package com.huawei.android.multiscreen.dlna.sdk.dmc.sync;

import com.huawei.android.multiscreen.dlna.sdk.common.MediaInfo;
import com.huawei.android.multiscreen.dlna.sdk.common.TransportStateInfo;

/**
 * Sends transport commands to a renderer and polls its transport state.
 */
public interface IPlayerStateWorker
{
    boolean push(int instanceId, MediaInfo mediaInfo, String position);

    boolean play(int instanceId);

    boolean pause(int instanceId);

    boolean stop(int instanceId);

    TransportStateInfo getPlayerState(int instanceId);

    void runSync(int instanceId);

    Object getLastValue();
}
