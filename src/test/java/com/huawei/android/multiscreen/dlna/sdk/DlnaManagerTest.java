/*
 * Tests the manager's lifecycle and network handling under Robolectric. Each test starts from
 * StandIn.fresh(), drives the IDlnaManager and checks what reached the shared NET object. tearDown
 * calls StandIn.stop, so no test leaves the stack running for the next. The first test covers
 * refused starts, a start with the server role, the log level and exit. The second checks that a
 * DlnaNetworkPolicy is consulted when the active network changes, and that its answer decides
 * whether sharing stays on.
 */
package com.huawei.android.multiscreen.dlna.sdk;

import static com.huawei.android.multiscreen.dlna.sdk.StandIn.NET;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Log;
import com.huawei.android.multiscreen.dlna.sdk.dlnamanager.DlnaSystemEventListener;
import com.huawei.android.multiscreen.dlna.sdk.dlnamanager.EDlnaInitMode;
import com.huawei.android.multiscreen.dlna.sdk.dlnamanager.ELogLevel;
import com.huawei.android.multiscreen.dlna.sdk.dlnamanager.ESystemEventType;
import com.huawei.android.multiscreen.dlna.sdk.dlnamanager.IDlnaManager;
import com.huawei.android.multiscreen.dlna.sdk.dms.DmsDevice;
import com.huawei.android.multiscreen.dlna.sdk.networkmanager.DlnaNetworkInfo;
import com.huawei.android.multiscreen.dlna.sdk.networkmanager.DlnaNetworkPolicy;
import com.huawei.android.multiscreen.dlna.sdk.networkmanager.ENetworkType;
import com.huawei.android.multiscreen.dlna.sdk.util.DebugLog;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DlnaManagerTest {
    @After
    public void tearDown() {
        StandIn.stop();
    }

    @Test
    public void startsOnWifiWithItsRolesAndStops() {
        IDlnaManager dlna = StandIn.fresh();
        final List<ESystemEventType> events = new ArrayList<ESystemEventType>();
        DlnaSystemEventListener listener = new DlnaSystemEventListener() {
            public void onEvent(ESystemEventType type, Object info) {
                events.add(type);
            }
        };
        dlna.addDlnaSystemEventListener(listener);
        dlna.setCurrentActiveNetwork(new DlnaNetworkInfo("none", ENetworkType.NO_NETWORK, null, null));
        // With no network the start is refused, and the final event count shows that a refused
        // start raises no event.
        assertFalse(dlna.startDlna(EDlnaInitMode.DMC));
        dlna.setCurrentActiveNetwork(StandIn.wifi("home"));

        // a server role needs the server's name first
        dlna.getDmsDevice().setName("");
        assertFalse(dlna.startDlna(EDlnaInitMode.DMS_DMC));
        dlna.getDmsDevice().setName("Phone");
        assertTrue(dlna.startDlna(EDlnaInitMode.DMS_DMC));
        assertTrue(dlna.isStarted());
        // The server's name and the chosen mode's value are what the start hands down to NET.
        assertEquals("Phone", NET.localName);
        assertEquals(EDlnaInitMode.DMS_DMC.getValue(), NET.initMode);
        dlna.setLogLevel(ELogLevel.ERROR);
        // One call sets both the DebugLog level, as an android.util.Log constant, and the level
        // value held in NET.
        assertEquals(Log.ERROR, DebugLog.getLogLevel());
        assertEquals(ELogLevel.ERROR.getValue(), NET.logLevel);

        assertTrue(dlna.exitDlna());
        // After exit, neither the manager nor NET reports running.
        assertFalse(dlna.isStarted() || NET.running);
        dlna.removeDlnaSystemEventListener(listener);
        // Only the successful start and the exit raise events, in that order: service up, then
        // service down.
        assertEquals(2, events.size());
        assertEquals(ESystemEventType.DlnaServiceUp, events.get(0));
        assertEquals(ESystemEventType.DlnaServiceDown, events.get(1));
    }

    @Test
    public void networkPolicyDecidesWhetherSharingGoesOnOnAnotherNetwork() {
        IDlnaManager dlna = StandIn.fresh();
        dlna.getDmsDevice().setName("Phone");
        StandIn.start(EDlnaInitMode.DMS);
        final List<String> asked = new ArrayList<String>();
        dlna.setDlnaNetworkPolicy(new DlnaNetworkPolicy() {
            public boolean isContinueShare(DlnaNetworkInfo current, DlnaNetworkInfo updated) {
                // Each question is recorded as old>new, so the final list shows exactly which
                // changes consulted the policy.
                asked.add(current.getNetworkName() + ">" + updated.getNetworkName());
                return "office".equals(updated.getNetworkName());
            }
        });
        assertTrue(((DmsDevice) dlna.getDmsDevice()).setShareEnable(true));
        // Setting the first network asks nothing, as the expected list begins at home>office.
        dlna.setCurrentActiveNetwork(StandIn.wifi("home"));
        dlna.setCurrentActiveNetwork(StandIn.wifi("office"));
        assertTrue(NET.shareEnabled);
        // The policy answers false for cafe, so sharing is switched off.
        dlna.setCurrentActiveNetwork(StandIn.wifi("cafe"));
        assertFalse(NET.shareEnabled);
        assertEquals("[home>office, office>cafe]", asked.toString());
    }
}
