/*
 * Holds the parts of one content-change event as plain mutable fields set one by one. Nothing
 * checks them, so a getter returns null, false or 0 for any part never set.
 */
package com.huawei.android.multiscreen.dlna.sdk.common;

import java.util.List;

/**
 * What a server's content-change event says.
 */
public class ChangeResInfo
{
    private String changedType;
    /**
     * The setter keeps the caller's list reference and the getter hands back that same object, so
     * later changes to the list show through.
     */
    private List<String> delList;
    private boolean isFromHuaWei;
    private int systemUpdateID;

    public ChangeResInfo()
    {
    }

    public String getChangedType()
    {
        return changedType;
    }

    public void setChangedType(String changedType)
    {
        this.changedType = changedType;
    }

    public List<String> getDelList()
    {
        return delList;
    }

    public void setDelList(List<String> delList)
    {
        this.delList = delList;
    }

    public void setIsFromHuaWei(boolean isFromHuaWei)
    {
        this.isFromHuaWei = isFromHuaWei;
    }

    public int getSystemUpdateID()
    {
        return systemUpdateID;
    }

    public void setSystemUpdateID(int systemUpdateID)
    {
        this.systemUpdateID = systemUpdateID;
    }

    public boolean getIsFromHuaWei()
    {
        return isFromHuaWei;
    }
}
