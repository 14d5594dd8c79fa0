package com.selnelor.redfox.gimbal;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.selnelor.redfox.R;
import com.selnelor.redfox.Start;
import com.selnelor.redfox.standin.Gimbal;
import com.selnelor.redfox.standin.Socks;
import com.selnelor.redfox.standin.VendorWeb;
import com.selnelor.redfox.utils.SpeechUtil;
import com.selnelor.redfox.view.BluetoothScanSPPActivity;
import com.selnelor.redfox.view.HandGimbalActivity;
import com.selnelor.redfox.view.OneKeyAdjustSPPActivity;
import com.selnelor.redfox.view.SettingActivity;
import com.selnelor.redfox.view.UpdateSPPActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The S2 gimbal's jobs, each from the start, with the stand-in gimbal near the phone. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Gimbal.Link.class, Gimbal.Radio.class, Start.Broadcasts.class})
public class GimbalJobsTest {
    private Gimbal gimbal;
    private HandGimbalActivity home;

    @Before
    public void start() throws Exception {
        Field speech = SpeechUtil.class.getDeclaredField("speechUtil");  // a new process: no prompt player yet
        speech.setAccessible(true);
        speech.set(null, null);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        gimbal = new Gimbal("00:1B:10:00:2A:01", "S2 Gimbal").inRange();
        home = (HandGimbalActivity) Start.launch("HandGimbalActivity");
    }

    /** Job 1: scan, tap the gimbal, connected; disconnect; a new scan connects the remembered one by itself. */
    @Test
    public void scanConnectAutoConnectDisconnect() throws Exception {
        BluetoothScanSPPActivity scan = connect(true);
        home.findViewById(R.id.conn).performClick();                      // disconnect
        until("disconnected", () -> text(home, R.id.version).equals(home.getString(R.string.text_disconnected)));
        scan.findViewById(R.id.bluetooth_switch).performClick();          // scan off: list cleared
        assertEquals(0, ((ListView) scan.findViewById(R.id.bluetooth_device_list)).getCount());
        scan.findViewById(R.id.bluetooth_switch).performClick();          // scan on: found, remembered
        until("connected again", () -> text(home, R.id.version).equals(home.getString(R.string.title_connected)));
    }

    /** Job 2: battery and mode shown while connected; a voice prompt on a mode change with the voice switch on. */
    @Test
    public void batteryModeAndVoicePrompt() throws Exception {
        home.findViewById(R.id.setting).performClick();
        SettingActivity setting = next(home, SettingActivity.class);
        setting.findViewById(R.id.voice_broadcast_go).performClick();   // voice on
        setting.finish();
        connect(false);
        gimbal.volts10 = 82;
        until("battery", () -> text(home, R.id.battery).endsWith(" 100%"));
        gimbal.volts10 = 75;
        until("battery", () -> text(home, R.id.battery).endsWith(" 50%"));
        gimbal.mode = 2;
        until("mode", () -> text(home, R.id.type_mode).equals(home.getString(R.string.mode23Normal)));
        SoundPool prompts = field(SpeechUtil.getInstance(home), "soundPool");
        assertTrue(shadowOf(prompts).wasResourcePlayed(R.raw.en_3));
    }

    /** Job 3: one-key calibration begins, reports progress, and ends done. */
    @Test
    public void oneKeyCalibration() throws Exception {
        connect(false);
        home.findViewById(R.id.setting).performClick();
        SettingActivity setting = next(home, SettingActivity.class);
        setting.findViewById(R.id.onekey_adjust).performClick();
        OneKeyAdjustSPPActivity adjust = next(setting, OneKeyAdjustSPPActivity.class);
        adjust.findViewById(R.id.adjust).performClick();
        String adjusting = adjust.getString(R.string.text_one_key_adjusting);
        boolean[] seen = new boolean[1];
        until("calibrated", () -> (seen[0] |= text(adjust, R.id.adjust).equals(adjusting))
                && text(adjust, R.id.hint).equals(adjust.getString(R.string.text_one_key_adjust_finish)));
        assertEquals(1, gimbal.calibrations);
    }

    /** Job 5: the gimbal's version, the latest from the web, the download and a block transfer with one resend. */
    @Test
    public void firmwareUpdate() throws Exception {
        VendorWeb web = VendorWeb.start();
        assertTrue(Socks.inForce("www.gimbal-vendor.example", 80) && Socks.inForce("update.gimbal-vendor.example", 80));
        connect(false);
        home.findViewById(R.id.setting).performClick();
        SettingActivity setting = next(home, SettingActivity.class);
        setting.findViewById(R.id.firmware_update).performClick();
        UpdateSPPActivity update = next(setting, UpdateSPPActivity.class);
        until("current version", () -> text(update, R.id.currentVersionNum).equals("1.2.3"));
        update.findViewById(R.id.latestVersionNum).performClick();
        until("latest version", () -> text(update, R.id.latestVersionNum).equals("1.0.2"));
        gimbal.garble = 1;                                                 // the line spoils one block
        update.findViewById(R.id.button_update_firmware).performClick();
        until("updated", () -> text(update, R.id.update_hint).equals(update.getString(R.string.device_update_finish)));
        assertEquals("100%", text(update, R.id.schedule));
        assertEquals(1, gimbal.naks);
        assertEquals("S2_V102.bin", gimbal.firmwareName);
        assertArrayEquals(web.file("/share/S2_V102.bin"), gimbal.firmware);
    }

    /** From the home screen: the scan screen (auto-connect on or not), the gimbal found by discovery and tapped. */
    private BluetoothScanSPPActivity connect(boolean auto) throws InterruptedException {
        home.findViewById(R.id.conn).performClick();
        BluetoothScanSPPActivity scan = next(home, BluetoothScanSPPActivity.class);
        if (auto) {
            scan.findViewById(R.id.connecte_switch).performClick();
        }
        scan.findViewById(R.id.bluetooth_switch).performClick();
        ListView list = scan.findViewById(R.id.bluetooth_device_list);
        until("found", () -> list.getCount() == 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        until("connected", () -> text(home, R.id.version).equals(home.getString(R.string.title_connected)));
        return scan;
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) throws ReflectiveOperationException {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }

    /** Runs the main looper until done holds (the gimbal's replies reach the screens through it). */
    static void until(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out: " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
