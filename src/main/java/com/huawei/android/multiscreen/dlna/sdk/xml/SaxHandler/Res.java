package com.huawei.android.multiscreen.dlna.sdk.xml.SaxHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * One resource element of a DIDL-Lite item (res or upnp:albumArtURI): its name, text and attributes.
 */
public class Res {
    public String tagName;
    public String tagText;
    /**
     * Starts empty, so attributes can be put without a null check.
     */
    public Map<String, String> attributes = new HashMap<String, String>();
}
