/*
 * Keeps SSID/password pairs, each stamped with its creation time, and returns the newest.
 * addHotspot removes earlier entries with the same SSID and then appends, while
 * getLatestHotspotInfo sorts the shared list newest first in place and returns its head, or null
 * when it is empty.
 */
package com.selnelor.redfox.bean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class LiveHotspotInfo {

    public ArrayList<HotspotInfo> hotspotInfos;

    public LiveHotspotInfo() {
        hotspotInfos = new ArrayList<HotspotInfo>();
    }

    public HotspotInfo getLatestHotspotInfo() {
        if (hotspotInfos.size() == 0) {
            return null;
        }
        // This reorders hotspotInfos itself. Collections.sort is stable, so entries created in the
        // same millisecond keep their insertion order.
        Collections.sort(hotspotInfos, new Compare());
        return hotspotInfos.get(0);
    }

    public void addHotspot(String ssid, String password) {
        HotspotInfo hotspotInfo = new HotspotInfo();
        hotspotInfo.ssid = ssid;
        hotspotInfo.password = password;
        for (int i = 0; i < hotspotInfos.size(); i++) {
            if (hotspotInfos.get(i).ssid.equals(ssid)) {
                hotspotInfos.remove(i);
            }
        }
        hotspotInfos.add(hotspotInfo);
    }


    public class HotspotInfo {
        public String ssid;
        public String password;
        /**
         * Set when the object is built, so addHotspot stamps each pair with the moment it was
         * added.
         */
        public Date date = new Date();
    }

    // Orders hotspots newest first
    class Compare implements Comparator<HotspotInfo> {
        public int compare(HotspotInfo info, HotspotInfo other) {
            return Long.compare(other.date.getTime(), info.date.getTime());

        }
    }

}
