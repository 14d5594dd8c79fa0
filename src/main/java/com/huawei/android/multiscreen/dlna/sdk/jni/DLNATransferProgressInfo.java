/*
 * Holds a return code plus the status, transferred length and total length of a transfer. The
 * lengths are strings, so a caller must parse them before comparing or computing a percentage.
 */
package com.huawei.android.multiscreen.dlna.sdk.jni;

/**
 * Result of the stack: a transfer's progress (GetTransferProgress).
 */
public class DLNATransferProgressInfo
{
    private int returnValue;
    private String transferStatus;
    private String transferLength;
    private String transferTotal;

    public DLNATransferProgressInfo(int returnValue, String transferStatus, String transferLength, String transferTotal)
    {
        this.returnValue = returnValue;
        this.transferStatus = transferStatus;
        this.transferLength = transferLength;
        this.transferTotal = transferTotal;
    }

    public int getReturnValue()
    {
        return returnValue;
    }

    public String getTransferStatus()
    {
        return transferStatus;
    }

    public String getTransferLength()
    {
        return transferLength;
    }

    public String getTransferTotal()
    {
        return transferTotal;
    }
}
