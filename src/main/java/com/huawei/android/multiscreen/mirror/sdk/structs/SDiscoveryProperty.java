package com.huawei.android.multiscreen.mirror.sdk.structs;

/**
 * This class represents parameters of the device, such as IPAddress and MacAddress info.
 */

public class SDiscoveryProperty
{
    /**
     * Device IP address
     */
    private String mIPAddress;

    /**
     * Device Mac address
     */
    private String mMacAddress;

    /**
     * Both addresses are stored as given, without format checks; either may be null or empty.
     */
    public SDiscoveryProperty(String ipAddress, String macAdress)
    {
        this.mIPAddress = ipAddress;
        this.mMacAddress = macAdress;
    }

    /**
     * Get device IP
     */
    public String getIPAddress()
    {
        return mIPAddress;
    }

    /**
     * Set device IP
     * 
     * @param ipAddress
     */
    public void setIPAddress(String ipAddress)
    {
        // Changing the address here does not affect any device description built from the earlier
        // value.
        this.mIPAddress = ipAddress;
    }

    /**
     * Get device Mac
     */
    public String getMacAddress()
    {
        return mMacAddress;
    }

    /**
     * Set device Mac
     * 
     * @param macAdress
     */
    public void setMacAddress(String macAdress)
    {
        this.mMacAddress = macAdress;
    }

}
