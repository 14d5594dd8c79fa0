package com.huawei.android.multiscreen.dlna.sdk.dmc;

/**
 * DLNA中远端RCU设备<br>
 */
public class RemoteRcuDevice extends BaseRemoteDevice implements IRemoteRcuDevice
{
}
