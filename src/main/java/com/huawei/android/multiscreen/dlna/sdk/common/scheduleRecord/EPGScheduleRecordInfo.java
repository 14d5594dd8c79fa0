/*
 * Holds the input for making a schedule record from a guide item: the item's media id and a title.
 * Both are strings stored as given and null until set. Unlike EPGScheduleRecordBrowseInfo, it
 * extends nothing.
 */
package com.huawei.android.multiscreen.dlna.sdk.common.scheduleRecord;

/**
 * A schedule record to make from a guide item.
 */
public class EPGScheduleRecordInfo
{
    private String mediaId;
    private String scheduleRecordTitle;

    public EPGScheduleRecordInfo()
    {
    }

    public String getMediaId()
    {
        return mediaId;
    }

    public void setMediaId(String mediaId)
    {
        this.mediaId = mediaId;
    }

    public String getScheduleRecordTitle()
    {
        return scheduleRecordTitle;
    }

    public void setScheduleRecordTitle(String scheduleRecordTitle)
    {
        this.scheduleRecordTitle = scheduleRecordTitle;
    }
}
