package com.huawei.android.multiscreen.dlna.sdk.rcu;

import com.huawei.android.multiscreen.dlna.sdk.common.ECursorStatus;
import com.huawei.android.multiscreen.dlna.sdk.dlnamanager.IDevice;

/**
 * This phone as a remote-control unit's controlled side.
 */
public interface IRcuDevice extends IDevice
{
    /**
     * Text changes and cursor status changes are reported through separate calls.
     */
    void notifyTextChanged(String text);

    void notifyCursorStatusChanged(ECursorStatus status);
}
