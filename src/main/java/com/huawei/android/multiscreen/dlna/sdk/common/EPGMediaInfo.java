package com.huawei.android.multiscreen.dlna.sdk.common;

/**
 * EPG media class.
 * 
 *
 */
public class EPGMediaInfo {

    /**
     * timer record item id variable.
     */
    private String itemId = "";

    /**
     * timer record parent id variable.
     */
    private String parentId = "";

    /**
     * timer record title variable.
     */
    private String title = "";

    /**
     * timer record upnpclass variable.
     * object.item.timerRecordItem
     */
    private String upnpClass = "";

    /**
     * timer record program title variable.
     */
    private String programTitle = "";

    /**
     * timer record program id variable.
     */
    private String programId = "";

    /**
     * 节目的频道号.
     */
    private int channelNr = -1;

    /**
     * 节目的频道名称.
     */
    private String channelName = "";

    /**
     * 节目的频道ID类型.
     */
    private String channelId_type = "";

    /**
     * 节目的频道ID.
     */
    private String channelId = "";

    /**
     * 是否可录制.
     */
    private boolean recordable = false;

    /**
     * 开始时间.
     */
    private String scheduledStartTime = "";

    /**
     * 结束时间.
     */
    private String scheduledEndTime = "";

    /**
     * 节目描述信息.
     */
    private String description = "";

    /**
     * 供应商名称.
     */
    private String epgProviderName = "";

    /**
     * 节目的种类.
     */
    private String genre = "";

    /**
     * 节目的演员阵容.
     */
    private String actor = "";

    /**
     * 节目的导演.
     */
    private String director = "";

    /**
     * 发布者名称.
     */
    private String publisher = "";

    /**
     * 节目的语言.
     */
    private String language = "";

    /**
     * 节目的收费标准.
     */
    private String price = "";

    /**
     * IPTV content ID.
     */
    private String iptvContentID = "";

    /**
     * IPTV user ID.
     */
    private String iptvUserID = "";

    /**
     * 协议.
     */
    private String protocolInfo = "";

    /**
     * 内容来源，默认值为2.
     */
    private int contentSource = 2;

    /**
     * 节目的成人标志.
     */
    private String programRating = "";

    /**
     * 节目的Rec或者GR.
     */
    private String playstate = "";

    /**
     * erorr info.
     */
    private String data = "";

    /**
     * String fields default to "", channelNr defaults to -1, recordable to false, and
     * contentSource to 2. A new instance therefore never returns null until a setter stores null.
     */
    public EPGMediaInfo() {

    }

    /**
     * set the id of timer record item.
     * @param 	itemid		the timer record item id to set
     */
    public void setItemId(String itemid) {
        this.itemId = itemid;
    }

    /**
     * get the id of timer record item.
     * @return the id of timer record item
     */
    public String getItemId() {
        return itemId;
    }

    /**
     * set the parentid of timer record item.
     * @param parentId of timer record item
     */
    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    /**
     * get the parentid of timer record item.
     * @return the parentid of timer record item
     */
    public String getParentId() {
        return parentId;
    }

    /**
     * set the title of timer record item.
     * @param title of timer record item
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * get the title of timer record item.
     * @return the title of timer record item
     */
    public String getTitle() {
        return title;
    }

    /**
     * set the upnpclass of timer record item.
     * @param upnpClass the upnpclass of timer record item
     */
    public void setUpnpClass(String upnpClass) {
        this.upnpClass = upnpClass;
    }

    /**
     * get the upnpclass of timer record item.
     * @return the upnpclass of timer record item
     */
    public String getUpnpClass() {
        return upnpClass;
    }

    /**
     * set the program title of timer record item.
     * @param programTitle is the program title of timer record item
     */
    public void setProgramTitle(String programTitle) {
        this.programTitle = programTitle;
    }

    /**
     * get the program title of timer record item.
     * @return the program title of timer record item
     */
    public String getProgramTitle() {
        return programTitle;
    }

    /**
     * set the program id of timer record item.
     * @param programId is the program id of timer record item
     */
    public void setProgramId(String programId) {
        this.programId = programId;
    }

    /**
     * get the program id of timer record item.
     * @return the program id of timer record item
     */
    public String getProgramId() {
        return programId;
    }

    /**
     * set the channel number of timer record item.
     * @param channelNr of timer record item
     */
    public void setChannelNr(int channelNr) {
        // -1 is the initial value before any channel number is set.
        this.channelNr = channelNr;
    }

    /**
     * get the channel number of timer record item.
     * @return the channel number of timer record item
     */
    public int getChannelNr() {
        return channelNr;
    }

    /**
     * set the channel name of timer record item.
     * @param channelName is the channel name of timer record item
     */
    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    /**
     * get the channel name of timer record item.
     * @return the channel name of timer record item
     */
    public String getChannelName() {
        return channelName;
    }

    /**
     * set the channel type of timer record item.
     * @param channelId_type is the type of channel ID of timer record item
     */
    public void setChannelIdType(String channelId_type) {
        this.channelId_type = channelId_type;
    }

    /**
     * get the channel type of timer record item.
     * @return the type of channel ID of timer record item
     */
    public String getChannelIdType() {
        return channelId_type;
    }

    /**
     * set the channel id of timer record item.
     * @param channelId is the channel id of timer record item
     */
    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    /**
     * get the channel id of timer record item.
     * @return the channel id of timer record item
     */
    public String getChannelId() {
        return channelId;
    }

    /**
     * set the recordable attribute of timer record item.
     * @param recordable is the recordable attribute of timer record item 
     */
    public void setRecordable(Boolean recordable) {
        // The Boolean is unboxed, so null throws NullPointerException.
        this.recordable = recordable;
    }

    /**
     * get the recordable attribute of timer record item.
     * @return the recordable attribute of timer record item
     */
    public boolean getRecordable() {
        return recordable;
    }

    /**
     * set the reocrd start time of timer record item.
     * @param scheduledStartTime is the record start time of timer record item 
     */
    public void setScheduledStartTime(String scheduledStartTime) {
        // Times are kept as raw strings; no format is checked here.
        this.scheduledStartTime = scheduledStartTime;
    }

    /**
     * get the reocrd start time of timer record item.
     * @return the record start time of timer record item
     */
    public String getScheduledStartTime() {
        return scheduledStartTime;
    }

    /**
     * set the reocrd end time of timer record item.
     * @param scheduledEndTime is the record end time of timer record item 
     */
    public void setScheduledEndTime(String scheduledEndTime) {
        this.scheduledEndTime = scheduledEndTime;
    }

    /**
     * get the reocrd end time of timer record item.
     * @return the record end time of timer record item
     */
    public String getScheduledEndTime() {
        return scheduledEndTime;
    }

    /**
     * set the description of timer record item.
     * @param description is the description of timer record item 
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * get the description of timer record item.
     * @return the description of timer record item
     */
    public String getDescription() {
        return description;
    }

    /**
     * set the provider name of timer record item.
     * @param epgProviderName is the provider name of timer record item 
     */
    public void setEPGProviderName(String epgProviderName) {
        this.epgProviderName = epgProviderName;
    }

    /**
     * get the provider name of timer record item.
     * @return the provider name of timer record item
     */
    public String getEPGProviderName() {
        return epgProviderName;
    }

    /**
     * set the genre of timer record item.
     * @param genre is the genre of timer record item 
     */
    public void setGenre(String genre) {
        this.genre = genre;
    }

    /**
     * get the geren of timer record item.
     * @return the geren of timer record item
     */
    public String getGenre() {
        return genre;
    }

    /**
     * set the actor of timer record item.
     * @param actor is the actor of timer record item 
     */
    public void setActor(String actor) {
        this.actor = actor;
    }

    /**
     * get the actor of timer record item.
     * @return the actor of timer record item
     */
    public String getActor() {
        return actor;
    }

    /**
     * set the director of timer record item.
     * @param director is the director of timer record item 
     */
    public void setDirector(String director) {
        this.director = director;
    }

    /**
     * get the director of timer record item.
     * @return the director of timer record item
     */
    public String getDirector() {
        return director;
    }

    /**
     * set the publisher of timer record item.
     * @param publisher is the publisher of timer record item 
     */
    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    /**
     * get the publisher of timer record item.
     * @return the publisher of timer record item
     */
    public String getPublisher() {
        return publisher;
    }

    /**
     * set the language of timer record item.
     * @param language is the language of timer record item 
     */
    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * get the language of timer record item.
     * @return language	the language of timer record item 
     */
    public String getLanguage() {
        return language;
    }

    /**
     * set the price of timer record item.
     * @param price is the price of timer record item 
     */
    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * get the price of timer record item.
     * @return price	the price of timer record item 
     */
    public String getPrice() {
        return price;
    }

    /**
     * set the protocolinfo of timer record item.
     * @param protocolInfo is the protocolinfo of timer record item 
     */
    public void setProtocolInfo(String protocolInfo) {
        this.protocolInfo = protocolInfo;
    }

    /**
     * get the protocolinfo of timer record item.
     * @return protocolInfo	the protocolinfo of timer record item 
     */
    public String getProtocolInfo() {
        return protocolInfo;
    }

    /**
     * set the contentSource of timer record item.
     * @param contentSource is the contentSource of timer record item 
     */
    public void setContentSource(int contentSource) {
        // Replaces the default of 2; no range is checked.
        this.contentSource = contentSource;
    }

    /**
     * get the contentSource of timer record item.
     * @return contentSource	the contentSource of timer record item 
     */
    public int getContentSource() {
        return contentSource;
    }

    /**
     * set the programRating of timer record item.
     * @param programRating is the programRating of timer record item 
     */
    public void setProgramRating(String programRating) {
        this.programRating = programRating;
    }

    /**
     * get the programRating of timer record item.
     * @return programRating	the programRating of timer record item 
     */
    public String getProgramRating() {
        return programRating;
    }

    /**
     * set the playstate of timer record item.
     * GR or REC
     * @param playstate is the playstate of timer record item 
     */
    public void setPlaystate(String playstate) {
        // The setter comment gives GR or REC as the expected values, but any string is accepted.
        this.playstate = playstate;
    }

    /**
     * get the playstate of timer record item.
     * @return playstate	the playstate of timer record item 
     */
    public String getPlaystate() {
        return playstate;
    }

    /**
     * set the data of timer record item.
     * for record error data
     * @param data is the data of timer record item 
     */
    public void setData(String data) {
        // Holds error text for the item; it is stored and returned exactly as given.
        this.data = data;
    }

    /**
     * get the data of timer record item.
     * for record error data
     * @return data	the data of timer record item 
     */
    public String getData() {
        return data;
    }

    /**
     * set the iptvContentID of timer record item.
     * @param iptvContentID is the iptvContentID of timer record item 
     */
    public void setIPTVContentID(String iptvContentID) {
        this.iptvContentID = iptvContentID;
    }

    /**
     * get the iptvContentID of timer record item.
     * @return iptvContentID	the iptvContentID of timer record item 
     */
    public String getIPTVContentID() {
        return iptvContentID;
    }

    /**
     * set the iptvUserID of timer record item.
     * @param iptvUserID is the iptvUserID of timer record item 
     */
    public void setIPTVUserID(String iptvUserID) {
        this.iptvUserID = iptvUserID;
    }

    /**
     * get the iptvUserID of timer record item.
     * @return iptvUserID	the iptvUserID of timer record item 
     */
    public String getIPTVUserID() {
        return iptvUserID;
    }
}
