package com.huawei.android.multiscreen.dlna.sdk.networkmanager.wifinetwork;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import com.huawei.android.multiscreen.dlna.sdk.dlnamanager.DlnaManager;
import java.util.List;

/**
 * The phone's Wi-Fi as the stack needs it: whether it is connected, its address and name, and the
 * multicast the discovery relies on. It works on the SDK's context (DlnaManager.initContext).
 */
public class WifiStateManager
{
    private static WifiStateManager instance;

    private WifiManager.MulticastLock multicastLock;

    public static synchronized WifiStateManager getInstance()
    {
        if (null == instance)
        {
            instance = new WifiStateManager();
        }
        return instance;
    }

    private Context context()
    {
        return DlnaManager.getInstance().getContext().getApplicationContext();
    }

    private WifiManager wifi()
    {
        return (WifiManager) context().getSystemService(Context.WIFI_SERVICE);
    }

    /** True when the phone is connected to a Wi-Fi network. */
    public boolean checkWifiState()
    {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = null == cm ? null : cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return null != info && info.isConnected();
    }

    /** The phone's IPv4 address on Wi-Fi, dotted. */
    public String getIPAddress()
    {
        int ip = wifi().getConnectionInfo().getIpAddress();
        return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
    }

    public String getMacAddress()
    {
        return wifi().getConnectionInfo().getMacAddress();
    }

    /**
     * The name of the network the phone is on: the SSID of the scan result of the connected
     * access point, else the connection's own SSID, without quotes.
     */
    public String getConnectedWifiNameByBSSID()
    {
        WifiInfo info = wifi().getConnectionInfo();
        String ssid = info.getSSID();
        List<ScanResult> results = wifi().getScanResults();
        if (null != results && null != info.getBSSID())
        {
            for (ScanResult result : results)
            {
                if (info.getBSSID().equalsIgnoreCase(result.BSSID))
                {
                    ssid = result.SSID;
                    break;
                }
            }
        }
        return null == ssid ? null : ssid.replace("\"", "");
    }

    /** Asks Wi-Fi to pass multicast to the phone, which device discovery (SSDP) needs. */
    public synchronized void wifiDirectRequest()
    {
        if (null == multicastLock)
        {
            multicastLock = wifi().createMulticastLock("dlna");
            multicastLock.setReferenceCounted(false);
        }
        multicastLock.acquire();
    }

    /** Lets Wi-Fi drop multicast again, once discovery is over. */
    public synchronized void wifiDirectRelease()
    {
        if (null != multicastLock)
        {
            multicastLock.release();
        }
    }
}
