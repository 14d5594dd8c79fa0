/*
 * Carries four strings describing a renderer's track position, set one by one and returned as
 * stored, with null for any part not set.
 */
package com.huawei.android.multiscreen.dlna.sdk.common;

/**
 * A renderer's position in its track.
 */
public class PositionInfo
{
    private String trackURI;
    /**
     * Track metadata is kept as one raw string, and nothing here parses it.
     */
    private String trackMetaData;
    /**
     * Duration and relative time are kept as text, not numbers. Nothing here parses them or checks
     * their form.
     */
    private String trackDur;
    private String relTime;

    public PositionInfo()
    {
    }

    public String getTrackURI()
    {
        return trackURI;
    }

    public void setTrackURI(String trackURI)
    {
        this.trackURI = trackURI;
    }

    public String getTrackMetaData()
    {
        return trackMetaData;
    }

    public void setTrackMetaData(String trackMetaData)
    {
        this.trackMetaData = trackMetaData;
    }

    public String getTrackDur()
    {
        return trackDur;
    }

    public void setTrackDur(String trackDur)
    {
        this.trackDur = trackDur;
    }

    public String getRelTime()
    {
        return relTime;
    }

    public void setRelTime(String relTime)
    {
        this.relTime = relTime;
    }
}
