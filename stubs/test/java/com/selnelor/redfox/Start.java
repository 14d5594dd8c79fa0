package com.selnelor.redfox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.selnelor.redfox.bluetooth.BluetoothSPPService;
import com.selnelor.redfox.standin.Camera;
import com.selnelor.redfox.standin.Gimbal;
import com.selnelor.redfox.standin.Socks;
import com.selnelor.redfox.standin.VendorWeb;
import com.selnelor.redfox.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;

/**
 * The host part of starting the app, as Android does it: Robolectric creates the Application that the
 * manifest names, this resolves the MAIN/LAUNCHER intent through the package manager, launches that
 * activity, prints what its screen shows and saves a screenshot. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {Gimbal.Link.class, Gimbal.Radio.class, Start.Broadcasts.class})
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new Camera().start(); // the stand-in camera, reached through the loopback SOCKS endpoint
        VendorWeb.start();    // the stand-in vendor web services, reached the same way
        WifiInfo wifi = ShadowWifiInfo.newInstance(); // the phone on the camera's access point
        shadowOf(wifi).setBSSID(Constants.REDFOX_WIFI_MAC[0] + ":01");
        shadowOf(wifi).setInetAddress(InetAddress.getByAddress(new byte[]{(byte) 192, (byte) 168, 0, 100}));
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        new Gimbal("00:1B:10:00:2A:01", "S2 Gimbal").inRange(); // the stand-in gimbal, found by discovery
        Activity activity = launch(System.getProperty("launcher"));
        View root = activity.getWindow().getDecorView();
        print(root, "");
        File shot = new File(System.getProperty("start.screenshot", "target/start.png")).getAbsoluteFile();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(shot)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + shot);
    }

    /** Launches the MAIN/LAUNCHER activity named by its simple name (the first one if null). */
    public static Activity launch(String launcherName) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        Socks.start(); // every host the app names goes to loopback: a stand-in there, or refused
        // Android creates a bound service on its first bind; the app's screens bind its Bluetooth service
        BluetoothSPPService service = Robolectric.buildService(BluetoothSPPService.class).create().get();
        // Unlike Android, the service exists before anything binds, and every bind to it gets this
        // one binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothSPPService.class),
                service.onBind(new Intent(app, BluetoothSPPService.class)));
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo info = null;
        for (ResolveInfo each : app.getPackageManager().queryIntentActivities(launcher, 0)) {
            // Unlike a home screen, which lists every launcher, this starts only one: a name that
            // matches none falls back to the first, and of several matches the last wins.
            if (info == null || each.activityInfo.name.endsWith("." + launcherName)) {
                info = each;  // the first launcher, or the one named (-Dlauncher=<simple name>)
            }
        }
        String name = info.activityInfo.name;
        System.out.println("launcher: " + name);
        Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, launcher.setClassName(info.activityInfo.packageName, name)).setup().get();
    }

    /** As on Android, a broadcast carries a copy of its Intent (it crosses the system), not the sender's object. */
    @Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
    public static class Broadcasts extends ShadowContextImpl {
        @Implementation
        @Override
        protected void sendBroadcast(Intent intent) {
            super.sendBroadcast(new Intent(intent));
        }
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + "text: " + ((TextView) view).getText());
        }
        if (view.isClickable() && view.isEnabled() || view instanceof CompoundButton) {
            String id = view.getId() == View.NO_ID ? view.getClass().getSimpleName()
                    : view.getResources().getResourceEntryName(view.getId());
            System.out.println(indent + "control: " + id + (view instanceof CompoundButton
                    ? (((CompoundButton) view).isChecked() ? " (on)" : " (off)") : ""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
