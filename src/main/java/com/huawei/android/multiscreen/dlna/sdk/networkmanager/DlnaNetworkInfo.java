package com.huawei.android.multiscreen.dlna.sdk.networkmanager;

/**
 * DLNA网络信息
 *
 */
public class DlnaNetworkInfo {
    /** 网络名称 */
    private String networkName;

    /** 网络类型 */
    private ENetworkType networkType;

    /** IP地址 */
    private String ipAddress;

    /** MAC地址 */
    private String macAddress;

    /**
     * Stores macAddress as given, so colons are kept here, unlike setMacAddress which strips them.
     */
    public DlnaNetworkInfo(String networkName, ENetworkType networkType, String ipAddress,
        String macAddress) {
        super();
        this.networkName = networkName;
        this.networkType = networkType;
        this.ipAddress = ipAddress;
        this.macAddress = macAddress;
    }

    /**
     * Leaves every field null until the setters are called.
     */
    public DlnaNetworkInfo() {
        super();
    }

    /**
     * 
     * Set networkName. <br>
     * 
     * @param networkName the networkName to set
     */
    public void setNetworkName(String networkName) {
        this.networkName = networkName;
    }

    /**
     * 
     * Get networkName. <br>
     * 
     * @return The networkName
     */
    public String getNetworkName() {
        return networkName;
    }

    /**
     * 
     * Set networkType. <br>
     * 
     * @param networkType the networkType to set
     */
    public void setNetworkType(ENetworkType networkType) {
        this.networkType = networkType;
    }

    /**
     * 
     * Get networkType. <br>
     * 
     * @return The networkType
     */
    public ENetworkType getNetworkType() {
        return networkType;
    }

    /**
     * 
     * Set ipAddress. <br>
     * 
     * @param ipAddress the ipAddress to set
     */
    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    /**
     * 
     * Get ipAddress. <br>
     * 
     * @return The ipAddress
     */
    public String getIpAddress() {
        return ipAddress;
    }

    /**
     * 
     * Set macAddress, stripping any colons. <br>
     * 
     * @param macAddress the macAddress to set
     */
    public void setMacAddress(String macAddress) {

        // Strips every colon, so "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff"; null is stored as
        // null.
        this.macAddress = (macAddress != null) ? macAddress.replace(":", "") : macAddress;
    }

    /**
     * 
     * Get macAddress. <br>
     * 
     * @return The macAddress
     */
    public String getMacAddress() {
        // Holds colons only if the value came through the four-argument constructor.
        return macAddress;
    }

}
