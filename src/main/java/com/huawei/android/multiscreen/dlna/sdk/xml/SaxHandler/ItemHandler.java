/*
 * Gathers one item element into name/value pairs and up to two SQL statements while it holds the
 * SAX reader. Child text is buffered per element. res and upnp:albumArtURI elements are kept aside
 * as Res objects with their attributes, while other elements and their attributes go straight into
 * the pair list. At the closing item tag, the type read from upnp:class picks which resources are
 * copied into the pairs. A table flag is then ORed into the parent's event byte, statements are
 * queued on the lists shared with DocHandler, and the reader is handed back.
 */
package com.huawei.android.multiscreen.dlna.sdk.xml.SaxHandler;

import com.huawei.android.multiscreen.dlna.sdk.dmc.db.BrowseResultDao;
import com.huawei.android.multiscreen.dlna.sdk.util.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class ItemHandler extends DefaultHandler {
    public static final String TAG = "ItemHandler";

    public static final String STRING_DLNA_PROFILEID = "dlna:profileID";

    public static final String STRING_ITEM = "item";

    public static final String STRING_COLON = ":";

    public static final String STRING_RES = "res";

    public static final String STRING_UPNP_CLASS = "upnp:class";

    public static final String STRING_UPNP_ALBUMARTURI = "upnp:albumArtURI";

    public static final String STRING_VIDEO = "video";

    public static final String STRING_AUDIO = "audio";

    public static final String STRING_PROTOCOLINFO = "protocolInfo";

    public static final String STRING_MULTIPLE = "x";

    public static final String STRING_RESOLUTION = "resolution";

    public static final String STRING_JPEG_TN = "JPEG_TN";

    public static final String STRING_HTTP_127_0_0_1 = "http://127.0.0.1";

    public static final String STRING_PNG_TN = "PNG_TN";

    public static final String STRING_DLNA_ORG_JPEG_TN = "DLNA.ORG_PN=JPEG_TN;";

    public static final String STRING_DLNA_ORG_PNG_TN = "DLNA.ORG_PN=PNG_TN;";

    private DocHandler parentHandler;

    /**
     * Holds the table type that BrowseResultDao gives for the upnp:class text. It picks the
     * resource selection at the item's end and the event bit.
     */
    private int tableType = -1;

    private int deviceID;

    private XMLReader reader;

    private List<String> sqls;

    private List<String[]> values;

    /**
     * Holds the category from map for the current tag, or -1 when the tag is not in map.
     */
    private int curTag = -1;

    private List<String[]> tagAttrList;

    /**
     * Holds the current item's resources in document order, leaving out those with loopback text.
     * It is created per item and nulled at the item's end.
     */
    private List<Res> resList = null;

    /**
     * Holds the resource being built between its start and end tags.
     */
    private Res res = null;

    /**
     * Buffers text for the current element and is replaced with an empty builder at every end tag.
     */
    private StringBuilder temp = new StringBuilder(0);

    private String tagName;

    /**
     * Maps a tag name to its handling category: 0 item, 1 resource, 2 class.
     */
    private Map<String, Integer> map = new HashMap<String, Integer>();

    /**
     * When true, each item queues a delete statement ahead of its insert.
     */
    private boolean isNeedUpdate = false;

    public ItemHandler(boolean fromHistory) {
        super();
        this.isNeedUpdate = fromHistory;
        map.put(STRING_ITEM, 0);// 结束标记
        map.put(STRING_RES, 1);
        map.put(STRING_UPNP_ALBUMARTURI, 1);
        map.put(STRING_UPNP_CLASS, 2);

    }

    public void startElementFromParentHandler(String uri, String localName, String name, Attributes attributes)
            throws SAXException {
        // Creates new lists for each item. They are cleared and nulled at the item end tag, so
        // this must run before any child event.
        tagAttrList = new ArrayList<String[]>();
        resList = new ArrayList<Res>();
        int amount = attributes.getLength();
        for (int i = 0; i < amount; i++) {
            String attName = attributes.getQName(i);
            String attVal = attributes.getValue(i);
            tagAttrList.add(new String[] {attName, attVal});
        }
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
        this.tagName = name;
        try {
            // An unknown tag gives null, and unboxing it into the int throws, which the catch
            // turns into -1.
            curTag = map.get(tagName);
        } catch (Exception e) {
            curTag = -1;
        }
        switch (curTag) {
            case 1:
                // A resource keeps its attributes with it, so only the chosen resources'
                // attributes reach the pair list later.
                res = new Res();
                res.tagName = name;
                int amount = attributes.getLength();
                for (int i = 0; i < amount; i++) {
                    String attName = attributes.getQName(i);
                    String attVal = attributes.getValue(i);
                    res.attributes.put(attName, attVal);
                }
                break;
            default:
                // Attributes of any other tag are added as flat pairs by qualified name, so
                // same-named attributes on different tags all appear.
                int size = attributes.getLength();
                for (int i = 0; i < size; i++) {
                    String attName = attributes.getQName(i);
                    String attVal = attributes.getValue(i);
                    tagAttrList.add(new String[] {attName, attVal});
                }
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // endElement clears tagName, so text between sibling tags or directly inside item is
        // dropped. Only text after a start tag and before the next end tag is kept.
        if (tagName == null) {
            return;
        }
        // Text is appended untrimmed per run, so text split over several callbacks keeps the
        // whitespace at the split points; the joined text is trimmed at the end tag.
        String str = new String(ch, start, length);
        temp.append(str);
    }

    @Override
    public void endElement(String uri, String localName, String name) throws SAXException {
        try {
            curTag = map.get(name);
        } catch (Exception e) {
            curTag = -1;
        }
        String key;
        // An element whose child has already closed has an empty buffer here, since the child's
        // end tag reset the buffer and cleared tagName.
        String keyValue = temp.toString().trim();
        switch (curTag) {
            case 0:// item
                // 调用特定元素的缓存
                switch (tableType) {
                    // The table type picks the selection routine. Any other value copies no
                    // resource into the pairs.
                    case 4:
                        dealItemImage();
                        break;
                    case 2:
                        dealItemVideo();
                        break;
                    case 3:
                        dealItemAudio();
                        break;
                    case 5:
                        dealItemTuner();
                        break;
                    default:
                        break;
                }

                // Resource pairs are added before addSQL so that they become part of the
                // statement.
                setAffectedTable();
                addSQL(tagAttrList);
                reader.setContentHandler(parentHandler);
                // Clearing and nulling after the reader is handed back leaves the handler ready
                // for the next startElementFromParentHandler, which makes new lists.
                tagAttrList.clear();
                tagAttrList = null;
                resList.clear();
                resList = null;
                break;
            case 1:// res
                // Resources whose text starts with the loopback prefix are dropped. The rest are
                // kept in order with their trimmed text.
                if (!keyValue.startsWith(STRING_HTTP_127_0_0_1)) {
                    res.tagText = keyValue;
                    resList.add(res);
                }
                break;
            case 2:// upnp:class
                // The class text is stored as a pair and also mapped to the table type used at the
                // item's end.
                tableType = BrowseResultDao.getTableType(keyValue);
                key = name;
                tagAttrList.add(new String[] {key, keyValue});
                break;
            default:// 其他
                key = name;
                tagAttrList.add(new String[] {key, keyValue});
        }
        // Resetting here makes characters ignore text until the next start tag, and starts a fresh
        // buffer.
        this.tagName = null;
        curTag = -1;
        temp = new StringBuilder(0);
    }

    /**
     * When there is exactly one resource, it is copied under its own tag name, whatever its type.
     * With several, the first res whose protocolInfo media field starts with video is copied as a
     * res pair plus all its attributes. The first thumbnail is added as an albumArtURI pair:
     * either a res whose protocolInfo holds the JPEG_TN or PNG_TN profile, or an albumArtURI whose
     * dlna:profileID is one of those. The loop stops once both are found. With no resources,
     * nothing is added.
     */
    private void dealItemVideo() {
        if (1 == resList.size()) {
            Res resTmp = resList.get(0);
            tagAttrList.add(new String[] {resTmp.tagName, resTmp.tagText});
            Map<String, String> map = resTmp.attributes;
            Iterator<Entry<String, String>> iter = map.entrySet().iterator();
            while (iter.hasNext()) {
                Entry<String, String> entry = iter.next();
                tagAttrList.add(new String[] {entry.getKey(), entry.getValue()});
            }
        } else {
            boolean hasVideo = false;
            boolean hasJPEG_TN = false;
            for (Res resTmp : resList) {
                String tagName = resTmp.tagName;
                if (STRING_RES.equals(tagName)) {
                    String valueSQL = resTmp.attributes.get(STRING_PROTOCOLINFO);
                    if (valueSQL == null) {
                        continue;
                    }
                    // While no video res has been found, a res matching video goes to this branch
                    // even if its protocolInfo also names a thumbnail profile.
                    if (!hasVideo && hasMediaType(valueSQL, STRING_VIDEO)) {
                        tagAttrList.add(new String[] {STRING_RES, resTmp.tagText});
                        Map<String, String> map = resTmp.attributes;
                        Iterator<Entry<String, String>> iter = map.entrySet().iterator();
                        while (iter.hasNext()) {
                            Entry<String, String> entry = iter.next();
                            tagAttrList.add(new String[] {entry.getKey(), entry.getValue()});
                        }
                        // Returning as soon as both kinds are present skips the rest of the list.
                        if (hasJPEG_TN) {
                            return;
                        }
                        hasVideo = true;
                    } else if (!hasJPEG_TN
                            && (valueSQL.contains(STRING_DLNA_ORG_JPEG_TN) || valueSQL
                                    .contains(STRING_DLNA_ORG_PNG_TN))) {
                        tagAttrList.add(new String[] {STRING_UPNP_ALBUMARTURI, resTmp.tagText});
                        if (hasVideo) {
                            return;
                        }
                        hasJPEG_TN = true;
                    }
                } else if (STRING_UPNP_ALBUMARTURI.equals(tagName) && !hasJPEG_TN) {
                    String idValue = resTmp.attributes.get(STRING_DLNA_PROFILEID);
                    if (idValue == null) {
                        continue;
                    }
                    if (STRING_JPEG_TN.equals(idValue) || STRING_PNG_TN.equals(idValue)) {
                        tagAttrList.add(new String[] {STRING_UPNP_ALBUMARTURI, resTmp.tagText});
                        if (hasVideo) {
                            return;
                        }
                        hasJPEG_TN = true;
                    }
                }
            }
        }
    }

    /**
     * Uses the same selection as dealItemVideo, but with audio. Here a res is never taken as the
     * thumbnail; only an albumArtURI whose profile ID is JPEG_TN or PNG_TN is.
     */
    private void dealItemAudio() {
        if (1 == resList.size()) {
            Res resTmp = resList.get(0);
            tagAttrList.add(new String[] {resTmp.tagName, resTmp.tagText});
            Map<String, String> map = resTmp.attributes;
            Iterator<Entry<String, String>> iter = map.entrySet().iterator();
            while (iter.hasNext()) {
                Entry<String, String> entry = iter.next();
                tagAttrList.add(new String[] {entry.getKey(), entry.getValue()});
            }
        } else {
            boolean hasAudio = false;
            boolean hasJPEG_TN = false;
            for (Res resTmp : resList) {
                String tagName = resTmp.tagName;
                if (STRING_RES.equals(tagName)) {
                    String valueSQL = resTmp.attributes.get(STRING_PROTOCOLINFO);
                    if (valueSQL == null) {
                        continue;
                    }
                    if (!hasAudio && hasMediaType(valueSQL, STRING_AUDIO)) {
                        tagAttrList.add(new String[] {resTmp.tagName, resTmp.tagText});
                        Map<String, String> map = resTmp.attributes;
                        Iterator<Entry<String, String>> iter = map.entrySet().iterator();
                        while (iter.hasNext()) {
                            Entry<String, String> entry = iter.next();
                            tagAttrList.add(new String[] {entry.getKey(), entry.getValue()});
                        }
                        if (hasJPEG_TN) {
                            return;
                        }
                        hasAudio = true;
                    }

                } else if (STRING_UPNP_ALBUMARTURI.equals(tagName) && !hasJPEG_TN) {
                    String idValue = resTmp.attributes.get(STRING_DLNA_PROFILEID);
                    if (idValue == null) {
                        continue;
                    }
                    if (STRING_JPEG_TN.equals(idValue) || STRING_PNG_TN.equals(idValue)) {
                        tagAttrList.add(new String[] {STRING_UPNP_ALBUMARTURI, resTmp.tagText});
                        if (hasAudio) {
                            return;
                        }
                        hasJPEG_TN = true;
                    }
                }
            }
        }
    }

    /**
     * The first resource with a JPEG_TN or PNG_TN profile in protocolInfo becomes the albumArtURI
     * pair. Of the others, the one with the largest width times height in its resolution attribute
     * is copied with its attributes. Resources without protocolInfo are skipped.
     */
    private void dealItemImage() {
        Res res = null;
        long maxSize = 0;
        boolean hasJPEG_TN = false;
        for (Res resTmp : resList) {
            String valSQL = resTmp.attributes.get(STRING_PROTOCOLINFO);
            if (valSQL == null) {
                continue;
            }
            if (!hasJPEG_TN
                    && (valSQL.contains(STRING_DLNA_ORG_JPEG_TN) || valSQL.contains(STRING_DLNA_ORG_PNG_TN))) {
                tagAttrList.add(new String[] {STRING_UPNP_ALBUMARTURI, resTmp.tagText});
                hasJPEG_TN = true;
            } else if (res == null) {
                String resolution = resTmp.attributes.get(STRING_RESOLUTION);
                if (resolution != null) {
                    try {
                        String[] resolutionStrList = resolution.split(STRING_MULTIPLE);
                        // For example, 640x480 gives 307200.
                        maxSize = Integer.valueOf(resolutionStrList[0]) * Integer.valueOf(resolutionStrList[1]);
                        res = resTmp;
                    } catch (NumberFormatException e) {
                        DebugLog.e(TAG, "dealItemImage() has NumberFormatException");
                    } catch (Exception e) {
                        DebugLog.w(TAG, "dealItemImage() has Exception" + e.getMessage());
                    }
                } else {
                    res = resTmp;
                }
            } else {
                // Once a candidate exists, a later one replaces it only when strictly larger, such
                // as 1920x1080 at 2073600 over 307200. A missing or unreadable resolution ends in
                // the catch, and the current candidate stays.
                String resolution = resTmp.attributes.get(STRING_RESOLUTION);
                try {
                    String[] resolutionStrList = resolution.split(STRING_MULTIPLE);
                    long tSize = Integer.valueOf(resolutionStrList[0]) * Integer.valueOf(resolutionStrList[1]);
                    if (tSize > maxSize) {
                        res = resTmp;
                        maxSize = tSize;
                    }
                } catch (Exception e) {
                    DebugLog.w(TAG, "dealItemImage() has Exception" + e.getMessage());
                }
            }
        }
        // Nothing is added when every resource lacked protocolInfo or was taken as the thumbnail.
        if (res != null) {
            tagAttrList.add(new String[] {res.tagName, res.tagText});
            Map<String, String> map = res.attributes;
            Iterator<Entry<String, String>> iter = map.entrySet().iterator();
            while (iter.hasNext()) {
                Entry<String, String> entry = iter.next();
                tagAttrList.add(new String[] {entry.getKey(), entry.getValue()});
            }
        }
    }

    private static boolean hasMediaType(String protocolInfo, String type) {
        // The third colon-separated field is the media type. For http-get:*:video/mp4:* it is
        // video/mp4, which matches video.
        String[] parts = protocolInfo.split(STRING_COLON);
        return parts.length > 2 && parts[2].startsWith(type);
    }

    private void dealItemTuner() {
        // Only the first resource is used, copied as a res pair with all its attributes.
        if (resList.isEmpty()) {
            return;
        }
        Res resTmp = resList.get(0);
        tagAttrList.add(new String[] {STRING_RES, resTmp.tagText});
        Map<String, String> map = resTmp.attributes;
        Iterator<Entry<String, String>> iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Entry<String, String> entry = iter.next();
            tagAttrList.add(new String[] {entry.getKey(), entry.getValue()});
        }
    }

    private void setAffectedTable() {
        if (parentHandler == null) {
            return;
        }
        byte event = parentHandler.getEvent();
        // Type 2 sets bit 4, 4 sets bit 2, 3 sets bit 8 and 5 sets bit 16. Other types leave the
        // byte unchanged, and earlier bits are kept.
        switch (tableType) {
            case 2:
                event |= 4;
                break;
            case 4:
                event |= 2;
                break;
            case 3:
                event |= 8;
                break;
            case 5:
                event |= 16;
                break;
            default:
                break;
        }
        parentHandler.setEvent(event);
    }

    public void addSQL(List<String[]> tagAttrList) {

        String[][] SQL;
        // The delete statement is queued first, so it comes before this item's insert in the
        // shared lists.
        if (isNeedUpdate) {
            SQL = BrowseResultDao.getIntance().createDelDataForLastChangeSql(tagAttrList, tableType, deviceID);
            if (SQL != null && sqls != null && values != null && SQL.length > 1) {
                String sql = SQL[0][0];
                String[] value = SQL[1];
                sqls.add(sql);
                values.add(value);
            }
        }
        SQL = BrowseResultDao.getIntance().createInsertDataSql(tagAttrList, tableType, deviceID);
        // Both lists grow together, keeping each statement and its values at the same index.
        if (SQL == null || sqls == null || values == null || SQL.length <= 1) {
            return;
        }
        String sql = SQL[0][0];
        String[] value = SQL[1];
        sqls.add(sql);
        values.add(value);
    }

    public ItemHandler setParentHandler(DocHandler parentHandler) {
        this.parentHandler = parentHandler;
        return this;
    }

    public ItemHandler setXMLReader(XMLReader reader) {
        this.reader = reader;
        return this;
    }

    public ItemHandler setDeviceID(int deviceID) {
        this.deviceID = deviceID;
        return this;
    }

    public ItemHandler setSQLList(List<String> sqls) {
        this.sqls = sqls;
        return this;
    }

    public ItemHandler setValueList(List<String[]> values) {
        this.values = values;
        return this;
    }

}
