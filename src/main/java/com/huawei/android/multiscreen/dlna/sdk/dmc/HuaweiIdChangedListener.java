package com.huawei.android.multiscreen.dlna.sdk.dmc;

/**
 * Hears a renderer's account id change.
 */
public interface HuaweiIdChangedListener
{
    /**
     * Registered with IDmcManager.addHuaweiIdListener. The device is passed along with its new id.
     */
    void onHuaweiIdChanged(IRemoteDmrDevice device, String huaweiId);
}
