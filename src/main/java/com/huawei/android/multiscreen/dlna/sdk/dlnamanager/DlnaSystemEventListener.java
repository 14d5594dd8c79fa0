package com.huawei.android.multiscreen.dlna.sdk.dlnamanager;

/**
 * Hears the stack come up and go down.
 */
public interface DlnaSystemEventListener
{
    /**
     * type is DlnaServiceUp or DlnaServiceDown. info is untyped, so receivers must cast it.
     */
    void onEvent(ESystemEventType type, Object info);
}
