/*
 * Checks that the control point's device lists and its DeviceChangedListener follow servers and
 * renderers as they appear in and leave NET. It also checks lookup by device id, and that
 * StandIn.stop reports the devices still present as down.
 */
package com.huawei.android.multiscreen.dlna.sdk;

import static com.huawei.android.multiscreen.dlna.sdk.StandIn.NET;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.huawei.android.multiscreen.dlna.sdk.dlnamanager.EDlnaInitMode;
import com.huawei.android.multiscreen.dlna.sdk.dmc.DeviceChangedListener;
import com.huawei.android.multiscreen.dlna.sdk.dmc.IDmcManager;
import com.huawei.android.multiscreen.dlna.sdk.dmc.IRemoteDevice;
import com.huawei.android.multiscreen.dlna.sdk.dmc.IRemoteDmrDevice;
import com.huawei.android.multiscreen.dlna.sdk.jni.StandInNetwork.Device;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DmcDiscoveryTest {
    @After
    public void tearDown() {
        StandIn.stop();
    }

    @Test
    public void controlPointSeesDevicesComeAndGo() {
        IDmcManager dmc = StandIn.fresh().getDmcManager();
        final List<String> events = new ArrayList<String>();
        DeviceChangedListener listener = new DeviceChangedListener() {
            public void onDeviceUp(IRemoteDevice device) {
                events.add("up " + device.getName() + "@" + device.getIP());
            }

            public void onDeviceDown(IRemoteDevice device) {
                events.add("down " + device.getName());
            }
        };
        dmc.addDeviceListener(listener);
        // The server exists before the start and the renderer joins after it; both reach the
        // listener as up events, with name and address.
        NET.addServer("Cam", "Acme", "uuid:cam", "127.0.0.2");
        StandIn.start(EDlnaInitMode.DMC);
        Device tv = NET.addRenderer("TV", "Acme", "uuid:tv", "127.0.0.3");

        assertEquals("Cam", dmc.getRemoteDmsDeviceList().get(0).getName());
        IRemoteDmrDevice renderer = dmc.getRemoteDmrDeviceList().get(0);
        assertEquals("uuid:tv", renderer.getUDN());
        // getDeviceById takes the id that NET assigned when the renderer was added.
        assertEquals("Acme", dmc.getDeviceById(tv.id).getManufacturer());

        // Removing the renderer from NET drops it from lookups and from the renderer list, and
        // raises its down event.
        NET.remove(tv);
        assertNull(dmc.getDeviceById(tv.id));
        assertEquals(0, dmc.getRemoteDmrDeviceList().size());
        StandIn.stop();
        dmc.removeDeviceListener(listener);
        // The server's down event comes from the stop, so the listener is removed only after
        // stopping.
        assertEquals("[up Cam@127.0.0.2, up TV@127.0.0.3, down TV, down Cam]", events.toString());
    }
}
