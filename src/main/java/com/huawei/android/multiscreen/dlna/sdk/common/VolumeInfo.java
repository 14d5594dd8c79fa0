/*
 * Wraps one int volume that reads 0 until set. The setter checks no range.
 */
package com.huawei.android.multiscreen.dlna.sdk.common;

/**
 * A renderer's volume.
 */
public class VolumeInfo
{
    private int currentVolume;

    public VolumeInfo()
    {
    }

    public int getCurrentVolume()
    {
        return currentVolume;
    }

    public void setCurrentVolume(int currentVolume)
    {
        this.currentVolume = currentVolume;
    }
}
