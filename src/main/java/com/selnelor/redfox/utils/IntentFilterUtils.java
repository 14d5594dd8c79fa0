package com.selnelor.redfox.utils;

import android.content.IntentFilter;
import android.net.wifi.WifiManager;

/**
 * The broadcasts each screen's receiver handles.
 */
public class IntentFilterUtils {

    /** The camera's state messages, the built-in gimbal's mode and its link coming up. */
    public static IntentFilter getCameraActivityIntentFilter() {
        IntentFilter filter = new IntentFilter();
        // The same string as MessageService.MESSAGE_ACTION; if one changes without the other, the
        // camera screen gets no state messages.
        filter.addAction("com.selnelor.dv.MESSAGE_ACTION");
        filter.addAction("com.redfox.action.data.platform.typeMode");
        filter.addAction("connect.success");
        return filter;
    }

    /** The Wi-Fi connection's changes. */
    public static IntentFilter getMainActivityIntentFilter() {
        IntentFilter filter = new IntentFilter();
        // Supplicant state and network state both, so the screen hears about the link as well as
        // about the address being ready.
        filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        return filter;
    }

    /** The one-key calibration's progress. */
    public static IntentFilter getOneKeyAdjustSPPActivityIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ProtocolUtils.ACTION_ADJUST_BEGIN);
        filter.addAction(ProtocolUtils.ACTION_ADJUST_ING);
        filter.addAction(ProtocolUtils.ACTION_ADJUST_FINISH);
        return filter;
    }
}
