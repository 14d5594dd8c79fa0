package com.huawei.android.multiscreen.dlna.sdk.common;

/**
 * Role the remote-control unit stack starts in.
 */
public enum ERcuInitMode
{
    /**
     * The values are sequential, not bit flags: BOTH is 2, not 0 combined with 1.
     */
    CONTROL_POINT(0), CONTROLLED(1), BOTH(2);

    private final int value;

    ERcuInitMode(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }
}
