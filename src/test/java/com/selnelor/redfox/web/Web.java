package com.selnelor.redfox.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.selnelor.redfox.bluetooth.BluetoothSPPService;
import com.selnelor.redfox.standin.Socks;
import com.selnelor.redfox.standin.VendorWeb;
import com.selnelor.redfox.utils.FileUtil;
import com.selnelor.redfox.view.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.function.BooleanSupplier;

/** What the web job tests share: the stand-in vendor server, the start, following the screens. */
final class Web {
    private Web() {
    }

    /** The stand-in web server with its published content; every host goes to it on loopback. */
    static VendorWeb server() throws Exception {
        VendorWeb web = VendorWeb.start();
        for (String host : VendorWeb.HOSTS) {
            assertTrue(host, Socks.inForce(host, 80) && Socks.inForce(host, 443));
        }
        return web;
    }

    /**
     * The app as the launcher starts it: Android creates the Bluetooth service it binds, and the
     * phone's card keeps the path the app took when it first ran (FileUtil holds it).
     */
    static MainActivity start() {
        // The external storage is pointed at FileUtil's folder, so paths the app builds from it
        // match FileUtil's constants.
        File card = new File(FileUtil.ABSOLUTE_PATH);
        card.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(card.toPath());
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric doesn't create a bound service by itself. Registering the binder lets
        // MainActivity's bind connect.
        BluetoothSPPService service = Robolectric.buildService(BluetoothSPPService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothSPPService.class),
                service.onBind(new Intent(app, BluetoothSPPService.class)));
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Carries the launcher's action and category as the home screen sends them. setup() runs
        // create, start and resume and makes the screen visible.
        return Robolectric.buildActivity(MainActivity.class, launcher.setClass(app, MainActivity.class)).setup().get();
    }

    /** The activity from started last, checked to be a type, created and shown as Android does. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Checks the class before building, so a wrong screen fails here with its name.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The text of the toast shown last (the app's own toasts carry it in their view). */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // The app's own toasts carry their text in a custom view. Others fall back to
        // Robolectric's recorded text.
        if (toast != null && toast.getView() instanceof TextView) {
            return ((TextView) toast.getView()).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** Gives replies under way the time to come back and runs them. */
    static void settle() throws InterruptedException {
        // Replies arrive on background threads. The sleep lets them post, then idle() runs what
        // they posted on the main looper.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done holds (the app's network replies come back through it). */
    static void until(String what, BooleanSupplier done) throws InterruptedException {
        // 10 s deadline. Each round sleeps 20 ms and then runs what network callbacks posted to
        // the main looper, since done reads state they set.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            // Fails with the condition's name, so a timeout says what never happened.
            assertTrue("timed out: " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
