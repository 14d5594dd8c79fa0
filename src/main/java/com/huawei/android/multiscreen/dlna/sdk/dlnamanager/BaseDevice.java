/*
 * Keeps one device name and product type for the DLNA engine: each setter stores its value in a
 * static field and then passes it to the native engine through DlnaUniswitch, and each getter
 * reads the static field back.
 */
package com.huawei.android.multiscreen.dlna.sdk.dlnamanager;

import com.huawei.android.multiscreen.dlna.sdk.jni.DlnaUniswitch;

public abstract class BaseDevice implements IDevice
{
    /**
     * Static, so all BaseDevice instances of every subclass share one name and one product type,
     * and a setter called on any instance changes what every instance returns.
     */
    private static String name;
    
    private static EDlnaProductType productType;
    
    private static void setStaticName(String deviceName)
    {
        name = deviceName;
    }
    
    private static void setStaticProductType(EDlnaProductType type)
    {
        productType = type;
    }
    
    @Override
    public String getName()
    {
        return name;
    }
    
    @Override
    public EDlnaProductType getProductType()
    {
        return productType;
    }
    
    /** 
    * Set the name of device. 
    */
    @Override
    public void setName(String deviceName)
    {
        setStaticName(deviceName);
        
        // The name of device is set to DLNA engine. 
        DlnaUniswitch.getInstance().dlnaApiSetDeviceName(deviceName);
    }
    
    @Override
    public void setProductType(EDlnaProductType type)
    {
        setStaticProductType(type);
        
        // type must not be null, and the static field is already updated before getValue() is
        // called.
        DlnaUniswitch.getInstance().dlnaApiSetProductType(type.getValue());
    }
}
