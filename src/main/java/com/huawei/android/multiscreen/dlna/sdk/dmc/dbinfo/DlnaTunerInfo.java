/*
 * Describes one broadcast channel row on top of the fields of DlnaAVInfo: number, id, name,
 * recordability, price, content source, rating, id type, and IPTV user and content ids. getInfo
 * maps the current cursor row onto these fields and stores the channel name through the inherited
 * name setter. The getTuners overloads build one entry per row, mark each with a DLNA flag, and
 * close the cursor they are given. The remaining members are plain accessors for each value.
 */
package com.huawei.android.multiscreen.dlna.sdk.dmc.dbinfo;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * DLNA 频道信息.
 */
public class DlnaTunerInfo extends DlnaAVInfo {

    private static final String TAG = "DlnaTunerInfo";

    /**
     * 频道序号.
     */
    public static final String CHANNEL_NR = "channel_nr";
    /**
     * 频道名称.
     */
    public static final String CHANNEL_NAME = "channel_name";
    /**
     * 频道ID.
     */
    public  static final String CHANNEL_ID = "channel_id";
    /**
     * 是否可录制.
     */
    public static final String RECORDABLE = "recordable";
    /**
     * 价格.
     */
    public static final String PRICE = "price";
    /**
     * 内容来源.
     */
    public static final String CONTENTSOURCE = "contentsource";
    /**
     * 级别.
     */
    public static final String PROGRAM_RATING = "program_rating";
    /**
     * 频道类型.
     */
    public static final String CHANNELID_TYPE = "channelid_type";
    /**
     * IPTV用户ID.
     */
    public static final String IPTV_USERID = "iptv_userid";
    /**
     * IPTV内容ID.
     */
    public static final String IPTV_CONTENTID = "iptv_contentid";

    /**
     * channelNr and contentSource are -1 after getInfo when their columns are absent; the string
     * fields become empty strings.
     */
    private int channelNr;
    private String channelId;
    private boolean recordable;
    private String price;
    private int contentSource;
    private String programRating;
    private String channelID_type;
    private String iptvUserid;
    private String iptvContentid;
 
    @Override
    public void getInfo(Cursor cursor) {
        super.getInfo(cursor);
        if (null == cursor) {
            return;
        }

        channelNr = getIntColumn(CHANNEL_NR, cursor);
        // The channel name has no field of its own here and goes into the inherited name.
        this.setName(getStringColumn(CHANNEL_NAME, cursor));
        channelId = getStringColumn(CHANNEL_ID, cursor);
        // True only when the column text is exactly "1"; values such as "true" or "01", a missing
        // column (empty string) and null all give false.
        recordable = "1".equals(getStringColumn(RECORDABLE, cursor));
        price = getStringColumn(PRICE, cursor);
        contentSource = getIntColumn(CONTENTSOURCE, cursor);
        programRating = getStringColumn(PROGRAM_RATING, cursor);
        channelID_type = getStringColumn(CHANNELID_TYPE, cursor);
        iptvUserid = getStringColumn(IPTV_USERID, cursor);
        iptvContentid = getStringColumn(IPTV_CONTENTID, cursor);
    }

    /**
     * 设置频道序号.
     *
     * @param nr 频道序号
     */
    public void setChannelNr(int nr) {
        channelNr = nr;
    }

    /**
     * 获得频道序号.
     *
     * @return 频道序号.
     */
    public int getChannelNr() {
        return channelNr;
    }

    /**
     * 设置频道ID.
     *
     * @param id 频道ID
     */
    public void setChannelId(String id) {
        channelId = id;
    }

    /**
     * 获得频道ID
     * @return ID
     */
    public String getChannelId() {
        return channelId;
    }

    /**
     * 设置价格.
     * @param value 价格
     */
    public void setPrice(String value) {
        price = value;
    }

    /**
     * 获得价格.
     * 
     * @return 价格
     */
    public String getPrice() {
        return price;
    }

    /**
     * 设置是否可录制.
     * 
     * @param value 可录制
     */
    public void setRecordable(Boolean value) {
        // Takes a boxed Boolean and unboxes it on assignment, so passing null throws a
        // NullPointerException.
        recordable = value;
    }

    /**
     * 是否可录制
     * @return 可录制
     */
    public boolean getRecordable() {
        return recordable;
    }

    /**
     * 内容来源.
     * @param value 内容来源.
     */
    public void setContentSource(int value) {
        contentSource = value;
    }

    /**
     * 内容来源.
     * @return 内容来源
     */
    public int getContentSource() {
        return contentSource;
    }

    /**
     * 程序等级.
     * @param value 程序等级
     */
    public void setProgramRating(String value) {
        programRating = value;
    }

    /**
     * 程序等级
     * 
     * @return 等级
     */
    public String getProgramRating() {
        return programRating;
    }

    /**
     * 频道类型.
     * @param value 频道类型
     */
    public void setChannelIdType(String value) {
        channelID_type = value;
    }

    /**
     * 获得频道类型.
     * 
     * @return 频道类型
     */
    public String getChannelIdType() {
        return channelID_type;
    }

    /**
     * IPTV内容ID
     * @param value  IPTV内容ID
     */
    public void setIPTVContentID(String value) {
        iptvContentid = value;
    }

    /**
     * IPTV内容ID.
     * 
     * @return IPTV内容ID
     */
    public String getIPTVContentID() {
        return iptvContentid;
    }

    /**
     * IPTV用户ID
     * @param value  IPTV用户ID
     */
    public void setIPTVUserID(String value) {
        iptvUserid = value;
    }

    /**
     * IPTV用户ID.
     * 
     * @return IPTV用户ID
     */
    public String getIPTVUserID() {
        return iptvUserid;
    }

    /**
     * The height and width overrides read and write the inherited fields directly.
     */
    @Override
    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public int getHeight() {
        return this.height;
    }

    @Override
    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public int getWidth() {
        return this.width;
    }

    /**
     * 通过游标得到list.
     * @param cursor 游标
     * @param isDlna DLNA true
     * @param context 相关android Context
     * @return list
     */
    public static List<DlnaTunerInfo> getTuners(Cursor cursor, boolean isDlna, Context context) {
        List<DlnaTunerInfo> tuners = new ArrayList<DlnaTunerInfo>();

        // A null cursor returns an empty list without any cursor calls.
        if (null != cursor) {
            try {
                cursor.moveToFirst();

                // Builds one channel per row; an empty cursor yields an empty list.
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    DlnaTunerInfo tuner = new DlnaTunerInfo();
                    tuner.getInfo(cursor);
                    tuner.setDlna(isDlna);
                    tuners.add(tuner);
                }
            } catch (Exception e) {
                cursor.close();
            } finally {
                // close is called here after the catch block has also closed the cursor, so on
                // failure it is closed twice.
                cursor.close();
            }
        }
        return tuners;
    }

    /**
     * 通过游标得到list.
     * @param cursor 游标
     * @param isDlna DLNA true
     * @return list
     */
    public static List<DlnaTunerInfo> getTuners(Cursor cursor, boolean isDlna) {
        List<DlnaTunerInfo> tuners = new ArrayList<DlnaTunerInfo>();
        
        // Same loop and closing behaviour as the overload that also takes a Context.
        if (null != cursor) {
            try {
                cursor.moveToFirst();

                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    DlnaTunerInfo tuner = new DlnaTunerInfo();
                    tuner.getInfo(cursor);
                    tuner.setDlna(isDlna);
                    tuners.add(tuner);
                }
            } catch (Exception e) {
                cursor.close();
            } finally {
                cursor.close();
            }
        }
        return tuners;
    }

    /**
     * 通过游标得到list.
     * @param cursor 游标
     * @param context 相关android Context
     * @return list
     */
    public static List<DlnaTunerInfo> getTuners(Cursor cursor, Context context) {
        // Defaults isDlna to true.
        return getTuners(cursor, true, context);
    }

    /**
     * 通过游标得到list.
     * @param cursor 游标
     * @return list
     */
    public static List<DlnaTunerInfo> getTuners(Cursor cursor) {
        // Defaults isDlna to true and uses the overload without a Context.
        return getTuners(cursor, true);
    }
    
}
