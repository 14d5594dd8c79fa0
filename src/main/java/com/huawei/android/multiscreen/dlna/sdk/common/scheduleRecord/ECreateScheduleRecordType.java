package com.huawei.android.multiscreen.dlna.sdk.common.scheduleRecord;

/**
 * What a new schedule record is made from.
 */
public enum ECreateScheduleRecordType
{
    /**
     * The numbers 0 to 2 are fixed in the constructor, independent of declaration order.
     */
    RECORD_EPG(0), RECORD_CHANNEL(1), RECORD_PVR(2);

    private final int value;

    ECreateScheduleRecordType(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }
}
