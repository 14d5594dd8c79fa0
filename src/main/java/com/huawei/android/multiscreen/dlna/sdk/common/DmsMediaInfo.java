/*
 * Holds one media item, adding item, parent and device ids, a UPnP class, and channel, price,
 * rating and IPTV fields to the fields of MediaInfo. getMetaData returns metadata a caller has set
 * or, when none is set, builds a DIDL-Lite XML description of the item from the fields. The item
 * can cross process boundaries as a Parcelable, with writeToParcel and CREATOR handling the fields
 * in one shared order. copy makes a separate instance with the same values.
 */
package com.huawei.android.multiscreen.dlna.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * DMS数据对象.
 * 
 *
 */
public class DmsMediaInfo extends MediaInfo implements Parcelable {
    protected int id;
    protected int deviceId;
    protected String itemId;
    protected String upnpClass;
    protected String itemParentId;
    private int channelNr;
    private String channelId;
    private String price;
    /**
     * Starts true, so an item counts as recordable unless a caller or a parcel sets otherwise.
     */
    private Boolean recordable = true;
    private int contentSource;
    private String programRating;
    private String iptvContentid;
    private String channelID_type;
    private String iptvUserid;

    /**
     * Null means getMetaData builds the XML from the fields; any other value is returned as is.
     */
    private String metaData = null;

    public void setMetaData(String metaData) {
        this.metaData = metaData;
    }

    /**
     * Builds one DIDL-Lite document with a single item element holding the title, date and class,
     * plus one res element that carries size, protocolInfo and duration as attributes and the URL
     * as its text.
     */
    @Override
    public String getMetaData() {
        // Metadata set through setMetaData takes precedence, so later changes to the other fields
        // do not show in the result until metaData is set back to null.
        if (metaData != null) {
            return metaData;
        }

        // The namespace declarations are fixed text, the same for every item.
        StringBuffer sb = new StringBuffer();
        sb.append("<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\" " + "xmlns:sec=\"http://www.sec.co.kr/dlna\" "
                + "xmlns:dlna=\"urn:schemas-dlna-org:metadata-1-0/\" " + "xmlns:dc=\"http://purl.org/dc/elements/1.1/\" "
                + "xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">");
        // item
        String idDid = TextUtils.isEmpty(itemId) ? "null" : itemId;
        // Empty or missing ids become the text null: an itemParentId of "" gives parentID="null".
        String parentId = TextUtils.isEmpty(itemParentId) ? "null" : itemParentId;
        sb.append("<item id=\"").append(idDid).append("\"").append(" parentID=\"").append(parentId).append("\"").append(" restricted=\"1\">");
        // Field values are XML-escaped before being appended, and a null field appears as "null".
        sb.append("<dc:title>").append(escapeXml(title)).append("</dc:title>");
        sb.append("<dc:date>").append(escapeXml(addDate)).append("</dc:date>");
        sb.append("<upnp:class>").append(escapeXml(upnpClass)).append("</upnp:class>");
        // size is a number and is appended unescaped; mimeType supplies the protocolInfo attribute
        // value.
        sb.append("<res size=\"").append(size).append("\"").append(" protocolInfo=\"").append(escapeXml(mimeType)).append("\"")
                .append(" duration=\"").append(escapeXml(duration)).append("\">").append(escapeXml(url)).append("</res>");
        // item end
        sb.append("</item>");
        sb.append("</DIDL-Lite>");
        return sb.toString();

    }

    /**
     * TextUtils.htmlEncode replaces markup characters with entities, so a title of Tom & Jerry
     * becomes Tom &amp; Jerry; null is returned unchanged.
     */
    private static String escapeXml(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds an item from a parcel written by writeToParcel; metaData is not in the parcel, so
     * the rebuilt item's getMetaData builds fresh XML from the fields.
     */
    public static final Parcelable.Creator<DmsMediaInfo> CREATOR = new Parcelable.Creator<DmsMediaInfo>() {

        @Override
        public DmsMediaInfo[] newArray(int size) {
            return new DmsMediaInfo[size];
        }

        @Override
        public DmsMediaInfo createFromParcel(Parcel source) {
            // Fields are read in the order writeToParcel writes them.
            DmsMediaInfo data = new DmsMediaInfo();
            data.setId(source.readInt());
            data.setDeviceId(source.readInt());
            data.setItemId(source.readString());
            data.setUpnpClass(source.readString());
            data.setItemParentId(source.readString());
            data.setName(source.readString());
            data.setTitle(source.readString());
            // The type travels as its constant name; a name with no matching EMediaInfoType
            // constant makes valueOf throw IllegalArgumentException.
            data.setMediaInfoType(EMediaInfoType.valueOf(source.readString()));
            data.setUrl(source.readString());
            data.setMimeType(source.readString());
            data.setAddDate(source.readString());
            data.setArtist(source.readString());
            data.setIconUri(source.readString());
            data.setDuration(source.readString());
            data.setSize(source.readLong());
            data.setWidth(source.readInt());
            data.setHeight(source.readInt());
            data.setChannelNr(source.readInt());
            data.setChannelId(source.readString());
            data.setPrice(source.readString());
            // Boolean.valueOf(String) gives true only for "true" in any letter case, so any other
            // text, or null, reads back as false.
            data.setRecordable(Boolean.valueOf(source.readString()));
            data.setContentSource(source.readInt());
            data.setProgramRating(source.readString());
            data.setChannelIdType(source.readString());
            data.setIPTVUserID(source.readString());
            data.setIPTVContentID(source.readString());
            return data;
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    @Override
    public String getUpnpClass() {
        return upnpClass;
    }

    public void setUpnpClass(String upnpClass) {
        this.upnpClass = upnpClass;
    }

    public String getItemParentId() {
        return itemParentId;
    }

    public void setItemParentId(String itemParentId) {
        this.itemParentId = itemParentId;
    }

    public void setChannelNr(int channelNr) {
        this.channelNr = channelNr;
    }

    public int getChannelNr() {
        return channelNr;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }

    public void setRecordable(Boolean recordable) {
        this.recordable = recordable;
    }

    /**
     * Unboxes recordable, so a null stored through setRecordable throws NullPointerException here.
     */
    public boolean getRecordable() {
        return recordable;
    }

    public void setContentSource(int contentSource) {
        this.contentSource = contentSource;
    }

    public int getContentSource() {
        return contentSource;
    }

    public void setProgramRating(String programRating) {
        this.programRating = programRating;
    }

    public String getProgramRating() {
        return programRating;
    }

    public void setChannelIdType(String channelID_type) {
        this.channelID_type = channelID_type;
    }

    public String getChannelIdType() {
        return channelID_type;
    }

    public void setIPTVContentID(String iptvContentid) {
        this.iptvContentid = iptvContentid;
    }

    public String getIPTVContentID() {
        return iptvContentid;
    }

    public void setIPTVUserID(String iptvUserid) {
        this.iptvUserid = iptvUserid;
    }

    public String getIPTVUserID() {
        return iptvUserid;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Order and types here must match createFromParcel exactly: a field added in one place
        // must go at the same position in the other, or every later read gets the wrong value.
        dest.writeInt(id);
        dest.writeInt(deviceId);
        dest.writeString(itemId);
        dest.writeString(upnpClass);
        dest.writeString(itemParentId);
        dest.writeString(name);
        dest.writeString(title);
        // mediaInfoType must be non-null here, since its name is written via toString.
        dest.writeString(mediaInfoType.toString());
        dest.writeString(url);
        dest.writeString(mimeType);
        dest.writeString(addDate);
        dest.writeString(artist);
        dest.writeString(iconUri);
        dest.writeString(duration);
        dest.writeLong(size);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(channelNr);
        dest.writeString(channelId);
        dest.writeString(price);
        // recordable is written as the text true or false and must be non-null.
        dest.writeString(recordable.toString());
        dest.writeInt(contentSource);
        dest.writeString(programRating);
        dest.writeString(channelID_type);
        dest.writeString(iptvUserid);
        dest.writeString(iptvContentid);
    }

    /**
     * Builds a new instance by setting each field through its setter; unlike the parcel round trip
     * it carries metaData over, so the copy returns the same stored XML.
     */
    @Override
    public DmsMediaInfo copy() {
        DmsMediaInfo data = new DmsMediaInfo();
        data.setAddDate(addDate);
        data.setArtist(artist);
        data.setChannelId(channelId);
        data.setChannelIdType(channelID_type);
        data.setChannelNr(channelNr);
        data.setContentSource(contentSource);
        data.setDeviceId(deviceId);
        data.setDuration(duration);
        data.setHeight(height);
        data.setIconUri(iconUri);
        data.setId(id);
        data.setIPTVContentID(iptvContentid);
        data.setIPTVUserID(iptvUserid);
        data.setItemId(itemId);
        data.setItemParentId(itemParentId);
        data.setMediaInfoType(mediaInfoType);
        data.setMetaData(metaData);
        data.setMimeType(mimeType);
        data.setName(name);
        data.setPrice(price);
        data.setProgramRating(programRating);
        data.setRecordable(recordable);
        data.setSize(size);
        data.setTitle(title);
        data.setUpnpClass(upnpClass);
        data.setUrl(url);
        data.setWidth(width);
        return data;
    }
}
