package com.huawei.android.multiscreen.mirror.sdk.structs;

import com.huawei.android.multiscreen.mirror.sdk.api.EStatus;

/**
 * This class represents parameters of the device, such as ID, IP address, name, component ID, status, UDN and
 * version matching flag.
 */

public class SDeviceDescription
{
    /**
     * Device ID
     */
    private int mDeviceID;

    /**
     * Device IP address
     */
    private String mDeviceIP;

    /**
     * Device name
     */
    private String mDeviceName;

    /**
     * Component for device
     */
    private String mComponentID;

    /**
     * Device status
     */
    private EStatus mDeviceStatus;

    /**
     * Base URL of the device
     */
    private String mBaseUrl;

    /**
     * UDN for device
     */
    private String mUdn;

    /**
     * Device type
     */
    private int mDeviceType;

    /**
     * Version matching flag
     */
    private int mVersionMatchingFlag;

    /**
     * Builds a description from address and name only, with ID 0, an empty component ID and the
     * STOPPED status, plus the defaults of the five-argument constructor.
     */
    public SDeviceDescription(String deviceIP, String deviceName)
    {
        this(0, deviceIP, deviceName, "", EStatus.STOPPED);
    }

    /**
     * Base URL and UDN start as empty strings, device type as 101 and the version matching flag as
     * 0; no setter exists for base URL or device type, so these stay fixed after construction.
     */
    public SDeviceDescription(int deviceID, String deviceIP, String deviceName, String componentID, EStatus status)
    {
        this(deviceID, deviceIP, deviceName, componentID, status, "", "", 101, 0);
    }

    /**
     * Every public constructor ends here, so all fields are assigned exactly once at creation;
     * arguments are stored as given, with no null or range checks.
     */
    private SDeviceDescription(int deviceID, String deviceIP, String deviceName, String componentID,
            EStatus deviceStatus, String baseUrl, String udn, int type, int versionMatchingFlag)
    {
        this.mDeviceID = deviceID;
        this.mDeviceIP = deviceIP;
        this.mDeviceName = deviceName;
        this.mComponentID = componentID;
        this.mDeviceStatus = deviceStatus;
        this.mBaseUrl = baseUrl;
        this.mUdn = udn;
        this.mDeviceType = type;
        this.mVersionMatchingFlag = versionMatchingFlag;
    }

    /**
     * Get device ID
     */
    public int getDeviceID()
    {
        return mDeviceID;
    }

    /**
     * Set device ID
     * 
     * @param deviceID
     */
    public void setDeviceID(int deviceID)
    {
        // Only the ID changes; status, UDN and the other fields are left as they are, so a caller
        // reusing an instance must update them separately.
        this.mDeviceID = deviceID;
    }

    /**
     * Get device IP
     */
    public String getDeviceIP()
    {
        return mDeviceIP;
    }

    /**
     * Set device IP
     * 
     * @param deviceIP
     */
    public void setDeviceIP(String deviceIP)
    {
        this.mDeviceIP = deviceIP;
    }

    /**
     * Get device name
     */
    public String getDeviceName()
    {
        return mDeviceName;
    }

    /**
     * Set device name
     * 
     * @param deviceName
     */
    public void setDeviceName(String deviceName)
    {
        this.mDeviceName = deviceName;
    }

    /**
     * Get device componentID
     */
    public String getComponentID()
    {
        return mComponentID;
    }

    /**
     * Set device componentID
     * 
     * @param componentID
     */
    public void setComponentID(String componentID)
    {
        this.mComponentID = componentID;
    }

    /**
     * Get device status
     */
    public EStatus getDeviceStatus()
    {
        return mDeviceStatus;
    }

    /**
     * Set device deviceStatus
     * 
     * @param deviceStatus
     */
    public void setDeviceStatus(EStatus deviceStatus)
    {
        // Null is accepted and stored, so callers of getDeviceStatus must not assume a value is
        // present.
        this.mDeviceStatus = deviceStatus;
    }

    /**
     * Get device UDN
     */
    public String getUdn()
    {
        return mUdn;
    }

    /**
     * Set device UDN
     * 
     * @param udn
     */
    public void setUdn(String udn)
    {
        // Replaces the empty UDN set at construction; no check is made that the new value is
        // non-empty or unique.
        this.mUdn = udn;
    }

    /**
     * Get version matching flag
     */
    public int getVersionMatchingFlag()
    {
        return mVersionMatchingFlag;
    }

    /**
     * Set version matching flag
     * 
     * @param versionMatchingFlag
     */
    public void setVersionMatchingFlag(int versionMatchingFlag)
    {
        this.mVersionMatchingFlag = versionMatchingFlag;
    }
}
