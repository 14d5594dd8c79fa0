/*
 * Declares this phone as a renderer, with its transport controller and an account id that can be
 * set and read.
 */
package com.huawei.android.multiscreen.dlna.sdk.dmr;

import com.huawei.android.multiscreen.dlna.sdk.dlnamanager.IDevice;

/**
 * This phone as a renderer.
 */
public interface IDmrDevice extends IDevice
{
    IDmrTransportController getDmrTransportController();

    boolean setHuaweiId(String huaweiId);

    String getHuaweiId();
}
