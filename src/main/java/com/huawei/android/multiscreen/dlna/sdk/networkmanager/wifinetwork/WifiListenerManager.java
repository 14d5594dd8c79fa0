package com.huawei.android.multiscreen.dlna.sdk.networkmanager.wifinetwork;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Wifi接口管理类
 * 
 */
public class WifiListenerManager {
    
    private static WifiListenerManager wifiListenerManager;
    
    /**
     * Every access to this list locks on the list itself, so adds, removes and notifications never
     * interleave.
     */
    private List<WifiStateListener> wifiStateListenerList = new ArrayList<WifiStateListener>();
    
    /**
     * Lazy creation is not synchronized, so two threads calling this first at once may each build
     * a separate instance.
     */
    public static WifiListenerManager getInstance() {
        if(wifiListenerManager == null) {
            wifiListenerManager = new WifiListenerManager();
        }
        return wifiListenerManager;
    }
    
    /**
     * 
     * add wifi state lister. <br>
     * @param wifiStateListener wifi state listener
     */
    public void addWifiStateListener(WifiStateListener wifiStateListener) {
        synchronized (wifiStateListenerList) {
            // Duplicates and null are accepted; a duplicate is notified once per entry and null is
            // dropped on the next notification.
            wifiStateListenerList.add(wifiStateListener);
        }
    }
    
    /**
     * 
     * remove wifi state lister. <br>
     * @param wifiStateListener wifi state listener
     */
    public void removeWifiStateListener(WifiStateListener wifiStateListener) {
        synchronized (wifiStateListenerList) {
            // Removes only the first matching entry, so a listener added twice stays registered
            // once.
            wifiStateListenerList.remove(wifiStateListener);
            
        }
    }
    
    /**
     * notify wifi has connected.
     */
    public void notifyWifiStateConnect() {
        // Listeners run while the lock is held, so a listener that adds or removes itself from
        // another thread waits until this pass ends.
        synchronized (wifiStateListenerList) {
            Iterator<WifiStateListener> iterator = new ArrayList<WifiStateListener>(wifiStateListenerList).iterator();
            while (iterator.hasNext()) {
                WifiStateListener obj = iterator.next();
                if (obj == null) {
                    // Null entries are pruned from the list; the loop walks a copy of it, so a
                    // listener may also remove itself while it is called.
                    wifiStateListenerList.remove(obj);
                } else {
                    // An exception thrown here stops the pass and skips the remaining listeners.
                    obj.wifiConnected();
                }
            }
        }
    }
    
    /**
     * notify wifi state lost.
     */
    public void notifyWifiStateLost() {
        synchronized (wifiStateListenerList) {
            Iterator<WifiStateListener> iterator = new ArrayList<WifiStateListener>(wifiStateListenerList).iterator();
            while (iterator.hasNext()) {
                WifiStateListener obj = iterator.next();
                if (obj == null) {
                    wifiStateListenerList.remove(obj);
                } else {
                    obj.wifiLost();
                }
            }
        }
    }
    
    /**
     * notify wifi state changed.
     */
    public void notifyWifiStateChanged() {
        synchronized (wifiStateListenerList) {
            Iterator<WifiStateListener> iterator = new ArrayList<WifiStateListener>(wifiStateListenerList).iterator();
            while (iterator.hasNext()) {
                WifiStateListener obj = iterator.next();
                if (obj == null) {
                    wifiStateListenerList.remove(obj);
                } else {
                    obj.wifiChanged();
                }
            }
        }
    }
}
