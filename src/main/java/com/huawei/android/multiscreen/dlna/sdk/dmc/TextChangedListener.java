package com.huawei.android.multiscreen.dlna.sdk.dmc;

/**
 * Hears a remote-control unit's text change.
 */
public interface TextChangedListener
{
    /**
     * The device id lets one listener serve several units.
     */
    void onTextChange(int deviceId, String text);
}
