package com.huawei.android.multiscreen.dlna.sdk.networkmanager;

/**
 * Kind of network the stack runs on.
 */
public enum ENetworkType
{
    /**
     * Any network other than Wi-Fi counts as NO_NETWORK here.
     */
    NO_NETWORK, WIFI
}
