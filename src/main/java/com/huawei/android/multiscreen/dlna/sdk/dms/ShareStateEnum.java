package com.huawei.android.multiscreen.dlna.sdk.dms;

/**
 * How much of a path is shared.
 */
public enum ShareStateEnum
{
    /**
     * ALL's value is compared to DlnaDmsShareDir's all-or-part flag.
     */
    NO_SHARE_FLAG(-1), PART_SHARE_FLAG(0), ALL_SHARE_FLAG(1);

    private final int value;

    ShareStateEnum(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }
}
