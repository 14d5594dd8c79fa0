/*
 * Adds four channel-and-time strings to the fields inherited from ScheduleRecordBrowseInfo. One
 * listed record thus carries both the shared record fields and where and when it records. All
 * values are strings held as set and null until set. Nothing here parses the start time or the
 * duration.
 */
package com.huawei.android.multiscreen.dlna.sdk.common.scheduleRecord;

/**
 * A listed schedule record made from a channel and a time.
 */
public class ChannelScheduleRecordBrowseInfo extends ScheduleRecordBrowseInfo
{
    private String scheduledChannelID;
    /**
     * Kept apart from the channel id itself. The two are set independently, so nothing ties them
     * together.
     */
    private String scheduledChannelIDType;
    private String scheduledStartDateTime;
    private String scheduledDuration;

    public ChannelScheduleRecordBrowseInfo()
    {
    }

    public String getScheduledChannelID()
    {
        return scheduledChannelID;
    }

    public void setScheduledChannelID(String scheduledChannelID)
    {
        this.scheduledChannelID = scheduledChannelID;
    }

    public String getScheduledChannelIDType()
    {
        return scheduledChannelIDType;
    }

    public void setScheduledChannelIDType(String scheduledChannelIDType)
    {
        this.scheduledChannelIDType = scheduledChannelIDType;
    }

    public String getScheduledStartDateTime()
    {
        return scheduledStartDateTime;
    }

    public void setScheduledStartDateTime(String scheduledStartDateTime)
    {
        this.scheduledStartDateTime = scheduledStartDateTime;
    }

    public String getScheduledDuration()
    {
        return scheduledDuration;
    }

    public void setScheduledDuration(String scheduledDuration)
    {
        this.scheduledDuration = scheduledDuration;
    }
}
