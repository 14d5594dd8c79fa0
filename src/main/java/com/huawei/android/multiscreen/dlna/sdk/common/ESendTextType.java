package com.huawei.android.multiscreen.dlna.sdk.common;

/**
 * How sent text changes the remote text: replace it, or append to it.
 */
public enum ESendTextType
{
    /**
     * getValue returns these fixed numbers, not ordinals: REPLACE 0, APPEND 1.
     */
    REPLACE(0), APPEND(1);

    private final int value;

    ESendTextType(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }
}
