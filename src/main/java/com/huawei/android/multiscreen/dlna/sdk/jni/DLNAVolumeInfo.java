/*
 * Pairs a return code with the current volume as an int. Neither value is checked or changed here.
 */
package com.huawei.android.multiscreen.dlna.sdk.jni;

/**
 * Result of the stack: a renderer's volume (GetVolume).
 */
public class DLNAVolumeInfo
{
    private int returnValue;
    private int currentVolume;

    public DLNAVolumeInfo(int returnValue, int currentVolume)
    {
        this.returnValue = returnValue;
        this.currentVolume = currentVolume;
    }

    public int getReturnValue()
    {
        return returnValue;
    }

    public int getCurrentVolume()
    {
        return currentVolume;
    }
}
