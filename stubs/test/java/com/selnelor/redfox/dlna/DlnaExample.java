package com.selnelor.redfox.dlna;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import com.huawei.android.multiscreen.dlna.sdk.dmc.IRemoteDevice;
import com.huawei.android.multiscreen.dlna.sdk.dmc.IRemoteDmrDevice;
import com.huawei.android.multiscreen.dlna.sdk.jni.StandInNetwork;
import com.huawei.android.multiscreen.dlna.sdk.jni.StandInNetwork.Device;
import com.huawei.android.multiscreen.dlna.sdk.jni.StandInNetwork.MediaObject;
import com.selnelor.redfox.R;
import com.selnelor.redfox.player.PlayControlThread;
import java.net.InetAddress;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The README's DLNA example: does what a screen would with DMC. It launches DMC on Wi-Fi, sees a
 * stand-in camera server and a renderer come up on the stand-in network, selects the renderer,
 * pushes the camera's video through PlayControlThread, plays, pauses, seeks, sets the volume, and
 * prints the state callbacks it gets. Run: mvn -B test -Dtest=DlnaExample
 */
@RunWith(RobolectricTestRunner.class)
public class DlnaExample {
    private static void say(String line) {
        System.out.println("[dlna] " + line);
    }

    /** Lets the screen's looper run what the callbacks posted, for a while. */
    private static void pause(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    private static void onWifi(Context context) throws Exception {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf(wifi).setSSID("\"home\"");
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
    }

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        onWifi(context);
        StandInNetwork net = StandInNetwork.get();
        net.reset();
        Device camera = net.addServer("Action camera", context.getString(R.string.dms_manufacturer),
                "uuid:camera-0001", "127.0.0.10");
        MediaObject dive = net.addItem(camera, "0", "object.item.videoItem", "DIVE0001",
                "http://127.0.0.10/DCIM/DIVE0001.MP4", "http-get:*:video/mp4:*");
        dive.resAttributes.put("duration", "0:02:00");
        Device tv = net.addRenderer("Living room TV", "Acme", "uuid:tv-0001", "127.0.0.11");

        DMC dmc = new DMC();
        dmc.setContext(context);
        dmc.addCallback(new DMC.IActionCameraDiscoveryCallback() {
            public void onDeviceAlive(String address) {
                say("camera up at " + address);
            }

            public void onDeviceByebye(String address) {
                say("camera gone from " + address);
            }
        });
        dmc.addCallback(new DMC.IDmrDiscoveryCallback() {
            public void onDmrDeviceAlive(IRemoteDevice device) {
                say("renderer up: " + device.getName());
            }

            public void onDmrDeviceByebye(IRemoteDevice device) {
                say("renderer gone: " + device.getName());
            }
        });
        dmc.launch();
        pause(100);
        dmc.selectDMR((IRemoteDmrDevice) dmc.getDMRs().get(0));
        say("selected " + dmc.getSelectedDMR().getName());

        Handler screen = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                say("screen got " + name(msg.what) + (msg.what == PlayControlThread.UPDATE_POSITION
                        ? " " + msg.arg2 + " of " + msg.arg1 + " s" : msg.what == PlayControlThread.UPDATE_VOLUME
                        ? " " + msg.arg1 : msg.arg1 == PlayControlThread.CONTROL_SUCCESS ? " ok"
                        : msg.arg1 == PlayControlThread.CONTROL_FAIL ? " failed" : ""));
            }
        };
        PlayControlThread control = new PlayControlThread("dlna", screen, dmc);
        control.start();
        Handler commands = new Handler(control.getLooper(), control);
        commands.obtainMessage(PlayControlThread.VIDEO_PUSH, dive.url).sendToTarget();
        pause(1500);
        say("renderer: " + tv.state + " " + tv.uri);
        commands.obtainMessage(PlayControlThread.VIDEO_PAUSE).sendToTarget();
        pause(1000);
        commands.obtainMessage(PlayControlThread.VIDEO_SEEK, 100).sendToTarget();
        pause(300);
        say("renderer at " + tv.positionSeconds() + " s, " + tv.state);
        commands.obtainMessage(PlayControlThread.VIDEO_PLAY).sendToTarget();
        commands.obtainMessage(PlayControlThread.SET_VOLUME, 9).sendToTarget();
        pause(1500);
        say("renderer: " + tv.state + ", volume " + tv.volume);
        commands.obtainMessage(PlayControlThread.VIDEO_STOP).sendToTarget();
        pause(300);
        say("renderer: " + tv.state);
        control.quit();
        net.remove(camera);
        pause(100);
        dmc.terminate();
        say("stack started: " + net.running);
    }

    private static String name(int what) {
        switch (what) {
            case PlayControlThread.DMR_SET_AVT_URI_RESULT:
                return "push result";
            case PlayControlThread.VIDEO_PLAY_RESULT:
                return "play result";
            case PlayControlThread.VIDEO_PAUSE_RESULT:
                return "pause result";
            case PlayControlThread.VIDEO_SEEK_RESULT:
                return "seek result";
            case PlayControlThread.SET_VOLUME_RESULT:
                return "volume result";
            case PlayControlThread.VIDEO_STOP_RESULT:
                return "stop result";
            case PlayControlThread.UPDATE_PLAY_STATE_PLAYING:
                return "state PLAYING";
            case PlayControlThread.UPDATE_PLAY_STATE_PAUSED:
                return "state PAUSED";
            case PlayControlThread.UPDATE_PLAY_STATE_STOPPED:
                return "state STOPPED";
            case PlayControlThread.UPDATE_POSITION:
                return "position";
            case PlayControlThread.UPDATE_VOLUME:
                return "volume";
            default:
                return "message " + what;
        }
    }
}
