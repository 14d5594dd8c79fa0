package com.huawei.android.multiscreen.dlna.sdk.jni;

/**
 * Result of the stack: the id an object got when it moved.
 */
public class DLNAMoveObjectInfo
{
    /**
     * Result code from the stack; read it before using the new id.
     */
    private int returnValue;
    private String newObjectID;

    public DLNAMoveObjectInfo(int returnValue, String newObjectID)
    {
        this.returnValue = returnValue;
        this.newObjectID = newObjectID;
    }

    public int getReturnValue()
    {
        return returnValue;
    }

    public String getNewObjectID()
    {
        return newObjectID;
    }
}
