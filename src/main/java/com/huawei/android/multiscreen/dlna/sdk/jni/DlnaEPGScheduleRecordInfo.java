package com.huawei.android.multiscreen.dlna.sdk.jni;

/**
 * Argument of the stack: a schedule record made from a guide item.
 */
public class DlnaEPGScheduleRecordInfo
{
    private String mediaId;
    private String scheduleRecordTitle;

    public DlnaEPGScheduleRecordInfo()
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
