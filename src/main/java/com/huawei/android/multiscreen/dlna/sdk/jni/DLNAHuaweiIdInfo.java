/*
 * Pairs a return code with an account id string. Both values are fixed at construction and
 * returned unchanged.
 */
package com.huawei.android.multiscreen.dlna.sdk.jni;

/**
 * Result of the stack: a renderer's account id.
 */
public class DLNAHuaweiIdInfo
{
    private int returnValue;
    private String huaweiId;

    public DLNAHuaweiIdInfo(int returnValue, String huaweiId)
    {
        this.returnValue = returnValue;
        this.huaweiId = huaweiId;
    }

    public int getReturnValue()
    {
        return returnValue;
    }

    public String getHuaweiId()
    {
        return huaweiId;
    }
}
