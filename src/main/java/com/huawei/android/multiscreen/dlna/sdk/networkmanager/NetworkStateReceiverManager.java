/*
 * A singleton that stores the latest network and compares it with the one before. It tells the
 * Wi-Fi listeners whether Wi-Fi was lost, connected or changed. Only on a change between two Wi-Fi
 * networks does it ask the app's policy, and then only if the stack is running. A policy that
 * answers false turns sharing off on the local server.
 */
package com.huawei.android.multiscreen.dlna.sdk.networkmanager;

import com.huawei.android.multiscreen.dlna.sdk.dlnamanager.DlnaManager;
import com.huawei.android.multiscreen.dlna.sdk.dlnamanager.IDlnaManager;
import com.huawei.android.multiscreen.dlna.sdk.dms.DmsDevice;
import com.huawei.android.multiscreen.dlna.sdk.networkmanager.wifinetwork.WifiListenerManager;

/**
 * Holds the network the stack runs on. A new network is told to the Wi-Fi listeners, and while the
 * stack runs the app's network policy decides whether the local server goes on sharing.
 */
public class NetworkStateReceiverManager
{
    private static NetworkStateReceiverManager instance;

    private DlnaNetworkInfo networkInfo;

    public static synchronized NetworkStateReceiverManager getInstance()
    {
        if (null == instance)
        {
            instance = new NetworkStateReceiverManager();
        }
        return instance;
    }

    public synchronized DlnaNetworkInfo getNetworkInfo()
    {
        return networkInfo;
    }

    public void onReceiveNetworkInfo(DlnaNetworkInfo updated)
    {
        DlnaNetworkInfo current;
        // Reading the old value and storing the new one under a single lock gives each update its
        // own previous network, even when updates arrive at the same time.
        synchronized (this)
        {
            current = networkInfo;
            networkInfo = updated;
        }
        boolean wifiBefore = isWifi(current);
        boolean wifiNow = isWifi(updated);
        // Leaving Wi-Fi reports a loss only if the previous network was Wi-Fi; non-Wi-Fi to
        // non-Wi-Fi sends nothing.
        if (!wifiNow)
        {
            if (wifiBefore)
            {
                WifiListenerManager.getInstance().notifyWifiStateLost();
            }
            return;
        }
        // Arriving on Wi-Fi from no network or a null one counts as a connect, and the policy is
        // not asked.
        if (!wifiBefore)
        {
            WifiListenerManager.getInstance().notifyWifiStateConnect();
            return;
        }
        // Wi-Fi to Wi-Fi with the same address and the same name is treated as no change.
        if (same(current.getIpAddress(), updated.getIpAddress()) && same(current.getNetworkName(), updated.getNetworkName()))
        {
            return;
        }
        WifiListenerManager.getInstance().notifyWifiStateChanged();
        IDlnaManager manager = DlnaManager.getInstance();
        DlnaNetworkPolicy policy = manager.getDlnaNetworkPolicy();
        // The policy is consulted only while the stack is started and a policy is set; with no
        // policy, sharing stays as it is.
        if (manager.isStarted() && null != policy && !policy.isContinueShare(current, updated))
        {
            ((DmsDevice) manager.getDmsDevice()).setShareEnable(false);
        }
    }

    private static boolean isWifi(DlnaNetworkInfo info)
    {
        return null != info && ENetworkType.WIFI == info.getNetworkType();
    }

    private static boolean same(String a, String b)
    {
        // Null-safe equality, so two null values count as the same.
        return null == a ? null == b : a.equals(b);
    }
}
