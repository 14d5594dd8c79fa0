/*
 * Carries a message string and an untyped last value for one failed sync, both null until set.
 */
package com.huawei.android.multiscreen.dlna.sdk.common;

/**
 * What a failed renderer sync was about.
 */
public class SyncFaildMessage
{
    private String message;
    /**
     * Typed as Object so a value of any kind can be kept.
     */
    private Object lastValue;

    public SyncFaildMessage()
    {
    }

    public String getMessage()
    {
        return message;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    public void setLastValue(Object lastValue)
    {
        this.lastValue = lastValue;
    }
}
