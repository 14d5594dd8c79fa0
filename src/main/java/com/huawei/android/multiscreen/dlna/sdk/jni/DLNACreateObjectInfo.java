/*
 * Holds the three values of a CreateObject result: a return code, the new object's id and a text
 * value. All three are set once in the constructor and have no setters.
 */
package com.huawei.android.multiscreen.dlna.sdk.jni;

/**
 * Result of the stack: the object a CreateObject made on a server.
 */
public class DLNACreateObjectInfo
{
    private int returnValue;
    private String objectID;
    /**
     * Stored and returned exactly as passed in; nothing here reads or parses it.
     */
    private String rescharStr;

    public DLNACreateObjectInfo(int returnValue, String objectID, String rescharStr)
    {
        this.returnValue = returnValue;
        this.objectID = objectID;
        this.rescharStr = rescharStr;
    }

    public int getReturnValue()
    {
        return returnValue;
    }

    public String getObjectID()
    {
        return objectID;
    }

    public String getRescharStr()
    {
        return rescharStr;
    }
}
