/*
 * A mutable bean with a no-argument constructor and one setter per field. Until a setter runs,
 * mediaId is null and the three int fields are 0.
 */
package com.huawei.android.multiscreen.dlna.sdk.jni;

/**
 * Argument of the stack: the tuner media a query is about.
 */
public class DLNADmsTVMediaInfo
{
    private String mediaId;
    private int mediaType;
    private int signalType;
    private int streamOperationType;

    public DLNADmsTVMediaInfo()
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

    public int getMediaType()
    {
        return mediaType;
    }

    public void setMediaType(int mediaType)
    {
        this.mediaType = mediaType;
    }

    public int getSignalType()
    {
        return signalType;
    }

    public void setSignalType(int signalType)
    {
        this.signalType = signalType;
    }

    public int getStreamOperationType()
    {
        return streamOperationType;
    }

    public void setStreamOperationType(int streamOperationType)
    {
        this.streamOperationType = streamOperationType;
    }
}
