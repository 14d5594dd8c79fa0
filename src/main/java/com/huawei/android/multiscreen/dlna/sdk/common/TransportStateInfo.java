/*
 * Wraps one transport state enum that stays null until set. A reader must check for null before
 * switching on it.
 */
package com.huawei.android.multiscreen.dlna.sdk.common;

/**
 * A renderer's transport state.
 */
public class TransportStateInfo
{
    private ETransportState transportState;

    public TransportStateInfo()
    {
    }

    public ETransportState getTransportState()
    {
        return transportState;
    }

    public void setTransportState(ETransportState transportState)
    {
        this.transportState = transportState;
    }
}
