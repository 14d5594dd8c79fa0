/*
 * Runs each camera job through the app as a user would. MainActivity is resolved from the launcher
 * intent, its preview button starts CameraActivity, and each action is a click, tap or popup
 * choice checked against the Camera object's recorded state. setUp starts Camera, asserts
 * Socks.inForce for Camera.IP on ports 80 and 8000, and resets the G.dv fields the screens read.
 * It then creates BluetoothSPPService and MessageService by hand, because Robolectric only records
 * bind and start requests. The app's threads talk to the camera while the main looper stays
 * paused, so every wait (idle, waitFor, tap) alternates real sleeps with looper idling.
 */
package com.selnelor.camplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.selnelor.redfox.R;
import com.selnelor.redfox.biz.G;
import com.selnelor.redfox.bluetooth.BluetoothSPPService;
import com.selnelor.redfox.net.MessageService;
import com.selnelor.redfox.standin.Camera;
import com.selnelor.redfox.standin.Socks;
import com.selnelor.redfox.utils.Constants;
import com.selnelor.redfox.utils.SharedPreferenceUtils;
import com.selnelor.redfox.view.DefaultSettingActivity;
import com.selnelor.redfox.view.MainActivity;
import com.selnelor.redfox.view.ParameterActivity;
import com.selnelor.redfox.view.SettingActionCamActivity;
import com.selnelor.redfox.view.VideoDataRateActivity;
import com.selnelor.redfox.view.VideoEncodeActivity;
import com.selnelor.redfox.view.dialog.AlertNormalStyleDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/**
 * The camera jobs, each from the start: the launcher MainActivity, the preview button on
 * page 0, then CameraActivity, against the stand-in camera behind the loopback SOCKS endpoint.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraJobsTest.ParcelledBroadcast.class)
public class CameraJobsTest {
    /**
     * Android parcels a broadcast's intent when it is sent; the host hands on the sender's object.
     * OxygenConnectThread reuses one Intent for every broadcast, so the host needs the copy.
     */
    @Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
    public static class ParcelledBroadcast extends ShadowContextImpl {
        @Implementation
        @Override
        protected void sendBroadcast(Intent intent) {
            // new Intent(intent) copies action, extras and component at send time. Without the
            // copy, a queued broadcast would show the values of a later one sent through the same
            // object.
            super.sendBroadcast(new Intent(intent));
        }
    }

    /**
     * Built from the first entry of Constants.REDFOX_WIFI_MAC, which makes the preview button open
     * the camera screen. OTHER_AP instead leads to the Wi-Fi settings.
     */
    private static final String CAMERA_AP = Constants.REDFOX_WIFI_MAC[0] + ":01";
    private static final String OTHER_AP = "02:1a:11:f0:00:07";

    private Application app;
    private Camera camera;
    private ActivityController<MainActivity> main;
    /**
     * Set by openCamera. When set, tearDown closes it before MainActivity.
     */
    private ActivityController<CameraActivity> screen;
    /**
     * Stays null if MainActivity requested no MessageService start; tearDown checks for that.
     */
    private ServiceController<MessageService> messages;
    private ServiceController<BluetoothSPPService> spp;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        camera = new Camera().start();
        assertTrue(Socks.inForce(Camera.IP, 80));
        assertTrue(Socks.inForce(Camera.IP, 8000));
        // Each test starts in mode 0 with workState 3 and with no card read yet. workState 3 is
        // the value shoot waits for as idle.
        G.dv.mode = 0;
        G.dv.workState = 3;
        G.dv.sdCardInfo = null;
        G.dv.isThirdAxis = false;
        G.dv.isSleeping = false;
        // The phone starts on the camera's access point, so the preview button opens
        // CameraActivity rather than the Wi-Fi settings.
        accessPoint(CAMERA_AP);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Resolving the launcher entry checks that the manifest makes MainActivity the app's entry
        // point, instead of building that class directly.
        ResolveInfo info = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
        assertEquals(MainActivity.class.getName(), info.activityInfo.name);
        // The binder from onBind is registered below, so MainActivity's bindService connects to
        // this instance.
        spp = Robolectric.buildService(BluetoothSPPService.class).create(); // Android binds it for MainActivity
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothSPPService.class), spp.get().onBind(null));
        main = Robolectric.buildActivity(MainActivity.class, launcher.setClassName(app, info.activityInfo.name)).setup();
        // Drains every service start MainActivity requested during setup and creates
        // MessageService from its own recorded intent.
        for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; ) {
            if (MessageService.class.getName().equals(s.getComponent().getClassName())) {
                messages = Robolectric.buildService(MessageService.class, s).create();
            }
        }
    }

    @After
    public void tearDown() {
        // CameraActivity, on top, is closed before MainActivity.
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        main.pause().stop().destroy();
        // Runs queued main-thread work so callbacks posted during destroy finish before the
        // services and the camera go away.
        idle(300);
        if (messages != null) {
            messages.destroy();
        }
        spp.destroy();
        camera.stop();
    }

    /** Puts the phone on the access point with this BSSID, at 192.168.0.100. */
    private void accessPoint(String bssid) throws Exception {
        // The WifiManager then reports this info to the app as its current connection.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setBSSID(bssid);
        shadowOf(info).setInetAddress(InetAddress.getByAddress(new byte[]{(byte) 192, (byte) 168, 0, 100}));
        shadowOf((WifiManager) app.getSystemService(WifiManager.class)).setConnectionInfo(info);
    }

    /** The preview button on page 0, then the camera screen it opens, with its surface ready. */
    private CameraActivity openCamera() {
        main.get().findViewById(R.id.preview).performClick();
        // Robolectric records the started activity rather than creating it, so the activity is
        // built from the recorded intent.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), next.getComponent().getClassName());
        screen = Robolectric.buildActivity(CameraActivity.class, next).setup();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((android.view.SurfaceView) screen.get().findViewById(R.id.surface)).getFakeSurfaceHolder();
        // Robolectric creates no real surface, so the size change is emitted by hand. The wait
        // below returns once the camera has at least one registered client.
        holder.emitSurfaceChanged(PixelFormat.RGBA_8888, 1080, 608);
        waitFor("registered with the camera", () -> !camera.clients.isEmpty());
        return screen.get();
    }

    private static void idle(long ms) {
        // Alternates advancing the main looper's clock by 50 ms with 20 ms of real sleep, so
        // background threads get wall time to post work that the next idleFor runs. For example,
        // idle(300) runs at most 15 rounds, so the looper clock can move up to 750 ms, more than
        // the wall time.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep(20);
        }
        // A final idle() runs whatever became due at the last clock advance.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(String what, BooleanSupplier ok) {
        waitFor(what, 10000, ok);
    }

    private static void waitFor(String what, long ms, BooleanSupplier ok) {
        long end = System.currentTimeMillis() + ms;
        // The condition is checked after each idle(30) and before the deadline. A result that
        // arrives during the last idle is still seen.
        while (!ok.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for: " + what);
            }
            idle(30);
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Turns an interrupt into a test failure instead of letting the wait end early.
            throw new AssertionError(e);
        }
    }

    /** A tap as a user makes it: the screen ignores taps closer than 300 ms (on the host's clock). */
    private static void tap(View view) {
        waitFor("a clickable " + view, view::isClickable);
        // Moves the looper clock 320 ms, past the 300 ms gap the screen requires, so this tap is
        // not dropped as a repeat of the previous one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(320));
        assertTrue(view.performClick());
        idle(50);
    }

    private View view(int id) {
        // Searches only inside layout_port, so a view with the same id elsewhere on the screen is
        // never picked.
        return screen.get().findViewById(R.id.layout_port).findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private boolean toasted(int res) {
        String text = app.getString(res);
        for (Toast toast : shadowOf(app).getShownToasts()) {
            View v = toast.getView();
            // A toast with a TextView is matched by its own text. A toast without one falls back
            // to Robolectric's latest toast text, so for those only the newest can match.
            if (v instanceof TextView ? text.contentEquals(((TextView) v).getText()) : text.equals(ShadowToast.getTextOfLatestToast())) {
                return true;
            }
        }
        return false;
    }

    private long files(String prefix) {
        synchronized (camera) {
            // Counts names containing "/" + prefix, for example "/SING" for photos. The count is
            // taken while holding the Camera object's monitor.
            return camera.files.keySet().stream().filter(n -> n.contains("/" + prefix)).count();
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, Class<?> type, String name) throws Exception {
        // getDeclaredField finds only fields declared on that exact class, not inherited ones. An
        // owner of null reads a static field, as player() does.
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }

    /** The items of the popup the screen opened last (OptionsWindow, Subwindow). */
    private static RecyclerView popupList() {
        // The latest popup Robolectric recorded may fill its rows later. The wait ensures at least
        // one row exists before callers index into it.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView list = popup.getContentView().findViewById(R.id.recycler_view);
        waitFor("popup items", () -> list.getChildCount() > 0);
        return list;
    }

    // The camera's Wi-Fi opens the camera screen; another access point the Wi-Fi settings.
    @Test
    public void recognisesTheCameraWifi() throws Exception {
        // On another access point, the same button opens only the system Wi-Fi settings.
        accessPoint(OTHER_AP);
        main.get().findViewById(R.id.preview).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        accessPoint(CAMERA_AP);
        CameraActivity activity = openCamera();
        assertFalse(activity.isFinishing());
    }

    // Live preview of the mode's stream, card, battery, resolution and gimbal mode, refreshed.
    @Test
    public void livePreview() throws Exception {
        // Gimbal mode 1 on the camera is expected to show as the course-mode label below.
        camera.gimbal.mode = 1;
        CameraActivity activity = openCamera();
        waitFor("the player playing", () -> player() != null && player().isPlaying());
        // Reaches through HiCamPlayer's private engine to the PLMediaPlayer source, to check the
        // URL opened for the mode set in setUp.
        assertEquals("rtsp://192.168.0.1:554/livestream/12", field(field(player(), HiCamPlayer.class, "engine"),
                com.pili.pldroid.player.PLMediaPlayer.class, "source"));
        waitFor("card usage", () -> "2.0G/29.3G".equals(text(R.id.SDCard_info)));
        waitFor("battery", () -> "80%".equals(text(R.id.battery_num)));
        waitFor("resolution", () -> "12M".equals(text(R.id.tv_resolution)));
        waitFor("gimbal mode", () -> app.getString(R.string.oxygen_gimbal_mode_course).equals(text(R.id.gimbal_mode)));
        // Changed after the screen has read 80%. The 7000 ms wait bounds how long the screen may
        // take to read the battery again.
        camera.battery = 55;
        waitFor("battery refreshed", 7000, () -> "55%".equals(text(R.id.battery_num)));
        // the player failing: four retries in a row, then the retry / quit dialog; quit leaves
        for (int i = 0; i < CameraActivity.RECONN_TIME; i++) {
            activity.cameraPlayerConnFailure();
            assertFalse(ShadowDialog.getLatestDialog() instanceof AlertNormalStyleDialog);
        }
        activity.cameraPlayerConnFailure();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        assertTrue(activity.isFinishing());
    }

    private static HiCamPlayer player() {
        try {
            // player is a static field of CameraActivity, so null is passed as owner. Reflection
            // errors become AssertionError, since the lambdas using this cannot throw checked
            // exceptions.
            return field(null, CameraActivity.class, "player");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Shutter in the current mode: a photo, or start, wait, stop; each file appears on the card. */
    private void shoot(int mode, String prefix, long count, int recordingState) {
        // The app's G.dv.mode and the camera's workMode must both reach the mode before shooting.
        waitFor("mode " + mode, () -> G.dv.mode == mode && camera.workMode == mode);
        long before = files(prefix);
        tap(view(R.id.cam_action));
        // A recordingState below 0 means a single shot. Otherwise the app must report that
        // workState first. Mode 1 gets no stop tap, because its file is expected without one;
        // other modes record for 600 ms of wall time before the stop tap.
        if (recordingState >= 0) {
            waitFor("recording in mode " + mode, () -> G.dv.workState == recordingState);
            if (mode != 1) {
                sleep(600);
                tap(view(R.id.cam_action));
            }
        }
        // The count must rise by exactly count (for example 5 for burst mode 10), and the camera's
        // recording field must be back below 0.
        waitFor(prefix + " files", () -> files(prefix) == before + count && camera.recording < 0);
        waitFor("idle", () -> G.dv.workState == 3);
    }

    // A photo or a recording in each of the nine work modes; the camera's error codes.
    @Test
    public void shootsInEveryMode() throws Exception {
        // Keys begin with the work mode number, as 10/1 does for burst below. These set values for
        // modes 1, 11 and 12, which are shot later.
        camera.parameters.put("1/1", "2S");
        camera.parameters.put("11/2", "0.5S");
        camera.parameters.put("12/3", "1S");
        CameraActivity activity = openCamera();
        shoot(0, "SING", 1, -1);
        waitFor("saved", () -> toasted(R.string.hint_save_success));
        camera.workMode = 2;
        // camera.workMode is set first so the command reports mode 2, and shoot then waits for
        // G.dv.mode to follow.
        camera.command(2); // RAW taken on the camera itself: the app follows the camera's mode
        shoot(2, "SING", 1, -1);
        // setWorkMode takes a position in the screen's mode list, not a work mode number. Position
        // 2 leads to mode 10 here, while the same position leads to mode 22 after mode_chg.
        activity.setWorkMode(2);
        shoot(10, "B001", 5, -1);
        activity.setWorkMode(4);
        shoot(1, "DLAY", 1, 2);
        activity.setWorkMode(3);
        shoot(11, "L001", 1, 1);
        activity.setWorkMode(1);
        shoot(12, "C001", 1, 6);
        // Switches to the other group of modes, where the shutter starts in mode 20.
        tap(view(R.id.mode_chg));
        shoot(20, "NORM", 1, 0);
        activity.setWorkMode(1);
        shoot(24, "SLOW", 1, 0);
        activity.setWorkMode(2);
        shoot(22, "LPSE", 1, 5);
        camera.sdState = 2; // the card pulled out since the last check: the camera refuses
        tap(view(R.id.cam_action));
        waitFor("no card error", () -> toasted(R.string.error_no_sd));
        // Exactly one LPSE file remains, the one from the earlier shoot; the refused command added
        // none.
        assertEquals(0, files("LPSE") - 1);
    }

    // The app's own card checks before a command: no card (2, 3), full (1 while idle), < 150 MB free.
    @Test
    public void cardChecksBeforeShooting() {
        openCamera();
        waitFor("card read", () -> G.dv.sdCardInfo != null);
        // Each row is {sdState, total, used} and pairs with the toast at the same index. States 2
        // and 3 mean no card, and state 1 with 10 free means full. State 0 with 30000 − 29851 =
        // 149 free is below 150.
        int[][] cards = {{2, 0, 0}, {3, 0, 0}, {1, 30000, 29990}, {0, 30000, 29851}};
        int[] toasts = {R.string.no_sd_card, R.string.no_sd_card, R.string.sd_full, R.string.sd_full};
        for (int i = 0; i < cards.length; i++) {
            // Both toast records are cleared so toasted() can match only this round's toast.
            ShadowToast.reset();
            shadowOf(app).getShownToasts().clear();
            G.SdCardInfo card = new G.SdCardInfo();
            card.sdState = cards[i][0];
            card.total = cards[i][1];
            card.used = cards[i][2];
            // Card values are set both on the camera and in G.dv, so neither source reports a
            // different card.
            camera.sdTotal = card.total;
            camera.sdUsed = card.used;
            G.dv.sdCardInfo = card;
            tap(view(R.id.cam_action));
            int toast = toasts[i];
            waitFor("card check " + i, () -> toasted(toast));
        }
        // None of the four refused rounds took a photo.
        assertEquals(0, files("SING"));
        camera.sdUsed = 29850; // 150 MB free is enough
        // 30000 − 29850 = 150 free passes, whereas 149 above was refused.
        G.dv.sdCardInfo.used = 29850;
        G.dv.sdCardInfo.sdState = 0;
        tap(view(R.id.cam_action));
        waitFor("photo", () -> files("SING") == 1);
    }

    // The resolution popup and a mode's parameter popup set the camera.
    @Test
    public void changesModeAndParameters() {
        CameraActivity activity = openCamera();
        waitFor("resolution", () -> "12M".equals(text(R.id.tv_resolution)));
        tap(view(R.id.resolution));
        // The pic_resolutin group holds three choices; index 2 is the one expected to set 8M.
        ViewGroup choices = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.pic_resolutin);
        waitFor("resolution choices", () -> choices.getChildCount() == 3);
        tap(choices.getChildAt(2));
        waitFor("8M set", () -> "8M".equals(camera.parameters.get("0/0")) && "8M".equals(text(R.id.tv_resolution)));
        // Position 2 on the indicator is expected to switch the camera to mode 10 and open its
        // popup.
        activity.onItemClick(view(R.id.indicate_view), 2); // burst: its count / seconds popup
        waitFor("burst mode", () -> camera.workMode == 10);
        // Half a second of looper and wall time lets the popup open before popupList reads the
        // latest one.
        idle(500);
        RecyclerView list = popupList();
        // Row 3 of four reads 10P/2S. It maps to 10_2, which the camera stores under 10/1 and the
        // app keeps in modeConfig.subOptionValue for mode 10.
        waitFor("burst choices", () -> list.getChildCount() == 4 && "10P/2S".equals(((TextView) list.getChildAt(3).findViewById(R.id.item)).getText().toString()));
        tap(list.getChildAt(3).findViewById(R.id.item));
        waitFor("burst set", () -> "10_2".equals(camera.parameters.get("10/1")) && "10_2".equals(G.dv.modeConfig.subOptionValue.get(10)));
    }

    /** The screen the app started last, created as Android would. */
    private <T extends Activity> T started(Class<T> type) {
        // Each call consumes the next recorded start, so calls must follow the order in which the
        // app started screens.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private <T extends Activity> T row(ListView list, int position, Class<T> type) {
        // Builds the row view from the adapter and clicks it, with position also passed as id. The
        // screen it starts is then read by started().
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return started(type);
    }

    private static boolean shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    // Camera settings: video encode, bit rate, auto power-off, default preview / download quality.
    @Test
    public void cameraSettings() {
        openCamera();
        tap(view(R.id.btn_setting));
        // Rows 0 to 3 of this one list are opened in turn: encode, data rate, auto power-off and
        // defaults.
        ListView rows = started(SettingActionCamActivity.class).findViewById(android.R.id.list);
        VideoEncodeActivity encode = row(rows, 0, VideoEncodeActivity.class);
        waitFor("H.264 shown", () -> shown(encode, R.id.h264_img) && !shown(encode, R.id.h265_img));
        tap(encode.findViewById(R.id.h265));
        waitFor("H.265 set", () -> camera.encode == 1 && shown(encode, R.id.h265_img));
        VideoDataRateActivity rate = row(rows, 1, VideoDataRateActivity.class);
        waitFor("60 Mbps shown", () -> shown(rate, R.id.data_rate_60_img) && !shown(rate, R.id.data_rate_100_img));
        tap(rate.findViewById(R.id.data_rate_100));
        waitFor("100 Mbps set", () -> camera.bitrate == 1 && shown(rate, R.id.data_rate_100_img));
        ListView times = row(rows, 2, ParameterActivity.class).findViewById(R.id.parameters);
        // Position 4 is the choice expected to set autoShutdown to 5 on the camera.
        times.performItemClick(null, 4, 4);
        waitFor("5 min set", () -> camera.autoShutdown == 5);
        DefaultSettingActivity defaults = row(rows, 3, DefaultSettingActivity.class);
        tap(defaults.findViewById(R.id.preview_video_720p));
        tap(defaults.findViewById(R.id.download_video_orignal));
        assertTrue(shown(defaults, R.id.preview_video_720p_img) && shown(defaults, R.id.download_video_orignal_img));
        // The download choice is also stored in shared preferences as download.original.
        assertEquals("download.original", new SharedPreferenceUtils(app).getVideoDownloadConfig());
    }

    // The options popup: grid lines on and off, then power the camera off.
    @Test
    public void gridAndPowerOff() {
        openCamera();
        // Looked up on the whole screen, not inside layout_port as view() does.
        View grid = screen.get().findViewById(R.id.gridline);
        assertEquals(View.GONE, grid.getVisibility());
        tap(view(R.id.options));
        // Row 1 of the options popup toggles grid lines, and row 0 powers off. The popup is
        // reopened before each choice.
        tap(popupList().getChildAt(1).findViewById(R.id.icon));
        assertEquals(View.VISIBLE, grid.getVisibility());
        tap(view(R.id.options));
        tap(popupList().getChildAt(1).findViewById(R.id.icon));
        assertEquals(View.GONE, grid.getVisibility());
        tap(view(R.id.options));
        tap(popupList().getChildAt(0).findViewById(R.id.icon));
        waitFor("camera off", () -> camera.poweredOff);
    }

    // The built-in gimbal: its mode, third axis, lock, recentre; offline when heartbeats stop.
    @Test
    public void builtInGimbal() {
        openCamera();
        waitFor("gimbal mode", () -> app.getString(R.string.mode0Normal).equals(text(R.id.gimbal_mode)));
        waitFor("third axis support", () -> G.dv.isSupportThirdAxis);
        tap(view(R.id.options));
        // Three rows before the third axis is on; turning it on adds a fourth, the lock.
        assertEquals(3, popupList().getAdapter().getItemCount());
        tap(popupList().getChildAt(2).findViewById(R.id.icon));
        waitFor("third axis on", () -> camera.gimbal.thirdAxis && G.dv.isThirdAxis);
        waitFor("lock item", () -> popupList().getAdapter().getItemCount() == 4);
        tap(popupList().getChildAt(3).findViewById(R.id.icon));
        waitFor("locked", () -> camera.gimbal.locked);
        tap(view(R.id.power_off)); // the gimbal's mode list: sleep
        // Child 3 of the popup's content is sleep, expected to set gimbal mode 4.
        tap(((ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView()).getChildAt(3));
        waitFor("asleep", () -> camera.gimbal.mode == 4 && G.dv.isSleeping
                && app.getString(R.string.oxygen_gimbal_mode_sleep).equals(text(R.id.gimbal_mode)));
        // the rocker pushed up recentres (nothing in the app shows the rocker: its layout has it gone)
        View rocker = view(R.id.rocker_view);
        rocker.setVisibility(View.VISIBLE);
        // Idling lays the now visible rocker out so it has a size, and the touch starts at its
        // centre.
        idle(100);
        float x = rocker.getWidth() / 2f, y = rocker.getHeight() / 2f;
        rocker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // Moves to a quarter of the height with little sideways motion, which the rocker treats as
        // pushed up.
        rocker.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, x + 2, y / 4, 0));
        waitFor("recentred", () -> camera.gimbal.recentred > 0);
        rocker.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, x + 2, y / 4, 0));
        AtomicBoolean offline = new AtomicBoolean();
        // Registered only now, so no earlier broadcast can set offline.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                offline.set(true);
            }
        }, new IntentFilter("action.heart.pack.offline"), Context.RECEIVER_EXPORTED);
        camera.gimbal.answerHeartbeat = false;
        // Twice the default 10 s wait.
        waitFor("offline", 20000, offline::get);
    }

    // The camera's Wi-Fi gone: back to MainActivity with a toast.
    @Test
    public void cameraOfflineReturnsToMain() throws Exception {
        CameraActivity activity = openCamera();
        // Leaving the camera's access point is what the screen is expected to notice as the camera
        // going offline.
        accessPoint(OTHER_AP);
        waitFor("screen closed", activity::isFinishing);
        assertTrue(toasted(R.string.camera_activity_device_off_line));
        // The recorded start is the return to MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
