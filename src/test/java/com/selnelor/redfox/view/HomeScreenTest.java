/*
 * Launches the app through Start and checks MainActivity. The device pager's page decides which
 * drawer block is visible, and each drawer item starts its own screen. A Camera server runs for
 * the whole test because the About screen makes a request to it; after a pause, its auto-shutdown
 * value must still be 3.
 */
package com.selnelor.redfox.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.selnelor.redfox.R;
import com.selnelor.redfox.Start;
import com.selnelor.redfox.standin.Camera;
import com.selnelor.redfox.standin.Socks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The launcher's home screen: the device pager switches the drawer's blocks, each drawer item opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Test
    public void pagerSwitchesDrawerBlocksAndItemsOpenTheirScreens() throws Exception {
        Camera camera = new Camera().start(); // About also talks to the camera
        assertTrue(Socks.inForce("192.168.0.1", 80));
        // With no argument, Start.launch gives MainActivity, whose default device name is the
        // super camera's.
        Activity main = Start.launch(null);
        assertEquals(MainActivity.class, main.getClass());
        assertEquals(main.getString(R.string.device_id_super_camera), ((TextView) main.findViewById(R.id.device_name)).getText().toString());

        ViewPager pager = (ViewPager) main.findViewById(R.id.product_list);
        // Page 1 shows the S2 block and hides the O2 block; going back to page 0 reverses both.
        pager.setCurrentItem(1);
        assertEquals(View.VISIBLE, main.findViewById(R.id.s2_setting_layout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.o2_setting_layout).getVisibility());
        pager.setCurrentItem(0);
        assertEquals(View.GONE, main.findViewById(R.id.s2_setting_layout).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.o2_setting_layout).getVisibility());

        Object[][] items = {
                {R.id.feedback, FeedbackActivity.class}, {R.id.instruction, InstructionActivity.class},
                {R.id.oxygen_firmware_upgrade, OxygenUpdateActivity.class},
                {R.id.download_manager, DownloadManageActivity.class}, {R.id.live, LiveActivity.class},
                {R.id.bluetooth, BluetoothScanSPPActivity.class}, {R.id.onekey_adjust, OneKeyAdjustSPPActivity.class},
                {R.id.device_type, DeviceModeSPPActivity.class},
                {R.id.firware_update, UpdateSPPActivity.class}, {R.id.photo, PhotoGalleryActivity.class},
                {R.id.about, AboutActivity.class}};
        for (Object[] item : items) {
            // getNextStartedActivity takes the recorded intent off the queue, so each check sees
            // only the screen its own click started.
            main.findViewById((Integer) item[0]).performClick();
            assertEquals(((Class<?>) item[1]).getName(),
                    shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // Waits so About's request can reach the camera before the setting is read.
        Thread.sleep(2000);
        assertEquals("About leaves the camera's auto shutdown", 3, camera.autoShutdown);
        camera.stop();
    }
}
