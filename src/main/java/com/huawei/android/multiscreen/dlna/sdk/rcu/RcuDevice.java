/*
 * Forwards remote-control text and cursor events from the Java layer to the native layer through
 * the shared DlnaUniswitch singleton, with no state of its own beyond that reference.
 */
package com.huawei.android.multiscreen.dlna.sdk.rcu;

import com.huawei.android.multiscreen.dlna.sdk.common.ECursorStatus;
import com.huawei.android.multiscreen.dlna.sdk.dlnamanager.BaseDevice;
import com.huawei.android.multiscreen.dlna.sdk.jni.DlnaUniswitch;

public class RcuDevice extends BaseDevice implements IRcuDevice {
    /**
     * Fetched once per object when it is created, so each notification reuses the same native
     * bridge.
     */
    private DlnaUniswitch instance = DlnaUniswitch.getInstance();

    /**
     * @see com.huawei.android.multiscreen.dlna.sdk.rcu.IRcuDevice#notifyTextChanged(java.lang.String)
     */
    @Override
    public void notifyTextChanged(String text) {
        instance.ruiRcuCApiNotifyTextChanged(0, text);
    }

    /**
     * @see com.huawei.android.multiscreen.dlna.sdk.rcu.IRcuDevice#notifyCursorStatusChanged(com.huawei.android.multiscreen.dlna.sdk.common.ECursorStatus)
     */
    @Override
    public void notifyCursorStatusChanged(ECursorStatus status) {
        // Only a TEXT status sends true; any other status, including null, sends false, since ==
        // on enums never throws.
        instance.ruiRcuCApiNotifyCursorStatusChanged(0, ECursorStatus.TEXT == status);
    }

}
