package com.huawei.android.multiscreen.dlna.sdk.dlnamanager;

/**
 * Events of the stack's life.
 */
public enum ESystemEventType
{
    /**
     * Sent as the type argument of DlnaSystemEventListener.onEvent.
     */
    DlnaServiceUp, DlnaServiceDown
}
