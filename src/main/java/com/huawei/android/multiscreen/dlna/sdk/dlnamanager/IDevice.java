package com.huawei.android.multiscreen.dlna.sdk.dlnamanager;

/**
 * A device this phone plays on the network (server, renderer, remote-control unit).
 */
public interface IDevice
{
    /**
     * Name and product type both have setters, so neither is fixed after creation.
     */
    String getName();

    void setName(String deviceName);

    EDlnaProductType getProductType();

    void setProductType(EDlnaProductType type);
}
