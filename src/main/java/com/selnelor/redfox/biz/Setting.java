package com.selnelor.redfox.biz;

import com.selnelor.redfox.http.CompatHttpClient;
import com.selnelor.redfox.http.HttpURL;
import com.selnelor.redfox.net.StringParser;

import java.util.TreeMap;

/**
 * The camera's per-work-mode parameters (getparameter, setparameter, getcapability) at a given
 * camera address.
 */
public class Setting {

    /**
     * The current value of parameter type in work mode, or null when the camera gave none.
     */
    public static String getParameter(String ip, int mode, int type) {
        // Returns the reply's "value" key as parsed.
        return get(String.format(at(ip, HttpURL.GET_WORK_MODE_PARAMETER), mode, type), "value");
    }

    /**
     * The values parameter type of work mode can take, comma-separated, or null.
     */
    public static String getCapability(String ip, int mode, int type) {
        return get(String.format(at(ip, HttpURL.GET_WORK_MODE_CAPABILITY), mode, type), "capability");
    }

    /**
     * 0 when the camera answered Success, -1 otherwise.
     */
    public static int setParameter(String ip, int mode, int type, String value) {
        String reply = CompatHttpClient.getInstence().getSync(
                String.format(at(ip, HttpURL.SET_WORK_MODE_PARAMETER), mode, type, value));
        return isSuccess(reply) ? 0 : -1;
    }

    /**
     * The URL template aimed at the camera at ip instead of the default address.
     */
    static String at(String ip, String url) {
        // A null ip or the default one leaves the template unchanged. replaceFirst takes a regex,
        // so the dots in HttpURL.IP match any character, and only the first match is rewritten.
        return ip == null || ip.equals(HttpURL.IP) ? url : url.replaceFirst(HttpURL.IP, ip);
    }

    static boolean isSuccess(String reply) {
        // Only the start of the reply counts: "  Success" passes, "Error: Success" does not.
        return reply != null && reply.trim().startsWith("Success");
    }

    private static String get(String url, String key) {
        // A fresh map per call, so keys from an earlier reply never carry over.
        TreeMap<String, String> map = new TreeMap<>();
        StringParser.getKeyValueMap(CompatHttpClient.getInstence().getSync(url), map);
        return map.get(key);
    }
}
