/*
 * Tests DMC, the app's control point over the DLNA SDK, against devices added to the shared
 * StandInNetwork: discovery callbacks for cameras and renderers, selecting a renderer, releasing
 * the Wi-Fi lock on terminate, and playback driven through PlayControlThread. setUp reports Wi-Fi
 * as connected, resets the network and builds a DMC with the application context; tearDown
 * terminates it and resets the network again. Results are collected as strings in heard, and
 * awaitHeard polls that list while running the main looper, because the callbacks and handler
 * messages come back asynchronously.
 */
package com.selnelor.redfox.dlna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import com.huawei.android.multiscreen.dlna.sdk.common.ETransportState;
import com.huawei.android.multiscreen.dlna.sdk.dmc.IRemoteDevice;
import com.huawei.android.multiscreen.dlna.sdk.dmc.IRemoteDmrDevice;
import com.huawei.android.multiscreen.dlna.sdk.jni.StandInNetwork;
import com.huawei.android.multiscreen.dlna.sdk.jni.StandInNetwork.Device;
import com.selnelor.redfox.R;
import com.selnelor.redfox.player.PlayControlThread;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class DMCTest {
    /**
     * StandInNetwork.get() returns one shared network, which is why setUp and tearDown both reset
     * it.
     */
    final StandInNetwork net = StandInNetwork.get();
    /**
     * A CopyOnWriteArrayList, so that callback threads and the polling test thread can use the
     * list at the same time.
     */
    final List<String> heard = new CopyOnWriteArrayList<String>();
    final Context context = RuntimeEnvironment.getApplication();
    DMC dmc;

    @Before
    public void setUp() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports Wi-Fi as connected through the ConnectivityManager shadow before any DMC is
        // created.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        net.reset();
        dmc = new DMC();
        dmc.setContext(context);
    }

    @After
    public void tearDown() {
        dmc.terminate();
        net.reset();
    }

    /** Runs the main looper until the expected line was heard or 10 s passed. */
    private void awaitHeard(String line) throws InterruptedException {
        // Gives up after 10 s; each pass runs the main looper's pending tasks and then sleeps 20
        // ms, and the final message shows everything heard so far.
        long end = System.currentTimeMillis() + 10000;
        while (!heard.contains(line) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("heard " + line + " in " + heard, heard.contains(line));
    }

    @Test
    public void reportsCamerasAndRenderersAsTheyComeAndGo() throws Exception {
        dmc.addCallback(new DMC.IActionCameraDiscoveryCallback() {
            public void onDeviceAlive(String address) {
                heard.add("camera up " + address);
            }

            public void onDeviceByebye(String address) {
                heard.add("camera gone " + address);
            }
        });
        dmc.addCallback(new DMC.IDmrDiscoveryCallback() {
            public void onDmrDeviceAlive(IRemoteDevice device) {
                heard.add("renderer up " + device.getName());
            }

            public void onDmrDeviceByebye(IRemoteDevice device) {
                heard.add("renderer gone " + device.getName());
            }
        });
        // The camera's manufacturer is the app's own dms_manufacturer string, while the NAS has a
        // different one and never produces a camera line; only the camera counts among the DMSs.
        Device camera = net.addServer("Cam", context.getString(R.string.dms_manufacturer), "uuid:cam", "127.0.0.2");
        net.addServer("NAS", "Other", "uuid:nas", "127.0.0.4");
        dmc.launch();
        // The renderer is added after launch, so it has to be picked up while DMC is running.
        Device tv = net.addRenderer("TV", "Acme", "uuid:tv", "127.0.0.3");
        awaitHeard("renderer up TV");
        // Everything was heard by the time the renderer appeared, and the camera line came first.
        assertEquals("[camera up 127.0.0.2, renderer up TV]", heard.toString());
        assertEquals(1, dmc.getDMSs().size());

        // Removing the selected renderer clears the selection, after which play has nothing to
        // play on and returns false.
        dmc.selectDMR((IRemoteDmrDevice) dmc.getDMRs().get(0));
        net.remove(tv);
        net.remove(camera);
        awaitHeard("camera gone 127.0.0.2");
        assertNull(dmc.getSelectedDMR());
        assertFalse(dmc.play());
        assertEquals(0, dmc.getDMSs().size() + dmc.getDMRs().size());
        // tearDown calls terminate once more after this call.
        dmc.terminate();                                                     // Wi-Fi may drop multicast again
        assertEquals(0, shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getActiveLockCount());
    }

    @Test
    public void playsOnTheSelectedRendererThroughPlayControlThread() throws Exception {
        Device tv = net.addRenderer("TV", "Acme", "uuid:tv", "127.0.0.3");
        dmc.launch();
        // Runs the pending main-looper work so that the renderer is listed before get(0) reads it.
        shadowOf(Looper.getMainLooper()).idle();
        dmc.selectDMR((IRemoteDmrDevice) dmc.getDMRs().get(0));
        Handler screen = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Records the message code, plus " ok" when arg1 carries CONTROL_SUCCESS, so the
                // awaits can wait for specific results.
                heard.add(msg.what + (msg.arg1 == PlayControlThread.CONTROL_SUCCESS ? " ok" : ""));
            }
        };
        PlayControlThread control = new PlayControlThread("dlna", screen, dmc);
        control.start();
        // Commands go to the control thread's own looper, which exists only after start, and the
        // thread itself handles them as the Handler callback.
        Handler commands = new Handler(control.getLooper(), control);
        try {
            commands.obtainMessage(PlayControlThread.VIDEO_PUSH, "http://127.0.0.2/DCIM/A.LRV").sendToTarget();
            awaitHeard(PlayControlThread.DMR_SET_AVT_URI_RESULT + " ok");
            // The push names an .LRV file, yet the renderer is given the .MP4 with the same name.
            assertEquals("http://127.0.0.2/DCIM/A.MP4", tv.uri);
            awaitHeard(String.valueOf(PlayControlThread.UPDATE_PLAY_STATE_PLAYING));
            commands.obtainMessage(PlayControlThread.VIDEO_PAUSE).sendToTarget();
            awaitHeard(String.valueOf(PlayControlThread.UPDATE_PLAY_STATE_PAUSED));
            commands.obtainMessage(PlayControlThread.SET_VOLUME, 15).sendToTarget();
            awaitHeard(PlayControlThread.SET_VOLUME_RESULT + " ok");
            assertEquals(100, tv.volume);
            commands.obtainMessage(PlayControlThread.VIDEO_STOP).sendToTarget();
            awaitHeard(PlayControlThread.VIDEO_STOP_RESULT + " ok");
            assertEquals(ETransportState.STOPPED, tv.state);
            // Clears the earlier lines so that the second push's result cannot be matched by the
            // first one's.
            heard.clear();
            commands.obtainMessage(PlayControlThread.VIDEO_PUSH, "http://127.0.0.2/DCIM/B.LRV").sendToTarget();   // again after the stop
            awaitHeard(PlayControlThread.DMR_SET_AVT_URI_RESULT + " ok");
            assertEquals("http://127.0.0.2/DCIM/B.MP4", tv.uri);
        } finally {
            // quit runs in finally so that the control thread's looper ends even when an assertion
            // fails.
            control.quit();
        }
    }
}
