package com.huawei.android.multiscreen.dlna.sdk.dmc;

/**
 * Hears remote devices come up and go down.
 */
public interface DeviceChangedListener
{
    /**
     * Registered through IDmcManager.addDeviceListener and removed with removeDeviceListener.
     */
    void onDeviceUp(IRemoteDevice device);

    void onDeviceDown(IRemoteDevice device);
}
