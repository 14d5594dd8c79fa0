/*
 * Holds a return code and four strings for a renderer's position, all fixed at construction. The
 * duration and elapsed time stay text as given and are never parsed here.
 */
package com.huawei.android.multiscreen.dlna.sdk.jni;

/**
 * Result of the stack: a renderer's position (GetPositionInfo).
 */
public class DLNAPositionInfo
{
    private int returnValue;
    private String trackURI;
    private String trackMetaData;
    /**
     * Kept as text; any conversion to a number of seconds is left to the caller.
     */
    private String trackDur;
    private String relTime;

    public DLNAPositionInfo(int returnValue, String trackURI, String trackMetaData, String trackDur, String relTime)
    {
        this.returnValue = returnValue;
        this.trackURI = trackURI;
        this.trackMetaData = trackMetaData;
        this.trackDur = trackDur;
        this.relTime = relTime;
    }

    public int getReturnValue()
    {
        return returnValue;
    }

    public String getTrackURI()
    {
        return trackURI;
    }

    public String getTrackMetaData()
    {
        return trackMetaData;
    }

    public String getTrackDur()
    {
        return trackDur;
    }

    public String getRelTime()
    {
        return relTime;
    }
}
