/*
 * Wraps the system WifiManager for the app's Wi-Fi handling. It checks whether the current access
 * point belongs to the device, lists saved and scanned networks, and looks up saved networks by
 * SSID. It also connects to saved networks, adds a new WPA network and holds a Wi-Fi lock.
 * Saved-network lookups re-read getConfiguredNetworks on every call and compare against the SSID
 * wrapped in double quotes, the form the framework stores. The last configured and scan lists are
 * cached in fields, but each call overwrites them. createWifiLock must run before acquireWifiLock
 * or releaseWifiLock, because the lock field starts null.
 */
package com.selnelor.redfox.net;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.google.gson.Gson;
import com.selnelor.redfox.bean.DeviceMac;
import com.selnelor.redfox.utils.Constants;
import com.selnelor.redfox.utils.LogUtil;
import com.selnelor.redfox.utils.SharedPreferenceUtils;

import java.util.ArrayList;

public class WifiUtils {
    private WifiManager wifiManager;
    private Context context;
    private ArrayList<WifiConfiguration> wifiConfigurationArrayList;
    private ArrayList<ScanResult> scanResults;
    private WifiManager.WifiLock mWifiLock;

    public WifiUtils(Context context) {
        this.context = context;
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        LogUtil.log("time" + System.currentTimeMillis());
        // Starts a scan as soon as the helper is built, so a later startScanWiFi has a better
        // chance of finding results already collected; the scan itself runs asynchronously.
        wifiManager.startScan();
    }

    /**
     * Returns true when the BSSID of the connected access point contains one of the fixed MAC
     * fragments from Constants, or else one of the MACs saved as JSON in shared preferences.
     * Matching is by substring, so a stored fragment such as aa:bb:cc matches any BSSID that
     * includes it.
     */
    public static boolean isRedFoxDevice(Context context) {
        SharedPreferenceUtils sharedPreferenceUtils = new SharedPreferenceUtils(context);
        String mac = sharedPreferenceUtils.getDeviceMac();
        Gson gson = new Gson();
        // Gson returns null for a null stored string, which leads to the false branch at the end.
        DeviceMac deviceMac = gson.fromJson(mac,DeviceMac.class);
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        String[] REDFOX_WIFI_MAC = Constants.REDFOX_WIFI_MAC;
        // Null connection info and a null BSSID are checked inside the loop, so either ends the
        // method with false at the first fixed fragment.
        for(String wifiMac:REDFOX_WIFI_MAC){
            if(info == null){
                return false;
            }
            if(info.getBSSID() == null){
                return false;
            }
            if(info.getBSSID().contains(wifiMac)){
                return true;
            }
        }
        // Reached only when no fixed fragment matched; the BSSID is checked again before the
        // saved-MAC comparison.
        if(info.getBSSID() == null){
            return false;
        }
        String macAdd = info.getBSSID();
        LogUtil.log("macAdd "+macAdd);
        if(deviceMac!=null) {
            ArrayList<String> macs = deviceMac.getDeviceMac();
            // The first stored MAC found in the BSSID wins; an empty list falls through to false.
            for (String item : macs) {
                if (info.getBSSID().contains(item)) {
                    return true;
                }
            }
            return false;
        }else{
            return false;
        }
    }

    public ArrayList<WifiConfiguration> getWifiConfigurationArrayList() {
        // The framework returns a List; the cast assumes it is an ArrayList, and a null result
        // skips the loop and is returned as is.
        wifiConfigurationArrayList = (ArrayList) wifiManager.getConfiguredNetworks();
        if (wifiConfigurationArrayList != null) {
            for (WifiConfiguration configuration : wifiConfigurationArrayList) {
                LogUtil.log("ssid: " + configuration.SSID);
            }
        }
        return wifiConfigurationArrayList;
    }

    public ArrayList<ScanResult> startScanWiFi() {
        // startScan only requests a new scan; getScanResults returns what the last completed scan
        // found, so the list may predate this call.
        wifiManager.startScan();
        scanResults = (ArrayList<ScanResult>) wifiManager.getScanResults();
        return scanResults;
    }

    public boolean isSaveSSID(String SSID) {
        // Saved SSIDs are stored in quotes, so an argument of Home is compared with "Home"
        // including the quote marks.
        String searchSSID = "\"" + SSID + "\"";
        wifiConfigurationArrayList = (ArrayList<WifiConfiguration>) wifiManager.getConfiguredNetworks();
        if (wifiConfigurationArrayList == null) {
            return false;
        } else {
            for (WifiConfiguration configuration : wifiConfigurationArrayList) {
                // Entries with no SSID are skipped so the equals call below never runs on null.
                if (configuration.SSID == null) {
                    continue;
                }
                if (configuration.SSID.equals(searchSSID)) {
                    LogUtil.logD("tt " + configuration.SSID + "  " + configuration.status);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Uses the same quoted-SSID search as isSaveSSID but returns the first matching configuration,
     * or null when nothing matches or the framework gives no list.
     */
    public WifiConfiguration getWifiConfiguration(String SSID) {
        String searchSSID = "\"" + SSID + "\"";
        wifiConfigurationArrayList = (ArrayList<WifiConfiguration>) wifiManager.getConfiguredNetworks();
        if (wifiConfigurationArrayList == null) {
            return null;
        } else {
            for (WifiConfiguration configuration : wifiConfigurationArrayList) {
                if (configuration.SSID == null) {
                    continue;
                }
                if (configuration.SSID.equals(searchSSID)) {
                    LogUtil.logD("wifiConfiguration " + configuration.SSID + "  " + configuration.status);
                    return configuration;
                }
            }
        }
        return null;
    }


    /**
     * Returns the saved network's id, or -1 when the list is unavailable or no entry matches;
     * enableNetwork(String) relies on that -1 being below zero.
     */
    public int getNetworkId(String SSID) {
        String searchSSID = "\"" + SSID + "\"";
        wifiConfigurationArrayList = (ArrayList<WifiConfiguration>) wifiManager.getConfiguredNetworks();
        if (wifiConfigurationArrayList == null) {
            return -1;
        }
        for (WifiConfiguration configuration : wifiConfigurationArrayList) {
            if (configuration.SSID == null) {
                continue;
            }
            if (configuration.SSID.equals(searchSSID)) {
                // getCurrentWiFiSSID is called here only to log the current SSID next to the
                // match.
                LogUtil.logD("wifiConfiguration networkId" + configuration.networkId + " status " + configuration.status + "  " + configuration.SSID + "  " + getCurrentWiFiSSID());
                return configuration.networkId;
            }
        }

        return -1;
    }

    public String getCurrentWiFiSSID() {
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // The SSID is returned as the framework gives it, which for a plain-text name includes the
        // surrounding quotes.
        String currentSSID = wifiInfo.getSSID();
        return currentSSID;
    }

    public boolean enableNetwork(int networkId) {
        // Passing true asks the framework to connect to this network and disable the others; the
        // result says whether the request was accepted, not whether a link came up.
        boolean isConnect = wifiManager.enableNetwork(networkId, true);
        return isConnect;
    }

    public boolean enableNetwork(String SSID) {
        int networkId = getNetworkId(SSID);
        if (networkId >= 0) {
            // Drops the current link first, so the switch to the chosen saved network starts
            // disconnected; an unknown SSID returns false without disconnecting.
            wifiManager.disconnect();
            boolean isConnect = wifiManager.enableNetwork(networkId, true);
            return isConnect;
        }
        return false;
    }

    public boolean connectedNewWifi(String SSID, String password) {
        WifiConfiguration configuration = new WifiConfiguration();
        configuration.SSID = "\"" + SSID + "\"";
        // A quoted preSharedKey makes this a WPA passphrase network; addNetwork returns -1 on
        // failure, and that id is passed to enableNetwork unchanged.
        configuration.preSharedKey = "\"" + password + "\"";
        configuration.hiddenSSID = false;
        configuration.status = 2;
        int newID = wifiManager.addNetwork(configuration);
        boolean isConnect = wifiManager.enableNetwork(newID, true);
        return isConnect;
    }

    // wifi 锁
    /**
     * should prevent WiFi adapter not to sleep.
     */
    public void acquireWifiLock() {
        // Throws if createWifiLock has not run yet, because mWifiLock is still null.
        mWifiLock.acquire();
    }

    /**
     * release the wifi lock if it is held
     */
    public void releaseWifiLock() {
        // Checking isHeld keeps a release of a lock that is not held from throwing.
        if (mWifiLock.isHeld()) {
            mWifiLock.release();
        }
    }

    /**
     * create wifi lock
     */
    public void createWifiLock() {
        mWifiLock = wifiManager.createWifiLock("RedFox");
    }
}
