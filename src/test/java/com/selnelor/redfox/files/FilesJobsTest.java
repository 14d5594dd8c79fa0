package com.selnelor.redfox.files;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.selnelor.camplayer.CameraActivity;
import com.selnelor.redfox.R;
import com.selnelor.redfox.application.RFApplication;
import com.selnelor.redfox.bluetooth.BluetoothSPPService;
import com.selnelor.redfox.standin.Camera;
import com.selnelor.redfox.standin.Socks;
import com.selnelor.redfox.view.FileSortActivity;
import com.selnelor.redfox.view.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The camera's files and the local gallery, each job from the launcher with the stand-in camera on Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
public class FilesJobsTest {
    private Camera camera;
    private MainActivity home;

    @Before
    public void start() throws Exception {
        camera = new Camera().start();
        assertTrue(Socks.inForce(Camera.IP, 80));
        camera.store("SING", 5);
        camera.store("NORM", 60);
        camera.store("B001", 5);
        RFApplication app = (RFApplication) RuntimeEnvironment.getApplication();
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setBSSID("00:00:5e:00:53:01");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        BluetoothSPPService service = Robolectric.buildService(BluetoothSPPService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothSPPService.class),
                service.onBind(new Intent(app, BluetoothSPPService.class)));
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void stop() {
        camera.stop();
    }

    @Test
    public void browse() throws Exception {
        home.findViewById(R.id.preview).performClick();
        CameraActivity cam = next(home, CameraActivity.class);
        idle(350);                                  // the camera screen ignores taps in its first 300 ms
        View b = shown(cam.getWindow().getDecorView(), R.id.btn_file);
        System.out.println("DEBUG " + b + " " + b.hasOnClickListeners() + " finishing=" + cam.isFinishing());
        click(cam, R.id.btn_file);
        System.out.println("DEBUG next " + shadowOf(cam).peekNextStartedActivity()+ " " + shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        FileSortActivity files = next(cam, FileSortActivity.class);
        RecyclerView grid = files.findViewById(R.id.recyclerView);
        until("listed", () -> grid.getAdapter().getItemCount() == 4);
    }

    /** Taps the shown view with the id (a screen may hold a hidden twin for the other orientation). */
    static void click(Activity activity, int id) {
        assertTrue(shown(activity.getWindow().getDecorView(), id).performClick());
    }

    static View shown(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void idle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        until("idle", () -> System.currentTimeMillis() >= end);
    }

    static void until(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out: " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // the app's clock runs with the wall's
        }
    }
}
