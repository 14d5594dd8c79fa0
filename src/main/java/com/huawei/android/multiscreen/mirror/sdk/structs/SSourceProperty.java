package com.huawei.android.multiscreen.mirror.sdk.structs;

/**
 * This class represents parameters of the source device, such as audio/video support and device name.
 */

public class SSourceProperty
{
    /**
     * Projection audio switch
     */
    private boolean mSupportAudio;

    /**
     * Projection video switch
     */
    private boolean mSupportVideo;

    /**
     * Device name
     */
    private String mDeviceName;

    /**
     * The audio and video switches are independent, so both may be false; the name is stored
     * without checks and may be null.
     */
    public SSourceProperty(boolean supportAudio, boolean supportVideo, String deviceName)
    {
        this.mSupportAudio = supportAudio;
        this.mSupportVideo = supportVideo;
        this.mDeviceName = deviceName;
    }

    public boolean isSupportAudio()
    {
        return mSupportAudio;
    }

    public void setSupportAudio(boolean supportAudio)
    {
        this.mSupportAudio = supportAudio;
    }

    public boolean isSupportVideo()
    {
        return mSupportVideo;
    }

    public void setSupportVideo(boolean supportVideo)
    {
        // Only the video switch changes; the audio switch and the name keep their current values.
        this.mSupportVideo = supportVideo;
    }

    public String getDeviceName()
    {
        return mDeviceName;
    }

    public void setDeviceName(String name)
    {
        this.mDeviceName = name;
    }
}
