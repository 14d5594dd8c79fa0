package com.selnelor.redfox.net;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the camera's CGI replies, which are lines of `var key="value";`.
 */
public class StringParser {
    // var <key> = "<value>"; or, unquoted or with a quote missing, up to the ';', a quote or the line's end
    private static final Pattern PAIR = Pattern.compile(
            "var\\s+([A-Za-z0-9_\\-]+)\\s*=\\s*(?:\"([^\"\\r\\n]*)\"|\"?([^;\"\\r\\n]*))");

    /**
     * Puts every key and value of the reply into map (a later key wins). A null or empty reply,
     * or one with no `var` in it (like "Success"), adds nothing.
     */
    public static void getKeyValueMap(String reply, Map<String, String> map) {
        if (reply == null || reply.isEmpty() || map == null) {
            return;
        }
        // find, not matches: pairs are taken from anywhere in the reply, several per line.
        Matcher m = PAIR.matcher(reply);
        while (m.find()) {
            // A quoted value is kept as it stands, spaces included; an unquoted one is trimmed:
            // `var mode= 20 ;` gives "20".
            String value = m.group(2) != null ? m.group(2) : m.group(3).trim();
            map.put(m.group(1), value);
        }
    }
}
