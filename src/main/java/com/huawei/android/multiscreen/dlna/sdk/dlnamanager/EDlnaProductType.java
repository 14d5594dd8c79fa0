/*
 * Each product type has a fixed int code, from Unknown at 0 up to TV at 4, read through getValue.
 */
package com.huawei.android.multiscreen.dlna.sdk.dlnamanager;

/**
 * Product type a device announces.
 */
public enum EDlnaProductType
{
    Unknown(0), Phone(1), Pad(2), STB(3), TV(4);

    private final int value;

    EDlnaProductType(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }
}
