/*
 * Runs the firmware update screen end to end against the vendor server and the test's Camera with
 * its gimbal. A refresh shows the installed and server versions, and the firmware list picks one
 * file per section. Both files download over HTTPS. The start button sends the gimbal file over
 * port 8000 before uploading the camera file, which the camera then runs. updateScreen keeps the
 * camera and the activity controller in fields so the @After method can shut them down. The second
 * test shows the begin button downloads by itself when nothing is on disk yet.
 */
package com.selnelor.redfox.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.selnelor.redfox.R;
import com.selnelor.redfox.Start;
import com.selnelor.redfox.standin.Camera;
import com.selnelor.redfox.standin.Socks;
import com.selnelor.redfox.standin.VendorWeb;
import com.selnelor.redfox.utils.FileUtil;
import com.selnelor.redfox.utils.SharedPreferenceUtils;
import com.selnelor.redfox.view.FirmwareListActivity;
import com.selnelor.redfox.view.MainActivity;
import com.selnelor.redfox.view.OxygenUpdateActivity;
import com.selnelor.redfox.view.adapter.SectionedRecyclerViewAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Camera and built-in gimbal firmware over Wi-Fi: checked at the vendor, picked, downloaded,
 * sent to the gimbal in blocks over TCP 8000, then uploaded to the camera and applied.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Start.Broadcasts.class)
public class FirmwareUpdateTest {
    /**
     * Set first thing in updateScreen, which both tests call, so stop() uses it without a null
     * check.
     */
    private Camera camera;
    /**
     * Null until updateScreen builds the activity; stop() then skips the lifecycle teardown.
     */
    private ActivityController<OxygenUpdateActivity> screen;

    @After
    public void stop() {
        if (screen != null) {
            // Runs before camera.stop() so the camera isn't shut down while the screen still holds
            // its connection.
            screen.pause().stop().destroy();   // ends the app's link to the gimbal
        }
        camera.stop();
    }

    /** The camera's Wi-Fi joined, the MAC list saved, the drawer's firmware item opens the update screen. */
    private OxygenUpdateActivity updateScreen() throws Exception {
        camera = new Camera().start();
        // Both of the camera's ports must be in force before the app runs; otherwise the later
        // waits would only end in time-outs.
        assertTrue(Socks.inForce(Camera.IP, 80) && Socks.inForce(Camera.IP, 8000));
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The BSSID's prefix 02:1a:11 is what the wait below expects in the saved MAC list, so the
        // app treats this Wi-Fi as the camera's.
        shadowOf(info).setBSSID("02:1a:11:00:00:01");
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        MainActivity main = Web.start();
        SharedPreferenceUtils prefs = new SharedPreferenceUtils(main);
        Web.until("the MAC list is saved", () -> String.valueOf(prefs.getDeviceMac()).contains("02:1a:11"));
        main.findViewById(R.id.oxygen_firmware_upgrade).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(OxygenUpdateActivity.class.getName(), started.getComponent().getClassName());
        // setup() takes the screen through create, start and resume with the intent MainActivity
        // started. The controller is kept so stop() can end the screen.
        screen = Robolectric.buildActivity(OxygenUpdateActivity.class, started).setup();
        return screen.get();
    }

    @Test
    public void checkDownloadAndUpdateOverWifi() throws Exception {
        VendorWeb web = Web.server();
        OxygenUpdateActivity update = updateScreen();
        TextView button = update.findViewById(R.id.begin);

        // Called directly to start the version check. The button's text switching to the download
        // label marks that the vendor's answer arrived.
        update.onRefresh();
        Web.until("the vendor's versions show", () -> button.getText().toString()
                .equals(update.getString(R.string.oxygen_update_activity_download_firmware)));
        assertEquals("100", ((TextView) update.findViewById(R.id.camera_firmware_server_version)).getText().toString());
        TextView gimbal = update.findViewById(R.id.gimbal_firmware_version);
        Web.until("the gimbal's version shows", () -> "1.2.10".equals(gimbal.getText().toString()));   // its 0x14 answer
        assertEquals("10300", ((TextView) update.findViewById(R.id.gimbal_firmware_server_version)).getText().toString());

        update.findViewById(R.id.check_online_version).performClick();
        FirmwareListActivity list = Web.next(update, FirmwareListActivity.class);
        RecyclerView firmware = list.findViewById(R.id.recycler_view);
        Web.until("the firmware list shows", () -> firmware.getAdapter() != null);
        SectionedRecyclerViewAdapter<?, ?, ?> rows = (SectionedRecyclerViewAdapter<?, ?, ?>) firmware.getAdapter();
        // Header and footer positions are skipped, so each click lands on a firmware row. A fresh
        // holder is bound for each position to build the row the adapter would show there.
        for (int position = 0; position < rows.getItemCount(); position++) {
            if (!rows.isSectionHeaderPosition(position) && !rows.isSectionFooterPosition(position)) {
                RecyclerView.ViewHolder row = rows.createViewHolder(firmware, rows.getItemViewType(position));
                rows.bindViewHolder(row, position);
                row.itemView.findViewById(R.id.relative_layout).performClick();    // one per section
            }
        }
        list.findViewById(R.id.finish).performClick();
        // Robolectric doesn't deliver the list's result by itself, so the intent the list set
        // before finishing is handed to the update screen as its activity result.
        shadowOf(update).receiveResult(new Intent(update, FirmwareListActivity.class), Activity.RESULT_OK,
                shadowOf(list).getResultIntent());
        // The button's text switching to the start-upgrade label marks that both downloads
        // finished.
        Web.until("the firmware is downloaded", () -> button.getText().toString()
                .equals(update.getString(R.string.oxygen_update_activity_start_upgrade)));
        byte[][] downloaded = new byte[2][];
        String[] names = {"oxygen_camera_v100.bin", "oxygen_gimbal_v10300.bin"};
        for (int i = 0; i < 2; i++) {
            // The file names carry the server versions shown above: 100 for the camera and 10300
            // for the gimbal.
            downloaded[i] = Files.readAllBytes(new File(FileUtil.DOWNLOAD_FIRMWARE_DIR_ABSOLUTE_PATH, names[i]).toPath());
            assertArrayEquals(names[i], web.file("/firmware/" + names[i]), downloaded[i]);
        }
        List<String> fetched = web.requests.stream().filter(r -> r.endsWith(".bin")).collect(Collectors.toList());
        // At least two .bin fetches are required, and every one of them must have gone over HTTPS.
        assertTrue(fetched.toString(), fetched.size() >= 2 && fetched.stream().allMatch(r -> r.startsWith("GET https://")));

        button.performClick();
        TextView progress = update.findViewById(R.id.progress_number);
        // The gimbal holding a file and the progress reading 100% together mark the end of the
        // block transfer over port 8000.
        Web.until("the gimbal took its firmware", () -> camera.gimbal.boot.firmware != null
                && "100%".equals(progress.getText().toString()));
        // idleFor moves the looper's clock ahead 300 ms, so work the app posted with a delay runs;
        // idle() alone would leave it pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));     // then the camera's turn
        // A camera version of 1.2.100 shows it applied the version 100 file it was sent.
        Web.until("the camera runs the uploaded firmware", () -> "1.2.100".equals(camera.softVersion));
        assertEquals(names[1], camera.gimbal.boot.firmwareName);
        assertArrayEquals(downloaded[1], camera.gimbal.boot.firmware);
        assertEquals(names[0], camera.uploadName);
        assertArrayEquals(downloaded[0], camera.upload);
        assertEquals(update.getString(R.string.oxygen_update_activity_camera_firmware_trans_finish),
                ((TextView) update.findViewById(R.id.hint)).getText().toString());
    }

    @Test
    public void theButtonDownloadsWhatTheCheckFound() throws Exception {
        // Emptying the download folder means the files can only appear through the button, so the
        // wait below proves the button fetched them.
        File[] old = new File(FileUtil.DOWNLOAD_FIRMWARE_DIR_ABSOLUTE_PATH).listFiles();   // nothing downloaded yet
        // listFiles gives null when the folder doesn't exist yet; that case loops over an empty
        // array.
        for (File file : old == null ? new File[0] : old) {
            assertTrue(file.delete());
        }
        Web.server();
        OxygenUpdateActivity update = updateScreen();
        TextView button = update.findViewById(R.id.begin);
        update.onRefresh();
        Web.until("the vendor's versions show", () -> button.getText().toString()
                .equals(update.getString(R.string.oxygen_update_activity_download_firmware)));
        button.performClick();
        Web.until("the firmware is downloaded", () -> button.getText().toString()
                .equals(update.getString(R.string.oxygen_update_activity_start_upgrade)));
    }
}
