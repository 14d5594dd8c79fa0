package com.huawei.android.multiscreen.dlna.sdk.dmc;

/**
 * A remote-control unit found on the network.
 */
public interface IRemoteRcuDevice extends IRemoteDevice
{

}
