package com.huawei.android.multiscreen.dlna.sdk.dmc;

import com.huawei.android.multiscreen.dlna.sdk.common.ECursorStatus;

/**
 * Hears a remote-control unit's cursor state change.
 */
public interface CursorStatusChangedListener
{
    /**
     * deviceId is the same int id that IDmcManager.getDeviceById takes.
     */
    void onCursorStatusChange(int deviceId, ECursorStatus status);
}
