/*
 * Pairs a return code with a transport state value from ETransportState. Both are set once in the
 * constructor.
 */
package com.huawei.android.multiscreen.dlna.sdk.jni;

import com.huawei.android.multiscreen.dlna.sdk.common.ETransportState;

/**
 * Result of the stack: a renderer's transport state (GetTransportInfo).
 */
public class DLNATransportInfo
{
    private int returnValue;
    private ETransportState tranState;

    public DLNATransportInfo(int returnValue, ETransportState tranState)
    {
        this.returnValue = returnValue;
        this.tranState = tranState;
    }

    public int getReturnValue()
    {
        return returnValue;
    }

    public ETransportState getTranState()
    {
        return tranState;
    }
}
