/*
 * Keeps one DIDL-Lite header string per device id in a single process-wide map, created on the
 * first getInstance call and shared by every caller.
 */
package com.huawei.android.multiscreen.dlna.sdk.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DIDLiteHeaderManager {

    private Map<Integer, String> deviceDIDLLiteHeaderMap;

    private static DIDLiteHeaderManager instance = null;

    public static DIDLiteHeaderManager getInstance() {
        if (null == instance) {
            instance = new DIDLiteHeaderManager();
        }
        return instance;
    }

    private DIDLiteHeaderManager() {
        super();
        deviceDIDLLiteHeaderMap = new ConcurrentHashMap<Integer, String>();
    }

    /**
     * Returns the live map itself, so callers' changes show up in later lookups.
     */
    public Map<Integer, String> getDeviceDIDLLITEHeaderMap() {
        return deviceDIDLLiteHeaderMap;
    }

    public void setDeviceDIDLLiteHeader(int deviceId, String didlLiteHeader) {
        // Null headers are dropped because a ConcurrentHashMap rejects null values; an existing
        // entry for the id stays unchanged.
        if (null == didlLiteHeader) {
            return;
        }
        deviceDIDLLiteHeaderMap.put(deviceId, didlLiteHeader);
    }

    public void removeDeviceDIDLLiteHeader(int deviceId) {
        // Removing an absent id is a no-op either way.
        if (deviceDIDLLiteHeaderMap.containsKey(deviceId)) {
            deviceDIDLLiteHeaderMap.remove(deviceId);
        }
    }

    public String getDeviceDIDLLiteHeader(int deviceId) {
        return deviceDIDLLiteHeaderMap.get(deviceId);
    }
}
