/*
 * Adds one string, the id of the guide object the record was made from, to the fields inherited
 * from ScheduleRecordBrowseInfo. It is null until set.
 */
package com.huawei.android.multiscreen.dlna.sdk.common.scheduleRecord;

/**
 * A listed schedule record made from a guide item.
 */
public class EPGScheduleRecordBrowseInfo extends ScheduleRecordBrowseInfo
{
    private String scheduledCDSObjectID;

    public EPGScheduleRecordBrowseInfo()
    {
    }

    public String getScheduledCDSObjectID()
    {
        return scheduledCDSObjectID;
    }

    public void setScheduledCDSObjectID(String scheduledCDSObjectID)
    {
        this.scheduledCDSObjectID = scheduledCDSObjectID;
    }
}
