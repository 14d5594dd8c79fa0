/*
 * Checks the app's upgrade check at start-up against the local VendorWeb server. A published
 * release above the installed version opens an AppUpgradeDialog: its positive button downloads the
 * APK and starts an install intent, and its negative button stops the check on later starts. A
 * release equal to the installed one gives the "latest" toast instead. With no release published,
 * neither a dialog, nor the toast, nor the callback appears. Every wait goes through Web.until,
 * which idles the main looper so the app's network replies get delivered.
 */
package com.selnelor.redfox.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.selnelor.redfox.R;
import com.selnelor.redfox.standin.VendorWeb;
import com.selnelor.redfox.utils.AppUpgrade;
import com.selnelor.redfox.view.MainActivity;
import com.selnelor.redfox.view.dialog.AppUpgradeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** The upgrade check at start-up, and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class AppUpgradeTest {

    @Test
    public void newerReleaseIsOfferedDownloadedAndDeclinedForGood() throws Exception {
        VendorWeb web = Web.server();
        // Version code 2 is above the code 1 / "1.0.0" that the next test publishes as the
        // installed version, so the check offers this release.
        web.publishApp(2, "1.1", "Faster previews");
        MainActivity main = Web.start();
        AppUpgradeDialog dialog = offered();
        assertEquals("Faster previews", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        dialog.findViewById(R.id.positive).performClick();
        // The download runs off the main thread and the install intent is started only after it
        // finishes, so the test polls for it instead of reading it at once.
        Web.until("the APK opens", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The intent's data points at the saved APK. Matching its bytes against what the server
        // serves for that path shows the whole file arrived.
        assertArrayEquals(web.file("/app/RedFox_1.1.apk"), Files.readAllBytes(new File(install.getData().getPath()).toPath()));

        // Clears the dialogs Robolectric has recorded, so offered() on the next start can't return
        // the first run's dialog.
        ShadowDialog.reset();
        Web.start();
        offered().findViewById(R.id.negative).performClick();
        // Requests from the earlier starts are dropped so only the third start is checked. The
        // device-mac.php fetch shows that start's network calls have begun, and settle gives a
        // late upgrade request time to appear before asserting that none was sent.
        web.requests.clear();
        Web.start();
        Web.until("the MAC list is fetched", () -> web.requests.toString().contains("device-mac.php"));
        Web.settle();
        assertFalse(web.requests.toString().contains("android-app.php"));
    }

    @Test
    public void theInstalledVersionIsReportedLatest() throws Exception {
        VendorWeb web = Web.server();
        web.publishApp(1, "1.0.0", "same as installed");   // the comparison itself: AppVersionTest
        MainActivity main = Web.start();
        String latest = main.getString(R.string.toast_app_lastest);
        Web.until("the app is reported latest", () -> latest.equals(Web.toast()));
        assertFalse(ShadowDialog.getLatestDialog() instanceof AppUpgradeDialog);
    }

    @Test
    public void anotherErrorCodeOffersNothing() throws Exception {
        VendorWeb web = Web.server();                      // no release: the vendor answers 404
        MainActivity main = Web.start();
        boolean[] called = {false};
        AppUpgrade.checkUpdate(main, () -> called[0] = true);
        // Two android-app.php requests are awaited: one from the check that Web.start triggers and
        // one from the explicit call above.
        Web.until("the vendor answers", () -> web.requests.stream().filter(r -> r.contains("android-app.php")).count() == 2);
        Web.settle();
        assertFalse(called[0]);
        assertNull(ShadowDialog.getLatestDialog());
        // Passes also when no toast was shown at all; the point is that the server's 404 is not
        // reported as "latest".
        assertFalse(main.getString(R.string.toast_app_lastest).equals(Web.toast()));
    }

    /**
     * Waits until the latest dialog is a showing AppUpgradeDialog and returns it. If none appears
     * within Web.until's limit, the test fails with the "timed out" message.
     */
    private static AppUpgradeDialog offered() throws InterruptedException {
        Web.until("the upgrade is offered", () -> ShadowDialog.getLatestDialog() instanceof AppUpgradeDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return (AppUpgradeDialog) dialog;
    }
}
