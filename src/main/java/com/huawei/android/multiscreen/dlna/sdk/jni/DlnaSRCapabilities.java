package com.huawei.android.multiscreen.dlna.sdk.jni;

/**
 * Result of the stack: what a server's schedule recording supports (its SRS capability XML).
 */
public class DlnaSRCapabilities
{
    private String capabilities;

    /**
     * The XML is kept as the stack gave it.
     */
    public DlnaSRCapabilities(String capabilities)
    {
        this.capabilities = capabilities;
    }
}
