/*
 * Holds one schedule record's listed fields as plain mutable values. It is the base that
 * ChannelScheduleRecordBrowseInfo and EPGScheduleRecordBrowseInfo extend with what each kind of
 * record was made from. Most fields are strings kept as set and null until set; the two counters
 * are ints that read 0 until set. The fields are private, so subclasses reach them only through
 * the accessors. Nothing checks or converts any value.
 */
package com.huawei.android.multiscreen.dlna.sdk.common.scheduleRecord;

/**
 * A schedule record as a server lists it.
 */
public class ScheduleRecordBrowseInfo
{
    private String itemId;
    private String title;
    /**
     * Class type is stored as free text. The subclass of the object also tells which kind of
     * record it is.
     */
    private String classType;
    /**
     * Priority is a string, not a number, so string comparison orders it by text: "10" sorts
     * before "9".
     */
    private String priority;
    /**
     * Schedule state is free text, not the EPVRState enum, and no mapping between the two is made
     * here.
     */
    private String scheduleState;
    /**
     * Kept as an int rather than a boolean. Nothing limits it to 0 and 1, so any nonzero value set
     * is returned unchanged.
     */
    private int abnormalTasksExist;
    /**
     * A count with no bound checked, so a negative value set here comes back as it was given.
     */
    private int currentRecordTaskCount;
    /**
     * Two destinations are held as numbered triples of location, media type and preference. Each
     * triple is set and read on its own, so one can be filled while the other stays null.
     */
    private String recordDestination1;
    private String recordDestination1mediaType;
    private String recordDestination1preference;
    private String recordDestination2;
    private String recordDestination2mediaType;
    private String recordDestination2preference;

    public ScheduleRecordBrowseInfo()
    {
    }

    public String getItemId()
    {
        return itemId;
    }

    public void setItemId(String itemId)
    {
        this.itemId = itemId;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getClassType()
    {
        return classType;
    }

    public void setClassType(String classType)
    {
        this.classType = classType;
    }

    public String getPriority()
    {
        return priority;
    }

    public void setPriority(String priority)
    {
        this.priority = priority;
    }

    public String getScheduleState()
    {
        return scheduleState;
    }

    public void setScheduleState(String scheduleState)
    {
        this.scheduleState = scheduleState;
    }

    public int getAbnormalTasksExist()
    {
        return abnormalTasksExist;
    }

    public void setAbnormalTasksExist(int abnormalTasksExist)
    {
        this.abnormalTasksExist = abnormalTasksExist;
    }

    public int getCurrentRecordTaskCount()
    {
        return currentRecordTaskCount;
    }

    public void setCurrentRecordTaskCount(int currentRecordTaskCount)
    {
        this.currentRecordTaskCount = currentRecordTaskCount;
    }

    public String getRecordDestination1()
    {
        return recordDestination1;
    }

    public void setRecordDestination1(String recordDestination1)
    {
        this.recordDestination1 = recordDestination1;
    }

    public String getRecordDestination1mediaType()
    {
        return recordDestination1mediaType;
    }

    public void setRecordDestination1mediaType(String recordDestination1mediaType)
    {
        this.recordDestination1mediaType = recordDestination1mediaType;
    }

    public String getRecordDestination1preference()
    {
        return recordDestination1preference;
    }

    public void setRecordDestination1preference(String recordDestination1preference)
    {
        this.recordDestination1preference = recordDestination1preference;
    }

    public String getRecordDestination2()
    {
        return recordDestination2;
    }

    public void setRecordDestination2(String recordDestination2)
    {
        this.recordDestination2 = recordDestination2;
    }

    public String getRecordDestination2mediaType()
    {
        return recordDestination2mediaType;
    }

    public void setRecordDestination2mediaType(String recordDestination2mediaType)
    {
        this.recordDestination2mediaType = recordDestination2mediaType;
    }

    public String getRecordDestination2preference()
    {
        return recordDestination2preference;
    }

    public void setRecordDestination2preference(String recordDestination2preference)
    {
        this.recordDestination2preference = recordDestination2preference;
    }
}
