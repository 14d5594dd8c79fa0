/*
 * Fills a caller-supplied ScheduleRecordBrowseResult with schedule records parsed by SAX. A map
 * turns element names, and the two known class strings, into index constants that both callbacks
 * switch on. An item's id attribute and title are buffered until its class element ends. The class
 * text then picks a channel or EPG record subclass, which receives the buffered values, and later
 * field elements are written onto that record. When the item ends, the record, if one was created,
 * is appended to the result's list; field elements that arrive before a known class are logged and
 * discarded, so title and class must come first.
 */
package com.huawei.android.multiscreen.dlna.sdk.xml;

import com.huawei.android.multiscreen.dlna.sdk.common.scheduleRecord.ChannelScheduleRecordBrowseInfo;
import com.huawei.android.multiscreen.dlna.sdk.common.scheduleRecord.EPGScheduleRecordBrowseInfo;
import com.huawei.android.multiscreen.dlna.sdk.common.scheduleRecord.ScheduleRecordBrowseInfo;
import com.huawei.android.multiscreen.dlna.sdk.common.scheduleRecord.ScheduleRecordBrowseResult;
import com.huawei.android.multiscreen.dlna.sdk.util.DebugLog;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ScheduleRecordHandler extends DefaultHandler
{
    public static final String TAG = "ScheduleRecordHandler";

    public static final String STRING_SRS = "srs";

    public static final String STRING_ID = "id";

    public static final String STRING_ITEM = "item";

    public static final String STRING_TITLE = "title";

    public static final String STRING_CLASS = "class";

    public static final String STRING_CLASS_CHANNEL = "OBJECT.RECORDSCHEDULE.DIRECT.MANUAL";

    public static final String STRING_CLASS_EPG = "OBJECT.RECORDSCHEDULE.DIRECT.CDSEPG";

    public static final String STRING_PRIORITY = "priority";

    public static final String STRING_RECORDDESTINATION = "recordDestination";

    public static final String STRING_RECORDDESTINATION_MEDIATYPE = "mediaType";

    public static final String STRING_RECORDDESTINATION_PREFERENCE = "preference";

    public static final String STRING_SCHEDULEDCHANNELID = "scheduledChannelID";

    public static final String STRING_SCHEDULEDCHANNELID_TYPE = "type";

    public static final String STRING_SCHEDULEDCDSOBJECTID = "scheduledCDSObjectID";

    public static final String STRING_SCHEDULEDSTARTDATETIME = "scheduledStartDateTime";

    public static final String STRING_SCHEDULEDDURATION = "scheduledDuration";

    public static final String STRING_SCHEDULESTATE = "scheduleState";

    public static final String STRING_ABNORMALTASKSEXIST = "abnormalTasksExist";

    public static final String STRING_CURRENTRECORDTASKCOUNT = "currentRecordTaskCount";

    /**
     * Indexes above INDEX_CLASS belong to fields of a created record. Both callbacks treat them as
     * invalid while no record exists, which keeps the setters from being called on null.
     */
    public static final int INDEX_INVALID = -1;

    public static final int INDEX_SRS = 0;

    public static final int INDEX_ITEM = 1;

    public static final int INDEX_TITLE = 2;

    public static final int INDEX_CLASS = 3;

    /**
     * These two values index class text, not element names; they are reached only by looking up
     * the content of a class element.
     */
    public static final int INDEX_CLASS_CHANNEL = 30;

    public static final int INDEX_CLASS_EPG = 31;

    public static final int INDEX_PRIORITY = 4;

    public static final int INDEX_RECORDDESTINATION = 5;

    public static final int INDEX_SCHEDULEDCHANNELID = 60;

    public static final int INDEX_SCHEDULEDCDSOBJECTID = 61;

    public static final int INDEX_SCHEDULEDSTARTDATETIME = 7;

    public static final int INDEX_SCHEDULEDDURATION = 8;

    public static final int INDEX_SCHEDULESTATE = 9;

    public static final int INDEX_ABNORMALTASKSEXIST = 10;

    public static final int INDEX_CURRENTRECORDTASKCOUNT = 11;

    /**
     * Index looked up for the current tag; endElement reuses it for the class text lookup.
     */
    private Integer curTag = null;

    private String tagName;

    private StringBuilder temp = new StringBuilder(0);

    private Map<String, Integer> map = new HashMap<String, Integer>();

    private ScheduleRecordBrowseResult scheduleRecordBrowseResult = null;

    private ScheduleRecordBrowseInfo scheduleRecord = null;
    
    /**
     * Held from the item's start tag until its class element ends, because the record object does
     * not exist yet.
     */
    private String temp_item_id = null;
    
    private String temp_title = null;
    
    /**
     * Chooses the record's first or second destination slot, with true selecting slot 1. The end
     * tag of each recordDestination flips it, and an item end resets it to true, so a third
     * destination goes back to slot 1.
     */
    private boolean key_first_recordDestination = true;

    /**
     * The result must be non-null once an item with a known class ends, because its list is read
     * there.
     */
    public ScheduleRecordHandler(ScheduleRecordBrowseResult result)
    {
        super();
        this.scheduleRecordBrowseResult = result;

        map.put(STRING_SRS, INDEX_SRS);
        map.put(STRING_ITEM, INDEX_ITEM);
        map.put(STRING_TITLE, INDEX_TITLE);
        map.put(STRING_CLASS, INDEX_CLASS);
        map.put(STRING_CLASS_CHANNEL, INDEX_CLASS_CHANNEL);
        map.put(STRING_CLASS_EPG, INDEX_CLASS_EPG);
        map.put(STRING_PRIORITY, INDEX_PRIORITY);
        map.put(STRING_RECORDDESTINATION, INDEX_RECORDDESTINATION);
        map.put(STRING_SCHEDULEDCHANNELID, INDEX_SCHEDULEDCHANNELID);
        map.put(STRING_SCHEDULEDCDSOBJECTID, INDEX_SCHEDULEDCDSOBJECTID);
        map.put(STRING_SCHEDULEDSTARTDATETIME, INDEX_SCHEDULEDSTARTDATETIME);
        map.put(STRING_SCHEDULEDDURATION, INDEX_SCHEDULEDDURATION);
        map.put(STRING_SCHEDULESTATE, INDEX_SCHEDULESTATE);
        map.put(STRING_ABNORMALTASKSEXIST, INDEX_ABNORMALTASKSEXIST);
        map.put(STRING_CURRENTRECORDTASKCOUNT, INDEX_CURRENTRECORDTASKCOUNT);
    }

    /**
     * SAX解析开始元素的回调方法
     */
    @Override
    public void startElement(String uri, String localName, String tagName, Attributes attrs)
            throws SAXException
    {
        int index = INDEX_INVALID;
        this.tagName = tagName;

        curTag = map.get(tagName);
        if (curTag == null)
        {
            curTag = INDEX_INVALID;
        }
        index = curTag;
        if (scheduleRecord == null && index > INDEX_CLASS)
        {
            index = INDEX_INVALID;
        }

        switch (index)
        {
        case INDEX_ITEM:
            // Null when the item has no id attribute; the value is passed to the record unchanged.
            temp_item_id = attrs.getValue(STRING_ID);
            break;
        case INDEX_RECORDDESTINATION:
            // Read before this element's end tag flips the flag, so its attributes go to the same
            // slot as its text.
            if(key_first_recordDestination) {
                scheduleRecord.setRecordDestination1mediaType(attrs.getValue(STRING_RECORDDESTINATION_MEDIATYPE));
                scheduleRecord.setRecordDestination1preference(attrs.getValue(STRING_RECORDDESTINATION_PREFERENCE));
            } else {
                scheduleRecord.setRecordDestination2mediaType(attrs.getValue(STRING_RECORDDESTINATION_MEDIATYPE));
                scheduleRecord.setRecordDestination2preference(attrs.getValue(STRING_RECORDDESTINATION_PREFERENCE));
            }
            break;
        // Only a manual-channel schedule takes the type; it has no break, but it is the last case.
        case INDEX_SCHEDULEDCHANNELID:
            if (scheduleRecord instanceof ChannelScheduleRecordBrowseInfo)
            {
                ((ChannelScheduleRecordBrowseInfo)scheduleRecord).setScheduledChannelIDType(attrs.getValue(STRING_SCHEDULEDCHANNELID_TYPE));
            }
        }
    }

    /**
     * SAX解析xml内容的回调方法
     */
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException
    {
        if (null == tagName)
        {
            return;
        }

        String str = new String(ch, start, length);
        temp.append(str);
    }

    /**
     * SAX解析结束元素的回调方法
     */
    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException
    {
        int index = INDEX_INVALID;
        String value = null;

        curTag = map.get(qName);
        if (curTag == null)
        {
            curTag = INDEX_INVALID;
        }
        index = curTag;
        // Holds the element's text, including any whitespace around child elements, and is trimmed
        // once here.
        value = temp.toString().trim();
        if (scheduleRecord == null && index > INDEX_CLASS)
        {
            index = INDEX_INVALID;
        }

        switch (index)
        {
        case INDEX_SRS:
            return;
        case INDEX_ITEM:
            // An item whose class was unknown or missing adds nothing to the result.
            if (scheduleRecord != null)
            {
                scheduleRecordBrowseResult.getListScheduleRecord().add(scheduleRecord);
            }
            scheduleRecord = null;
            key_first_recordDestination = true;
            break;
        case INDEX_TITLE:
            temp_title = value;
            break;
        case INDEX_CLASS:
            // The class text is looked up in the same name map; for example,
            // OBJECT.RECORDSCHEDULE.DIRECT.CDSEPG yields 31 and an EPG record. The match is exact
            // and case-sensitive.
            curTag = map.get(value);
            if (curTag == null)
            {
                DebugLog.e(TAG, "error class: " + value);
                // With an unknown class no record is created, so later fields in that item are
                // skipped.
                return;
            }
            else
            {
                switch (curTag)
                {
                case INDEX_CLASS_CHANNEL:
                    scheduleRecord = new ChannelScheduleRecordBrowseInfo();
                    scheduleRecord.setItemId(temp_item_id);
                    scheduleRecord.setTitle(temp_title);
                    scheduleRecord.setClassType(value);
                    temp_item_id = null;
                    temp_title = null;
                    break;
                case INDEX_CLASS_EPG:
                    scheduleRecord = new EPGScheduleRecordBrowseInfo();
                    scheduleRecord.setItemId(temp_item_id);
                    scheduleRecord.setTitle(temp_title);
                    scheduleRecord.setClassType(value);
                    temp_item_id = null;
                    temp_title = null;
                    break;
                default:
                    // Reached when the class text equals a known name that is not a class; for
                    // example, priority maps to 4, and no record is created.
                    DebugLog.e(TAG, "error class");
                    return;
                }
            }
            // 无break: 继续执行INDEX_PRIORITY分支
        case INDEX_PRIORITY:
            scheduleRecord.setPriority(value);
            break;
        case INDEX_RECORDDESTINATION:
            if(key_first_recordDestination) {
                scheduleRecord.setRecordDestination1(value);
                key_first_recordDestination = false;
            } else {
                scheduleRecord.setRecordDestination2(value);
                key_first_recordDestination = true;
            }
            break;
        // Setters specific to one subclass apply only to that subclass; for example, a
        // scheduledCDSObjectID inside a manual channel item is dropped without a log.
        case INDEX_SCHEDULEDCHANNELID:
            if (scheduleRecord instanceof ChannelScheduleRecordBrowseInfo)
            {
                ((ChannelScheduleRecordBrowseInfo)scheduleRecord).setScheduledChannelID(value);
            }
            break;
        case INDEX_SCHEDULEDCDSOBJECTID:
            if (scheduleRecord instanceof EPGScheduleRecordBrowseInfo)
            {
                ((EPGScheduleRecordBrowseInfo)scheduleRecord).setScheduledCDSObjectID(value);
            }
            break;
        case INDEX_SCHEDULEDSTARTDATETIME:
            if (scheduleRecord instanceof ChannelScheduleRecordBrowseInfo)
            {
                ((ChannelScheduleRecordBrowseInfo)scheduleRecord).setScheduledStartDateTime(value);
            }
            break;
        case INDEX_SCHEDULEDDURATION:
            if (scheduleRecord instanceof ChannelScheduleRecordBrowseInfo)
            {
                ((ChannelScheduleRecordBrowseInfo)scheduleRecord).setScheduledDuration(value);
            }
            break;
        case INDEX_SCHEDULESTATE:
            scheduleRecord.setScheduleState(value);
            break;
        case INDEX_ABNORMALTASKSEXIST:
            try {
                // If Integer.valueOf fails on text such as an empty string, or any other exception
                // is thrown, 0 is stored.
                scheduleRecord.setAbnormalTasksExist(Integer.valueOf(value));
            } catch (Exception e) {
                scheduleRecord.setAbnormalTasksExist(0);
            }
            break;
        case INDEX_CURRENTRECORDTASKCOUNT:
            try {
                scheduleRecord.setCurrentRecordTaskCount(Integer.valueOf(value));
            } catch (Exception e) {
                scheduleRecord.setCurrentRecordTaskCount(0);
            }
            break;
        default:
            // Also reached for unmapped tags and for field tags seen before a record exists.
            // tagName may already be null here if a nested element ended first.
            DebugLog.e(TAG, "error <" + tagName + ", " + value + ">");
            break;
        }

        // Cleared after each end tag that reaches this point, so characters() discards text until
        // the next start tag.
        tagName = null;
        curTag = INDEX_INVALID;
        temp = new StringBuilder(0);
    }
}
