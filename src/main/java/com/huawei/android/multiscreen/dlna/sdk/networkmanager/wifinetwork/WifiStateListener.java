package com.huawei.android.multiscreen.dlna.sdk.networkmanager.wifinetwork;

/**
 * Hears Wi-Fi connect, get lost and change.
 */
public interface WifiStateListener
{
    void wifiConnected();

    void wifiLost();

    void wifiChanged();
}
