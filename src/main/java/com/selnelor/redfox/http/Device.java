/*
 * Reads camera settings over HTTP from a device at a fixed address and keeps the parsed results
 * per work mode in the shared G.dv.modeConfig maps. Each of the four API methods builds a hi3510
 * CGI URL from the mode and a type, fetches it through CompatHttpClient.getSync, and parses the
 * reply into a TreeMap with StringParser.getKeyValueMap. It then stores either the comma-split
 * "capability" list or the single "value" string under the mode. A fetch returns false when the
 * reply is null or empty, so callers should read modeConfig only after a true result. The three
 * plain methods at the top instead hand their arguments straight to Setting.
 */
package com.selnelor.redfox.http;

import com.selnelor.redfox.biz.G;
import com.selnelor.redfox.biz.Setting;
import com.selnelor.redfox.net.StringParser;
import com.selnelor.redfox.utils.LogUtil;

import java.util.TreeMap;

public class Device implements DeviceInterface{
    /**
     * Shared client fetched when each Device is constructed; every API method below sends its
     * request through its getSync.
     */
    private CompatHttpClient compatHttpClient = CompatHttpClient.getInstence();
    /**
     * Address passed to the Setting delegates below; the CGI URLs in the API methods write the
     * same address out literally, so changing this constant alone does not redirect them.
     */
    public final static String IP = "192.168.0.1";

    /**
     * This and the two methods below pass mode and type unchanged to the matching Setting call,
     * with IP as the address, and add no caching or checks of their own.
     */
    public String getParameter(int mode, int type) {
        return Setting.getParameter(IP, mode, type);
    }
    public int setParameter(int mode, int type, String value) {
        return  Setting.setParameter(IP, mode, type, value);
    }

    public String getCapability(int mode, int type) {
        return  Setting.getCapability(IP, mode, type);
    }


//    API
    @Override
    public boolean getResolutionValues(int mode) {
        // Type is fixed at 0 here, while the sub-option methods derive it from the mode; e.g. mode
        // 3 gives ...getcapability.cgi?&-workmode=3&-type=0.
        String url = String.format("http://192.168.0.1/cgi-bin/hi3510/getcapability.cgi?&-workmode=%d&-type=%d", mode, 0);
        // The capability list is fetched only once per mode: if resolutionValues already holds an
        // array for it, the network is skipped and the method logs that array and returns true.
        if (G.dv.modeConfig.resolutionValues.get(mode) == null) {
            LogUtil.log("返回结果   没有就要获取");
            String jsonStr = compatHttpClient.getSync(url);

            TreeMap<String,String> params = new TreeMap<>();
            StringParser.getKeyValueMap(jsonStr, params);

            // A null or empty reply returns false and leaves no cache entry, so the next call for
            // this mode tries the request again.
            if (jsonStr == null || jsonStr.equals("")) return false;
            LogUtil.log("返回结果   " + params.get("capability"));
            // If the reply has no "capability" key, nothing is cached and false is returned.
            if (params.get("capability") == null) return false;
            // Stores the comma-separated list as an array, e.g. a capability of "a,b,c" becomes
            // {"a","b","c"}; this entry is what later calls find in the cache branch.
            G.dv.modeConfig.resolutionValues.put(mode, params.get("capability").split(","));
            for (String str : G.dv.modeConfig.resolutionValues.get(mode)) {
                LogUtil.log("返回结果   " + str + " " + mode);
            }
        } else {
            for (String str : G.dv.modeConfig.resolutionValues.get(mode)) {
                LogUtil.log("返回结果   " + str + " " + mode);
            }
            LogUtil.log("返回结果   " + G.dv.modeConfig.resolutionValues.get(mode).toString());
        }
        return true;

    }

    @Override
    public boolean getResolutionValue(int mode) {
        // Unlike getResolutionValues there is no cache check, so each call issues a new request
        // and overwrites the mode's entry.
        String url = String.format("http://192.168.0.1/cgi-bin/hi3510/getparameter.cgi?&-workmode=%d&-type=%d",  mode, 0);
        String jsonStr = compatHttpClient.getSync(url);
        TreeMap<String,String> params = new TreeMap<>();
        StringParser.getKeyValueMap(jsonStr, params);
        if (jsonStr == null || jsonStr.equals("")) return false;
        LogUtil.log("返回结果  getResolutionValue " + jsonStr);
        // The stored entry is whatever the reply held under "value", which is null when that key
        // is absent; true is returned either way.
        G.dv.modeConfig.resolutionValue.put(mode, params.get("value"));
        return true;
    }

    @Override
    public boolean getSubOptionValues(int mode) {
        // Maps the work mode to the CGI type for its sub-option: modes 1, 22 and 10 give type 1,
        // mode 11 gives 2, mode 12 gives 3, and any other mode keeps 0. getSubOptionValue repeats
        // this table, so both must change together.
        int type = 0;
        switch (mode) {
            case 1:
            case 22:
            case 10:
                type = 1;
                break;
            case 11:
                type = 2;
                break;
            case 12:
                type = 3;
                break;
            default:
                break;
        }
        // E.g. mode 11 yields ...getcapability.cgi?&-workmode=11&-type=2.
        String url = String.format("http://192.168.0.1/cgi-bin/hi3510/getcapability.cgi?&-workmode=%d&-type=%d", mode, type);
        LogUtil.log("返回结果   capability url " + url);
        String jsonStr = compatHttpClient.getSync(url);

        TreeMap<String,String> params = new TreeMap<>();
        StringParser.getKeyValueMap(jsonStr, params);
        if (jsonStr == null || jsonStr.equals("")) return false;
        LogUtil.log("返回结果   capability " + params.get("capability"));

        // As in getResolutionValues, a missing "capability" key is reported as failure rather
        // than crashing.
        if (params.get("capability") == null) return false;
        // Replaces any earlier list for this mode; there is no cache check here, so every call
        // refetches.
        G.dv.modeConfig.subOptionValues.put(mode, params.get("capability").split(","));
        return true;
    }

    @Override
    public boolean getSubOptionValue(int mode) {
        // Same mode-to-type table as getSubOptionValues, so the value read belongs to the option
        // list fetched there.
        int type = 0;
        switch (mode) {
            case 1:
            case 22:
            case 10:
                type = 1;
                break;
            case 11:
                type = 2;
                break;
            case 12:
                type = 3;
                break;
            default:
                break;
        }
        String url = String.format("http://192.168.0.1/cgi-bin/hi3510/getparameter.cgi?&-workmode=%d&-type=%d", mode, type);
        String jsonStr = compatHttpClient.getSync(url);

        TreeMap<String,String> params = new TreeMap<>();
        StringParser.getKeyValueMap(jsonStr, params);
        // Logged before the empty-reply check, so a null or empty reply still produces a log line.
        LogUtil.log("返回结果  value " + params.get("value"));
        if (jsonStr == null || jsonStr.equals("")) return false;
        // Returns true once a non-empty reply arrives, even if it held no "value" key.
        G.dv.modeConfig.subOptionValue.put(mode, params.get("value"));
        return true;
    }

    public boolean setResolutionValue(int mode, String value) {
        String url = String.format("http://192.168.0.1/cgi-bin/hi3510/setparameter.cgi?&-workmode=%d&-type=%d&-value=%s",  mode, 0, value);
        return true;
    }


    @Override
    public String getMultiContinuousValue() {
        return null;
    }

    @Override
    public String getMultiContinuousValuesCapability() {
        return null;
    }

    @Override
    public String getPicBurstRateValue() {
        return null;
    }

    @Override
    public String getPicBurstRateValuesCapability() {
        return null;
    }

    @Override
    public String getPicBurstResolution() {
        return null;
    }

    @Override
    public String getPicBurstResolutionsCapability() {
        return null;
    }

    @Override
    public String getPicSingleResolution() {
        return null;
    }

    @Override
    public String getPicSingleResolutionsCapability() {
        return null;
    }

    @Override
    public String getPicTimelapseResolution() {
        return null;
    }

    @Override
    public String getPicTimelapseResolutionsCapability() {
        return null;
    }

    @Override
    public String getPicTimelapseValue() {
        return null;
    }

    @Override
    public String getPicTimelapseValuesCapability() {
        return null;
    }

    @Override
    public String getPicTimerResolution() {
        return null;
    }

    @Override
    public String getPicTimerResolutionsCapability() {
        return null;
    }

    @Override
    public String getPicTimerValue() {
        return null;
    }

    @Override
    public String getPicTimerValuesCapability() {
        return null;
    }

    @Override
    public String getVideoNormalResolution() {
        return null;
    }

    @Override
    public String getVideoNormalResolutionsCapability() {
        return null;
    }

    @Override
    public String getVideoNormalValue() {
        return null;
    }

    @Override
    public String getVideoNormalValuesCapability() {
        return null;
    }

    @Override
    public String getVideoSlowResolution() {
        return null;
    }

    @Override
    public String getVideoSlowResolutionsCapability() {
        return null;
    }

    @Override
    public String getVideoSlowValue() {
        return null;
    }

    @Override
    public String getVideoSlowValuesCapability() {
        return null;
    }

    @Override
    public String getVideoTimelapseResolution() {
        return null;
    }

    @Override
    public String getVideoTimelapseResolutionsCapability() {
        return null;
    }

    @Override
    public String getVideoTimelapseValue() {
        return null;
    }

    @Override
    public String getVideoTimelapseValuesCapability() {
        return null;
    }
}
