/*
 * Declares seeking a renderer and reading its position by track id, with a sync step, starting and
 * stopping that sync, a lock pair, and play and seek notices.
 */
package com.huawei.android.multiscreen.dlna.sdk.dmc.sync;

import com.huawei.android.multiscreen.dlna.sdk.common.PositionInfo;

/**
 * Seeks a renderer and polls its position.
 */
public interface IProgressSyncWorker
{
    boolean seek(int instanceId, int seekMode, int paraType, String time);

    PositionInfo getPositionInfo(int trackId);

    void runSync(int trackId);

    PositionInfo getLastValue();

    void startProcessSync();

    void stopProcessSync();

    boolean lockProcess();

    void unlockProcess();

    void notifyPlay(String relTime);

    void notifySeek(int progress);
}
