/*
 * Holds the input for making a schedule record from a channel: channel id, title, start time,
 * duration and signal type, all strings set one by one. It does not extend
 * ScheduleRecordBrowseInfo, so it has none of the listed record's fields such as item id or state.
 * Nothing checks or parses the values.
 */
package com.huawei.android.multiscreen.dlna.sdk.common.scheduleRecord;

/**
 * A schedule record to make from a channel and a time.
 */
public class ChannelScheduleRecordInfo
{
    private String channleId;
    private String scheduleRecordTitle;
    private String scheduleRecordStartedTime;
    private String scheduelRecordDuration;
    /**
     * Signal type is a free string here, unlike the SignalType enum of DmsTVMediaInfo, so any text
     * is accepted.
     */
    private String singalType;

    public ChannelScheduleRecordInfo()
    {
    }

    public String getChannleId()
    {
        return channleId;
    }

    public void setChannleId(String channleId)
    {
        this.channleId = channleId;
    }

    public String getScheduleRecordTitle()
    {
        return scheduleRecordTitle;
    }

    public void setScheduleRecordTitle(String scheduleRecordTitle)
    {
        this.scheduleRecordTitle = scheduleRecordTitle;
    }

    public String getScheduleRecordStartedTime()
    {
        return scheduleRecordStartedTime;
    }

    public void setScheduleRecordStartedTime(String scheduleRecordStartedTime)
    {
        this.scheduleRecordStartedTime = scheduleRecordStartedTime;
    }

    public String getScheduelRecordDuration()
    {
        return scheduelRecordDuration;
    }

    public void setScheduelRecordDuration(String scheduelRecordDuration)
    {
        this.scheduelRecordDuration = scheduelRecordDuration;
    }

    public String getSingalType()
    {
        return singalType;
    }

    public void setSingalType(String singalType)
    {
        this.singalType = singalType;
    }
}
