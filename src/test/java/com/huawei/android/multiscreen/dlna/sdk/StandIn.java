package com.huawei.android.multiscreen.dlna.sdk;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.huawei.android.multiscreen.dlna.sdk.dlnamanager.DlnaManager;
import com.huawei.android.multiscreen.dlna.sdk.dlnamanager.EDlnaInitMode;
import com.huawei.android.multiscreen.dlna.sdk.dlnamanager.IDlnaManager;
import com.huawei.android.multiscreen.dlna.sdk.dmc.DmcManager;
import com.huawei.android.multiscreen.dlna.sdk.jni.StandInNetwork;
import com.huawei.android.multiscreen.dlna.sdk.networkmanager.DlnaNetworkInfo;
import com.huawei.android.multiscreen.dlna.sdk.networkmanager.ENetworkType;
import java.util.concurrent.Callable;
import org.robolectric.RuntimeEnvironment;

/** Starts the SDK on the stand-in network for a test, and stops it again. */
final class StandIn {
    /**
     * All tests share one network, so fresh() and stop() both reset it.
     */
    static final StandInNetwork NET = StandInNetwork.get();

    static DlnaNetworkInfo wifi(String name) {
        return new DlnaNetworkInfo(name, ENetworkType.WIFI, "127.0.0.1", "02:00:00:00:00:01");
    }

    /** An empty network; devices put in before start() are there when the stack comes up. */
    static IDlnaManager fresh() {
        // The stack is exited before the reset so a stack left running never sees the emptied
        // network. It is then initialised again on loopback Wi-Fi.
        DlnaManager.getInstance().exitDlna();
        NET.reset();
        IDlnaManager dlna = DlnaManager.getInstance();
        dlna.initContext(RuntimeEnvironment.getApplication());
        dlna.setCurrentActiveNetwork(wifi("home"));
        return dlna;
    }

    static IDlnaManager start(EDlnaInitMode mode) {
        IDlnaManager dlna = DlnaManager.getInstance();
        // A failed start fails the test here instead of later in an unrelated assertion.
        assertTrue(dlna.startDlna(mode));
        return dlna;
    }

    static DmcManager dmc() {
        return (DmcManager) DlnaManager.getInstance().getDmcManager();
    }

    static void stop() {
        DlnaManager.getInstance().exitDlna();
        NET.reset();
    }

    /** Waits up to 10 s for what the SDK's own threads do. */
    static void await(String what, Callable<Boolean> condition) throws Exception {
        // The condition is checked before the first sleep, so a condition that already holds
        // returns at once. Otherwise it is polled every 20 ms until the deadline.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }
}
