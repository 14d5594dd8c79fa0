package com.huawei.android.multiscreen.dlna.sdk.common;

/**
 * How schedule records are deleted: one by id, or all in a state.
 */
public enum ESRDelType
{
    /**
     * Numbers are fixed in the constructor, so reordering the constants keeps them.
     */
    DEL_BY_ID(0), DEL_BY_STATE(1);

    private final int value;

    ESRDelType(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }
}
