/*
 * Collects EPG search-result items from a SAX parse into a list of EPGMediaInfo objects. The
 * attribute values of every element, and the trimmed text of every non-item element, go into one
 * shared map keyed by their qualified names, so an item's attributes and its child elements feed
 * the same lookup. When an item element ends, its fields are read from that map through the key
 * constants and the new object is appended to the list. The caller runs the parse first and then
 * reads the list through the getter.
 */
package com.huawei.android.multiscreen.dlna.sdk.xml;

import android.text.TextUtils;

import com.huawei.android.multiscreen.dlna.sdk.common.EPGMediaInfo;
import com.huawei.android.multiscreen.dlna.sdk.util.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * epg瀑布流查询结果解析sax处理
 * 
 */
public class EPGResultXmlHandle extends DefaultHandler
{
    //EPG
    public static final String PROGRAMID = "upnp:programID";

    /**
     * Each key constant must equal the qualified name the parser reports for an attribute or
     * element, namespace prefix included; otherwise the matching setter receives null.
     */
    public static final String SCHEDULEDSTARTTIME = "upnp:scheduledStartTime";

    public static final String SCHEDULEDENDTIME = "upnp:scheduledEndTime";

    public static final String CHANNELNR = "upnp:channelNr";

    public static final String CHANNELNAME = "upnp:channelName";

    public static final String CHANNELID = "upnp:channelID";

    public static final String PARENTID = "parentID";

    public static final String LANGUAGE = "dc:language";

    public static final String PROGRAMRATING = "programRating";

    public static final String GENRE = "upnp:genre";

    public static final String RECORDABLE = "upnp:recordable";

    public static final String TYPE = "type";

    public static final String DIRECTOR = "upnp:director";

    public static final String ACTOR = "upnp:actor";

    public static final String DESCRIPTION = "dc:description";

    public static final String PUBLISHER = "dc:publisher";

    public static final String PROGRAMTITLE = "upnp:programTitle";

    public static final String CONTENTSOURCE = "contentSource";

    public static final String EPGPROVIDERNAME = "upnp:epgProviderName";

    public static final String PLAYSTATE = "playstate";

    public static final String PRIC = "upnp:price";

    public static final String RES = "res";

    public static final String PROTOCOLINFO = "protocolInfo";

    public static final String ID = "id";

    public static final String TITLE = "dc:title";

    public static final String CLASS = "upnp:class";

    public static final String IPTVCONTENTID = "iptvContentID";
    
    public static final String IPTVUSERID = "iptvUserID"; 
    
    /**
     * Name of the element whose text is being collected. It is set to null after every end tag, so
     * characters() drops text until the next start tag, such as whitespace between sibling
     * elements.
     */
    private String tagName;

    private List<EPGMediaInfo> epgSearchResultList = new ArrayList<EPGMediaInfo>();

    private StringBuilder temp = new StringBuilder(0);

    /**
     * Holds attribute values and element text under their qualified names together, so a later
     * entry with the same name replaces an earlier one within the same item.
     */
    private Map<String, String> map = new HashMap<String, String>();

    @Override
    public void startElement(String uri, String localName, String tagName, Attributes attrs) throws SAXException
    {
        // Each element's attributes are merged into one map, which is cleared when an item ends,
        // so an item missing a field does not inherit the value left by an earlier item.
        if (attrs != null)
        {
            this.tagName = tagName;
            int len = attrs.getLength();

            for (int i = 0; i < len; i++)
            {
                // Attributes with the same name on different elements of one item overwrite each
                // other, and the last one read wins; for example, an id attribute on a child
                // element would replace the item's own id.
                map.put(attrs.getQName(i), attrs.getValue(i));
            }
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException
    {
        if (tagName == null)
        {
            return;
        }
        // Chunks are appended untrimmed, so text split across several callbacks keeps the
        // whitespace at the chunk boundaries; the joined text is trimmed at the end tag.
        String str = new String(ch, start, length);
        temp.append(str);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException
    {
        String value = temp.toString().trim();

        // The comparison uses the qualified name, so only an element reported exactly as item
        // closes a record.
        if (qName.equals("item"))
        {
            EPGMediaInfo epgMediaItem = new EPGMediaInfo();
            epgMediaItem.setActor(map.get(ACTOR));
            epgMediaItem.setChannelId(map.get(CHANNELID));
            epgMediaItem.setChannelIdType(map.get(TYPE));
            epgMediaItem.setChannelName(map.get(CHANNELNAME));
            // The value is parsed only when present. Text such as 5A fails Integer.parseInt and is
            // stored as -1, while a missing key skips the setter.
            if (map.get(CHANNELNR) != null)
            {
                try
                {
                    epgMediaItem.setChannelNr(Integer.parseInt(map.get(CHANNELNR)));
                }
                catch (NumberFormatException e)
                {
                    DebugLog.e("EPGResultXmlHandle",
                            "endElement() happened NumberFormatException at setChannelNr()");
                    epgMediaItem.setChannelNr(-1);
                }
            }

            // Same rule as the channel number: unparsable text becomes -1, and an absent key skips
            // the setter.
            if (map.get(CONTENTSOURCE) != null)
            {
                try
                {
                    epgMediaItem.setContentSource(Integer.parseInt(map.get(CONTENTSOURCE)));
                }
                catch (NumberFormatException e)
                {
                    DebugLog.e("EPGResultXmlHandle",
                            "endElement() happened NumberFormatException at setContentSource()");
                    epgMediaItem.setContentSource(-1);
                }
            }
            epgMediaItem.setData(map.get(RES));
            epgMediaItem.setDescription(map.get(DESCRIPTION));
            epgMediaItem.setDirector(map.get(DIRECTOR));
            epgMediaItem.setEPGProviderName(map.get(EPGPROVIDERNAME));
            epgMediaItem.setGenre(map.get(GENRE));
            epgMediaItem.setItemId(map.get(ID));
            epgMediaItem.setLanguage(map.get(LANGUAGE));
            epgMediaItem.setParentId(map.get(PARENTID));
            epgMediaItem.setPlaystate(map.get(PLAYSTATE));
            epgMediaItem.setPrice(map.get(PRIC));
            epgMediaItem.setProgramId(map.get(PROGRAMID));
            epgMediaItem.setProgramRating(map.get(PROGRAMRATING));
            epgMediaItem.setProgramTitle(map.get(PROGRAMTITLE));
            epgMediaItem.setProtocolInfo(map.get(PROTOCOLINFO));
            epgMediaItem.setPublisher(map.get(PUBLISHER));
            // Only the exact string 1 counts as recordable; 0, true or a missing value all give
            // false.
            epgMediaItem.setRecordable("1".equals(map.get(RECORDABLE)));
            epgMediaItem.setScheduledStartTime(map.get(SCHEDULEDSTARTTIME));
            epgMediaItem.setScheduledEndTime(map.get(SCHEDULEDENDTIME));
            epgMediaItem.setTitle(map.get(TITLE));
            epgMediaItem.setUpnpClass(map.get(CLASS));
            epgMediaItem.setIPTVContentID(map.get(IPTVCONTENTID));
            epgMediaItem.setIPTVUserID(map.get(IPTVUSERID));
            
            epgSearchResultList.add(epgMediaItem);
            map.clear();
        }
        else
        {
            // Empty or whitespace-only text, such as that of container elements, is not stored, so
            // it cannot overwrite an attribute already held under the same name.
            if (!TextUtils.isEmpty(value))
            {
                map.put(qName, value);
            }
        }
        tagName = null;
        temp = new StringBuilder(0);
    }

    /**
     * 获取查询到的EPG列表信息
     */
    public List<EPGMediaInfo> getEPGSearchlist()
    {
        // Returns the handler's own list rather than a copy, so a handler reused for another parse
        // keeps appending to it.
        return epgSearchResultList;
    }
}
