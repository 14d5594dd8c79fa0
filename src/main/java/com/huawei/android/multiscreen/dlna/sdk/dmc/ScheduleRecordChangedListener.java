package com.huawei.android.multiscreen.dlna.sdk.dmc;

/**
 * Hears a server's schedule records change.
 */
public interface ScheduleRecordChangedListener
{
    /**
     * status is a raw int; its values come from the notifying side.
     */
    void onScheduleRecordChanged(int deviceId, int status);
}
