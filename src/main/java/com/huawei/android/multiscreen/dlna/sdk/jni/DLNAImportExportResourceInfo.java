package com.huawei.android.multiscreen.dlna.sdk.jni;

/**
 * Result of the stack: the transfer an upload or import started.
 */
public class DLNAImportExportResourceInfo
{
    private int returnValue;
    /**
     * Identifies the transfer in later progress queries.
     */
    private int transferID;

    public DLNAImportExportResourceInfo(int returnValue, int transferID)
    {
        this.returnValue = returnValue;
        this.transferID = transferID;
    }

    public int getReturnValue()
    {
        return returnValue;
    }

    public int getTransferID()
    {
        return transferID;
    }
}
