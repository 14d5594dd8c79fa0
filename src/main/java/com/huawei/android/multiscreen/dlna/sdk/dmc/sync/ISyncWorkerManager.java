/*
 * Declares the coordinator of one renderer's state. It registers state and failure listeners and
 * forwards transport, seek, volume and next-URI commands. It gives back the current transport,
 * position and volume values and reports changes and failures through the perform calls. It also
 * starts and stops progress sync and tracks the current media URL until close.
 */
package com.huawei.android.multiscreen.dlna.sdk.dmc.sync;

import com.huawei.android.multiscreen.dlna.sdk.common.ESyncFailedType;
import com.huawei.android.multiscreen.dlna.sdk.common.MediaInfo;
import com.huawei.android.multiscreen.dlna.sdk.common.PlayerStateChangedListener;
import com.huawei.android.multiscreen.dlna.sdk.common.PositionInfo;
import com.huawei.android.multiscreen.dlna.sdk.common.SyncFaildMessage;
import com.huawei.android.multiscreen.dlna.sdk.common.SyncFailedListener;
import com.huawei.android.multiscreen.dlna.sdk.common.TransportStateInfo;
import com.huawei.android.multiscreen.dlna.sdk.common.VolumeInfo;

/**
 * Keeps one renderer's state in step through its workers and tells the listeners.
 */
public interface ISyncWorkerManager
{
    void addStateChangedListener(PlayerStateChangedListener listener);

    void removeStateChangedListener(PlayerStateChangedListener listener);

    void addFaildListener(SyncFailedListener listener);

    void removeFaildListener(SyncFailedListener listener);

    void start();

    boolean push(MediaInfo info, String position);

    boolean play();

    boolean pause();

    boolean seek(String position);

    boolean setVolume(int desiredVolume);

    boolean setLocalNextUri(String url);

    boolean setNextUri(MediaInfo info);

    boolean stop();

    TransportStateInfo getTransportInfo();

    PositionInfo getPositionInfo();

    VolumeInfo getVolume();

    /**
     * The perform calls carry a new position, state, volume, media or failure to the listeners
     * added through the add methods.
     */
    void performPositionChanged(PositionInfo position);

    void performTransportStateChanged(TransportStateInfo transportInfo);

    void performVolumeChanged(VolumeInfo volume);

    void performMediaChanged(MediaInfo info);

    void performFaild(ESyncFailedType failedType, SyncFaildMessage message);

    void stopProcessSync();

    void startProcessSync();

    /**
     * Paired with getCurrentMedia, which reads back the URL set here.
     */
    void setCurrentMedia(String url);

    String getCurrentMedia();

    void close();
}
