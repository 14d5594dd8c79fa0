/*
 * Holds one page of schedule records: the list itself plus two int counts, one for this page and
 * one for the total.
 */
package com.huawei.android.multiscreen.dlna.sdk.common.scheduleRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of a server's schedule records.
 */
public class ScheduleRecordBrowseResult
{
    /**
     * Set apart from the list, so nothing keeps it equal to the list's size.
     */
    private int resultCount;
    private int mediaTotalCount;
    /**
     * The list starts empty, is never null, and has no setter. The page is filled by adding to the
     * list that getListScheduleRecord returns.
     */
    private List<ScheduleRecordBrowseInfo> listScheduleRecord = new ArrayList<ScheduleRecordBrowseInfo>();

    public ScheduleRecordBrowseResult()
    {
    }

    public int getResultCount()
    {
        return resultCount;
    }

    public void setResultCount(int resultCount)
    {
        this.resultCount = resultCount;
    }

    public int getMediaTotalCount()
    {
        return mediaTotalCount;
    }

    public void setMediaTotalCount(int mediaTotalCount)
    {
        this.mediaTotalCount = mediaTotalCount;
    }

    public List<ScheduleRecordBrowseInfo> getListScheduleRecord()
    {
        return listScheduleRecord;
    }
}
