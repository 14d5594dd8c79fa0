/*
 * Checks how gimbal replies turn into broadcasts and how Bluetooth reads are split, using the
 * shadows listed in @Config. ProtocolUtils and OxygenConnectThread are given frames built by
 * CMDUtils.getCMD, and their broadcasts are read back through the application's shadow. The read
 * test connects BluetoothSPPService to a Gimbal in range, then has the gimbal send one 28-byte
 * write and checks the order of the resulting actions.
 */
package com.selnelor.redfox.gimbal;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;

import com.selnelor.redfox.Start;
import com.selnelor.redfox.bluetooth.BluetoothSPPService;
import com.selnelor.redfox.standin.Gimbal;
import com.selnelor.redfox.thread.OxygenConnectThread;
import com.selnelor.redfox.utils.CMDUtils;
import com.selnelor.redfox.utils.ProtocolUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.selnelor.redfox.gimbal.GimbalJobsTest.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The rules the gimbal jobs rest on (frames and CRC16 are CMDUtilsTest's and DataCheckTest's): battery levels, reads. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Gimbal.Link.class, Gimbal.Radio.class, Start.Broadcasts.class})
public class GimbalRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** 6.8 V and below show 0 %, 8.2 V and above 100 %, between them the share of the range. */
    @Test
    public void batteryVoltsToPercentAtTheEnds() {
        ProtocolUtils protocol = new ProtocolUtils(app);
        // Values are tenths of a volt. For example, 75 means 7.5 V, which is 0.7 V into the 1.4 V
        // range from 6.8 to 8.2, hence 50%.
        int[] volts10 = {60, 68, 75, 82, 84};
        String[] shown = {"0%", "0%", "50%", "100%", "100%"};
        for (int i = 0; i < volts10.length; i++) {
            protocol.sendBroadcast(CMDUtils.getCMD((byte) 0x1A, (byte) volts10[i]));
            List<Intent> sent = shadowOf(app).getBroadcastIntents();
            // Only the latest broadcast is read, because the list keeps every intent sent so far;
            // the volts value labels a failing case.
            assertEquals(volts10[i] + "", shown[i], sent.get(sent.size() - 1).getStringExtra("com.redfox.data.battery"));
        }
    }

    /** A reply that matches no case sends nothing, and a device-type reply is only that. */
    @Test
    public void repliesSendOnlyTheirOwnAction() {
        ProtocolUtils protocol = new ProtocolUtils(app);
        protocol.sendBroadcast(CMDUtils.getCMD((byte) 0x1A, (byte) 75));
        protocol.sendBroadcast(CMDUtils.getCMD((byte) 0x11, (byte) 2));     // an unknown write status
        protocol.sendBroadcast(new byte[]{0x06});
        protocol.sendBroadcast(new byte[]{0x18});                          // a lone unknown byte
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The total of two holds only if the unknown write status and the lone unknown byte add no
        // broadcast.
        assertEquals(2, sent.size());

        List<Integer> commands = new ArrayList<>();
        OxygenConnectThread link = new OxygenConnectThread(app);
        link.setConnectCallback(new OxygenConnectThread.ConnectCallback() {
            public void onSuccess() {
            }

            public void onFailure() {
            }

            public void onBoolean(byte cmd, boolean flag) {
            }

            public void onString(String str) {
            }

            public void onInteger(byte cmd, int code) {
                commands.add((int) cmd);
            }
        });
        link.sendBroadcast(CMDUtils.getCMD((byte) 0x10, (byte) 2));
        // Idling the main looper runs anything posted there, so an onInteger call posted to the
        // main thread would be recorded before the checks below.
        shadowOf(Looper.getMainLooper()).idle();
        sent = shadowOf(app).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals(OxygenConnectThread.ACTION_DEVICE_TYPE, last.getAction());
        assertEquals(2, last.getIntExtra(OxygenConnectThread.DATA_DEVICE_TYPE, 0));
        // A device-type reply fires no onInteger callback; it is delivered only as the
        // ACTION_DEVICE_TYPE broadcast.
        assertEquals(new ArrayList<Integer>(), commands);
    }

    /** The app reads at most 20 bytes at a time and takes each read as one reply; another device leaving keeps the link. */
    @Test
    public void readsSplitAtTwentyBytes() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Gimbal gimbal = new Gimbal("00:1B:10:00:2A:01", "S2 Gimbal").inRange();
        BluetoothSPPService service = Robolectric.buildService(BluetoothSPPService.class).create().get();
        // In the calibrate state the service does not poll, so no requests of its own add
        // broadcasts during the count below.
        service.setBluetoothState(BluetoothSPPService.BLUETOOTH_STATE_CALIBRATE);     // no polling
        service.connectDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(gimbal.address));
        until("connected", () -> service.getBluetoothConnectState() == BluetoothSPPService.BLUETOOTH_CONNECT_STATE_CONNECTED);
        // The disconnect names a different address, so it must not drop the gimbal link.
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE,
                BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")));     // a headset leaves
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BluetoothSPPService.BLUETOOTH_CONNECT_STATE_CONNECTED, service.getBluetoothConnectState());
        // Earlier broadcasts are cleared, so the actions below come only from the burst.
        shadowOf(app).clearBroadcastIntents();
        byte[] battery = CMDUtils.getCMD((byte) 0x1A, (byte) 82);
        byte[] mode = CMDUtils.getCMD((byte) 0x34, (byte) 2);
        // 8 battery bytes plus 12 zero bytes fill exactly 20, so a 20-byte read gets battery and
        // padding, and the next read gets the 8-byte mode frame.
        gimbal.burst(battery, new byte[20 - battery.length], mode);         // 28 bytes in one write
        List<String> actions = new ArrayList<>();
        // The list is rebuilt on every poll, so it never holds the same intent twice.
        until("two reads", () -> {
            actions.clear();
            for (Intent intent : shadowOf(app).getBroadcastIntents()) {
                actions.add(intent.getAction());
            }
            return actions.size() >= 3;
        });
        // The first read yields the battery and focus-rate actions and the second the type-mode
        // action, in that order.
        assertEquals(Arrays.asList("com.redfox.action.data.battery", "action.focus.rate",
                "com.redfox.action.data.platform.typeMode"), actions.subList(0, 3));
    }
}
