package com.huawei.android.multiscreen.dlna.sdk.jni;

/**
 * Result of the stack: the free and total recording space of a server, in bytes.
 */
public class DlnaDiskSpace
{
    private long freeSpace;
    private long totalSpace;

    /**
     * Built by the stack with both values in bytes.
     */
    public DlnaDiskSpace(long freeSpace, long totalSpace)
    {
        this.freeSpace = freeSpace;
        this.totalSpace = totalSpace;
    }
}
