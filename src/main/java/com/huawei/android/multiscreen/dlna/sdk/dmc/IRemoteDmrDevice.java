/*
 * Adds to a discovered device its transport controller and a separate account id.
 */
package com.huawei.android.multiscreen.dlna.sdk.dmc;

/**
 * A remote renderer.
 */
public interface IRemoteDmrDevice extends IRemoteDevice
{
    IDmcTransportController getTransportController();

    String getHuaweiId();
}
