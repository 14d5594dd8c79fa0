package com.huawei.android.multiscreen.dlna.sdk.common;

/**
 * State of a PVR recording task.
 */
public enum EPVRState
{
    /**
     * No numbers are attached; ordinal() and values() follow this declaration order.
     */
    IDLE, ACTIVE, DONE
}
