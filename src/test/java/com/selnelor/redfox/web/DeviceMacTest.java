/*
 * Checks that the camera MAC prefix list the app fetches at start decides where the preview button
 * leads. While no listed prefix matches the phone's Wi-Fi BSSID, the button opens the Wi-Fi
 * settings. Once the vendor lists the BSSID's first three octets, it starts the camera player
 * activity. Each call to preview starts MainActivity afresh and waits for the list to reach the
 * preferences before clicking.
 */
package com.selnelor.redfox.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.selnelor.redfox.R;
import com.selnelor.redfox.standin.VendorWeb;
import com.selnelor.redfox.utils.SharedPreferenceUtils;
import com.selnelor.redfox.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

/** The camera MAC list fetched at start decides whether the preview opens the camera. */
@RunWith(RobolectricTestRunner.class)
public class DeviceMacTest {

    @Test
    public void macListFetchedAtStartGatesThePreview() throws Exception {
        VendorWeb web = Web.server();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setBSSID("02:1a:13:44:55:66");
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(info);

        assertEquals(Settings.ACTION_WIFI_SETTINGS, preview(web).getAction());
        // 02:1a:13 is the prefix of the BSSID set above, so the list fetched on the next start
        // matches it.
        web.macs.add("02:1a:13");
        assertEquals("com.selnelor.camplayer.CameraActivity", preview(web).getComponent().getClassName());
    }

    private static android.content.Intent preview(VendorWeb web) throws Exception {
        MainActivity main = Web.start();
        // The wait is on the last published entry, so it ends only once this start's list, not one
        // saved by an earlier start, is in the preferences.
        String last = web.macs.get(web.macs.size() - 1);
        SharedPreferenceUtils prefs = new SharedPreferenceUtils(main);
        Web.until("the MAC list is saved", () -> String.valueOf(prefs.getDeviceMac()).contains(last));
        main.findViewById(R.id.preview).performClick();
        return shadowOf(main).getNextStartedActivity();
    }
}
