/*
 * Holds the settings for one sink device: audio and video switches, a width and height, IP and MAC
 * addresses, a device name and an Android Surface. Every field has a getter and a setter, so any
 * holder of the object can change it after construction. One constructor sets all eight fields,
 * and the shorter one passes through it with no surface.
 */
package com.huawei.android.multiscreen.mirror.sdk.structs;

import android.view.Surface;

/**
 * This class represents parameters of the sink device, such as audio/video support, size, IPAddress, MacAddress,
 * name and surface.
 */

public class SSinkProperty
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
     * Map width
     */
    private int mWidth;

    /**
     * Map height
     */
    private int mHeight;

    /**
     * Device IP address
     */
    private String mIPAddress;

    /**
     * Device Mac address
     */
    private String mMacAddress;

    /**
     * Device name
     */
    private String mDeviceName;

    /**
     * Device surface
     */
    private Surface mSurface;

    /**
     * Stores each argument exactly as given, with no checks, so null strings, a null surface or a
     * zero or negative width or height are kept unchanged.
     */
    public SSinkProperty(boolean supportAudio, boolean supportVideo, int width, int height, String ipAddress,
            String macAddress, String deviceName, Surface surface)
    {
        this.mSupportAudio = supportAudio;
        this.mSupportVideo = supportVideo;
        this.mWidth = width;
        this.mHeight = height;
        this.mIPAddress = ipAddress;
        this.mMacAddress = macAddress;
        this.mDeviceName = deviceName;
        this.mSurface = surface;
    }

    /**
     * Passes null as the surface to the full constructor, so a surface has to be supplied later
     * through setSurface.
     */
    public SSinkProperty(boolean supportAudio, boolean supportVideo, int width, int height, String ipAddress,
            String macAddress, String deviceName)
    {
        this(supportAudio, supportVideo, width, height, ipAddress, macAddress, deviceName, null);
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
        this.mSupportVideo = supportVideo;
    }

    public int getWidth()
    {
        return mWidth;
    }

    public void setWidth(int width)
    {
        this.mWidth = width;
    }

    public int getHeight()
    {
        return mHeight;
    }

    public void setHeight(int height)
    {
        this.mHeight = height;
    }

    public String getIPAddress()
    {
        return mIPAddress;
    }

    public void setIPAddress(String addr)
    {
        this.mIPAddress = addr;
    }

    public String getMacAddress()
    {
        return mMacAddress;
    }

    public void setMacAddress(String addr)
    {
        this.mMacAddress = addr;
    }

    public String getDeviceName()
    {
        return mDeviceName;
    }

    public void setDeviceName(String name)
    {
        this.mDeviceName = name;
    }

    /**
     * Returns null if the seven-argument constructor was used and setSurface has not been called
     * since, so callers must handle a missing surface.
     */
    public Surface getSurface()
    {
        return mSurface;
    }

    /**
     * Only swaps the stored reference; nothing here releases or otherwise touches the surface it
     * replaces.
     */
    public void setSurface(Surface surface)
    {
        this.mSurface = surface;
    }

}
