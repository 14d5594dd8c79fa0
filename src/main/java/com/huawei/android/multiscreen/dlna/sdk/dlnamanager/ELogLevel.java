/*
 * Levels run from ERROR at 0 to TRACE at 3, each code one above the one before.
 */
package com.huawei.android.multiscreen.dlna.sdk.dlnamanager;

/**
 * Log level of the stack.
 */
public enum ELogLevel
{
    ERROR(0), WARNING(1), INFO(2), TRACE(3);

    private final int value;

    ELogLevel(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }
}
