/*
 * Declares the identity every discovered device reports: numeric id, name, UDN, IP address,
 * manufacturer, product type and version match.
 */
package com.huawei.android.multiscreen.dlna.sdk.dmc;

import com.huawei.android.multiscreen.dlna.sdk.dlnamanager.EDlnaProductType;
import com.huawei.android.multiscreen.dlna.sdk.dlnamanager.EVersionMatching;

/**
 * A device found on the network.
 */
public interface IRemoteDevice
{
    int getDeviceId();

    String getName();

    String getUDN();

    String getIP();

    String getManufacturer();

    EDlnaProductType getProductType();

    EVersionMatching getVersionMatching();
}
