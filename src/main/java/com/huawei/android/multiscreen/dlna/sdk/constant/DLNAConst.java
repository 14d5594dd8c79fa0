/*
 * Builds five lookup tables once, when the class loads, each mapping a DIDL-Lite element or
 * attribute name to a cache column name. The four item tables start from the shared base that
 * item() returns and then add their own keys. The folder table is built by hand with only three
 * keys. Each finished map is wrapped unmodifiable, so a put on any public map throws
 * UnsupportedOperationException.
 */
package com.huawei.android.multiscreen.dlna.sdk.constant;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Which cache-table column each DIDL-Lite element or attribute goes to, one map per table. The
 * object's own id goes to item_id (folder_id for folders); keys without a column are dropped.
 */
public final class DLNAConst
{
    public static final Map<String, String> FOLDER_MAP;
    public static final Map<String, String> VIDEO_MAP;
    public static final Map<String, String> AUDIO_MAP;
    public static final Map<String, String> IMAGE_MAP;
    public static final Map<String, String> TUNER_MAP;

    static
    {
        // Folders get no item() base, so keys such as res, size or upnp:class have no column in
        // FOLDER_MAP. Here dc:title goes to _display_name, while the item maps send it to title.
        Map<String, String> folder = new HashMap<String, String>();
        folder.put("id", "folder_id");
        folder.put("parentID", "parent_id");
        folder.put("dc:title", "_display_name");
        FOLDER_MAP = Collections.unmodifiableMap(folder);

        // IMAGE_MAP has the 10 base keys plus 2, so 12 in all.
        Map<String, String> image = item();
        image.put("resolution", "resolution");
        image.put("dc:description", "description");
        IMAGE_MAP = Collections.unmodifiableMap(image);

        // VIDEO_MAP has the 10 base keys plus 6, so 16 in all. upnp:genre lands in the column
        // named category.
        Map<String, String> video = item();
        video.put("resolution", "resolution");
        video.put("duration", "duration");
        video.put("upnp:artist", "artist");
        video.put("upnp:genre", "category");
        video.put("dc:language", "language");
        video.put("dc:description", "description");
        VIDEO_MAP = Collections.unmodifiableMap(video);

        // AUDIO_MAP has the 10 base keys plus 5, so 15 in all, with album getting its own column.
        Map<String, String> audio = item();
        audio.put("duration", "duration");
        audio.put("upnp:artist", "artist");
        audio.put("upnp:album", "album");
        audio.put("upnp:genre", "category");
        audio.put("dc:description", "description");
        AUDIO_MAP = Collections.unmodifiableMap(audio);

        // TUNER_MAP has the 10 base keys plus 10, so 20 in all. upnp:rating goes to
        // program_rating.
        Map<String, String> tuner = item();
        tuner.put("upnp:channelNr", "channel_nr");
        tuner.put("upnp:channelName", "channel_name");
        tuner.put("upnp:channelID", "channel_id");
        tuner.put("upnp:recordable", "recordable");
        tuner.put("upnp:price", "price");
        tuner.put("upnp:contentSource", "contentsource");
        tuner.put("upnp:rating", "program_rating");
        tuner.put("channelIDType", "channelid_type");
        tuner.put("upnp:iptvUserID", "iptv_userid");
        tuner.put("upnp:iptvContentID", "iptv_contentid");
        TUNER_MAP = Collections.unmodifiableMap(tuner);
    }

    /**
     * Each call returns a new HashMap, so the puts each table makes afterwards stay in that table.
     * If one map were shared, every table would end up with every key.
     */
    private static Map<String, String> item()
    {
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", "item_id");
        map.put("parentID", "parent_id");
        map.put("refID", "ref_id");
        map.put("dc:title", "title");
        map.put("dc:date", "date_created");
        map.put("upnp:class", "upnp_class");
        map.put("upnp:albumArtURI", "albumart_uri");
        // The res element's text goes to _data, and its protocolInfo attribute goes to mime_type,
        // so one resource fills two columns.
        map.put("res", "_data");
        map.put("protocolInfo", "mime_type");
        map.put("size", "_size");
        return map;
    }

    private DLNAConst()
    {
    }
}
