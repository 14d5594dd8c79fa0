/*
 * Bundles a tuner item's id with three enums fixed at construction. There are no setters, so an
 * instance can't change once built. Each nested enum carries its own int code, read through
 * getValue, counting from 0 in declaration order.
 */
package com.huawei.android.multiscreen.dlna.sdk.common;

/**
 * Tuner media on a set-top box server that a tuner query is about.
 */
public class DmsTVMediaInfo
{
    private String mediaId;
    private MediaType mediaType;
    private StreamOperationType streamOperationType;
    private SignalType signalType;

    /**
     * Arguments are stored as given, with no null check, so a null passed here comes back null
     * from its getter.
     */
    public DmsTVMediaInfo(String mediaId, MediaType mediaType, StreamOperationType streamOperationType, SignalType signalType)
    {
        this.mediaId = mediaId;
        this.mediaType = mediaType;
        this.streamOperationType = streamOperationType;
        this.signalType = signalType;
    }

    public String getMediaId()
    {
        return mediaId;
    }

    public MediaType getMediaType()
    {
        return mediaType;
    }

    public StreamOperationType getStreamOperationType()
    {
        return streamOperationType;
    }

    public SignalType getSignalType()
    {
        return signalType;
    }

    /** Kind of tuner media. */
    public enum MediaType
    {
        /**
         * getValue gives CHANNEL 0 and PROGRAM 1. These codes, not ordinal(), are the enum's int
         * form, so they stay fixed even if constants are reordered.
         */
        CHANNEL(0), PROGRAM(1);

        private final int value;

        MediaType(int value)
        {
            this.value = value;
        }

        public int getValue()
        {
            return value;
        }
    }

    /** What the tuner is wanted for. */
    public enum StreamOperationType
    {
        /**
         * PLAY is 0 and RECORD is 1, held in the same kind of fixed code field as the other enums.
         */
        PLAY(0), RECORD(1);

        private final int value;

        StreamOperationType(int value)
        {
            this.value = value;
        }

        public int getValue()
        {
            return value;
        }
    }

    /** Where the signal comes from. */
    public enum SignalType
    {
        /**
         * CABLE is 0 and IPTV is 1.
         */
        CABLE(0), IPTV(1);

        private final int value;

        SignalType(int value)
        {
            this.value = value;
        }

        public int getValue()
        {
            return value;
        }
    }
}
