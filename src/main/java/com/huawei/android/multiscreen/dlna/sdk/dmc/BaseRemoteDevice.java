package com.huawei.android.multiscreen.dlna.sdk.dmc;

import com.huawei.android.multiscreen.dlna.sdk.dlnamanager.EDlnaProductType;
import com.huawei.android.multiscreen.dlna.sdk.dlnamanager.EVersionMatching;

/**
 * 远程设备基类</br>
 * <p>
 * 主要定义远程设备的基本属性，包括设备的UDN，设备名，设备类型，设备唯一id，设备IP，设备厂家，设备版本匹配类型
 */

public abstract class BaseRemoteDevice implements IRemoteDevice {

    /**
     * 设备udn
     */
    protected String udn;
    
    /**
     * 设备名
     */
    protected String name;

    /**
     * 设备类型
     */
    protected EDlnaProductType productType;

    /**
     * id
     */
    protected int deviceId;
    
    /**
     * 设备ip
     */
    protected String ip;
    
    /**
     * 设备厂商
     */
    protected String manufacturer;
    
    /**
     * 设备版本类型
     */
    protected EVersionMatching versionMatching;

    /**
     * 获取设备UDN
     * <p>
     * 功能简述: 获取设备UDN 详细描述:
     * </p>
     * 
     * @return 返回 String
     */
    public String getUDN() {
        // Returns the stored UDN as set; it may be null until setUDN has run, since no default is
        // assigned.
        return udn;
    }

    /**
     * 设置设备UDN
     * <p>
     * 功能简述:设置设备UDN 详细描述:
     * </p>
     * 
     * @param udn 设备UDN
     */
    public void setUDN(String udn) {
        // No validation or normalisation is applied, so a null or empty UDN is stored as given.
        this.udn = udn;
    }

    /**
     * 获取友好名
     * <p>
     * 功能简述: 获取友好名 详细描述:
     * </p>
     * 
     * @return 返回 String
     * @see IRemoteDevice#getName()
     */
    @Override
    public String getName() {
        return name;
    }
    
    /**
     * Returns whatever setProductType stored; it stays null until that setter is called.
     */
    @Override
    public EDlnaProductType getProductType() {
        return this.productType;
    }
    
    /**
     * Defaults to 0 until setDeviceId is called, because the field is a primitive int.
     */
    @Override
    public int getDeviceId() {
        return deviceId;
    }

    /**
     * 设置友好名
     * <p>
     * 功能简述:设置友好名 详细描述:
     * </p>
     * 
     * @param name 名称
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 设置产品类型
     * 
     * @param productType 产品类型
     */
    public void setProductType(EDlnaProductType productType) {
        this.productType = productType;
    }
    
    /**
     * 设置设备id
     * 
     * @param deviceId 设备id
     */
    public void setDeviceId(int deviceId) {
        // This id is the key used by DmcListenerManager and DmcTransportController, so changing it
        // after a controller exists does not move that controller's listener.
        this.deviceId = deviceId;
    }
    
    /**
     * 设置设备IP地址
     * <p>
     * 功能简述: 设置设备IP地址 详细描述:
     * </p>
     * 
     * @param ip IP地址
     */
    public void setIP(String ip) {
        this.ip = ip;
    }
    
    /**
     * Returns the address exactly as passed to setIP; it is not parsed or checked here.
     */
    @Override
    public String getIP() {
        return ip;
    }

    @Override
    public String getManufacturer() {
        return manufacturer;
    }
    
    /**
     * 设置厂商
     * 
     * @param manufacturer 厂商
     */
    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }
    
    /**
     * 获取版本匹配信息
     * <p>
     * 功能简述: 获取版本匹配信息 详细描述:
     * </p>
     * 
     * @return 返回 EVersionMatching
     * @see IRemoteDevice#getVersionMatching()
     */
    @Override
    public EVersionMatching getVersionMatching() {
        // May be null if setVolumeMatching was never called; callers comparing against an
        // EVersionMatching constant should allow for that.
        return versionMatching;
    }
    
    /**
     * 设置版本匹配信息
     * <p>
     * 功能简述: 设置版本匹配信息 详细描述:
     * </p>
     * 
     * @param versionMatching 版本信息
     */
    public void setVersionMatching(EVersionMatching versionMatching) {
        this.versionMatching = versionMatching;
    }
}
