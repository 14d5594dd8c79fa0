/*
 * Describes one image row on top of the fields of DlnaMediaInfo: description, location, capture
 * time, orientation, thumbnail value, and bucket id and name. getInfo fills these from the current
 * cursor row, and the getImages overloads turn a whole cursor into a list and close it. The Parcel
 * constructor and writeToParcel move the same fourteen values in the same order, so a change to
 * one must be mirrored in the other. thumbnailsdata and the rotate, dmr, query and database flags
 * are set only through setters and are not parceled.
 */
package com.huawei.android.multiscreen.dlna.sdk.dmc.dbinfo;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;

import com.huawei.android.multiscreen.dlna.sdk.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

/**
 * DLNA图片文件信息.
 */
public class DlnaImageInfo extends DlnaMediaInfo {
    /**
     * 描述.
     */
    public static final String DESCRIPTION = "description";
    /**
     * Picasa ID.
     */
    public static final String PICASA_ID = "picasa_id";
    /**
     * 是否私有.
     */
    public static final String IS_PRIVATE = "isprivate";
    /**
     * 纬度.
     */
    public static final String LATITUDE = "latitude";
    /**
     * 经度.
     */
    public static final String LONGTIGUDE = "longitude";
    /**
     * 拍摄时间.
     */
    public static final String DATE_TAKEN = "datetaken";
    /**
     * 方向.
     */
    public static final String ORIENTATION = "orientation";
    /**
     * 缩略图标识.
     */
    public static final String MINI_THUMB_MAGIC = "mini_thumb_magic";
    /**
     * 文件夹ID.
     */
    public static final String BUCKET_ID = "bucket_id";
    /**
     * 文件夹名字.
     */
    public static final String BUCKET_NAME = "bucket_display_name";

    private String   description;
    private String   picasaId;
    private int      isPrivate;
    /**
     * Latitude and longitude hold negative infinity after getInfo when the cursor lacks those
     * columns, so check for it before using them as coordinates.
     */
    private double   latitude;
    private double   longitude;
    private int      dateTaken;
    private int      orientation;
    private int      miniThumbMagic;
    private String   bucketId;
    private String   bucketName;
    private String   tempPath;
    /**
     * Defaults to false and is changed only by setFromDatabase.
     */
    private boolean  isFromDatabase = false;
    /**
     * Rotation is allowed unless setCanRorate(false) is called; rorate itself does not check this
     * flag.
     */
    private boolean  canRorate      = true;
    private boolean  isDmr          = false;
    private boolean  isQuery;

    /**
     * Starts as an empty string, not null.
     */
    private String   thumbnailsdata = "";

    public DlnaImageInfo() {

    }

    /**
     * 构造函数.
     *
     * @param source Parcel
     */
    public DlnaImageInfo(Parcel source) {
        // A null Parcel leaves every field at its default.
        if (null != source) {
            // The read order must match writeToParcel exactly: a Parcel carries no field names, so
            // a mismatch silently shifts values into the wrong fields.
            bucketId = source.readString();
            bucketName = source.readString();
            dateTaken = source.readInt();
            description = source.readString();
            isPrivate = source.readInt();
            latitude = source.readDouble();
            longitude = source.readDouble();
            miniThumbMagic = source.readInt();
            orientation = source.readInt();
            picasaId = source.readString();
            // The last four values go through the inherited setters for data, name and modify
            // date, then tempPath.
            this.setData(source.readString());
            this.setName(source.readString());
            this.setModifyDate(source.readString());
            this.setTempPath(source.readString());
        }
    }

    public boolean isDmr() {
        return isDmr;
    }

    public void setDmr(boolean isDmr) {
        this.isDmr = isDmr;
    }

    public boolean isQuery() {
        return isQuery;
    }

    public void setQuery(boolean isQuery) {
        this.isQuery = isQuery;
    }

    public String getThumbnailsdata() {
        return thumbnailsdata;
    }

    public void setThumbnailsdata(String thumbnailsdata) {
        this.thumbnailsdata = thumbnailsdata;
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
     * dlna images.
     *
     * @param cursor   cursor
     * @param isDlna boolean
     * @return DLNAImageInfo
     */

    public static List<DlnaImageInfo> getImages(Cursor cursor, boolean isDlna) {
        // Each row becomes one image carrying the given DLNA flag; the cursor is closed in
        // finally, and a failure is logged while the partial list is still returned.
        List<DlnaImageInfo> images = new ArrayList<DlnaImageInfo>();

        try {
            if (null != cursor) {
                cursor.moveToFirst();

                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    DlnaImageInfo image = new DlnaImageInfo();

                    image.getInfo(cursor);
                    image.setDlna(isDlna);
                    images.add(image);
                }
            }
        } catch (Exception e) {
            DebugLog.e("DlnaImageInfo", "getImages happened Exception");
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return images;
    }

    /**
     * 通过游标获得图片List.
     * @param cursor cursor
     * @param isDlna isDlna
     * @param context context
     * @return list
     */
    public static List<DlnaImageInfo> getImages(Cursor cursor, boolean isDlna, Context context) {
        // This variant has no try block, so an exception from the cursor reaches the caller
        // instead of being logged, and close runs only after the loop finishes normally.
        List<DlnaImageInfo> images = new ArrayList<DlnaImageInfo>();
        if (null != cursor) {
            cursor.moveToFirst();
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                DlnaImageInfo image = new DlnaImageInfo();
                image.getInfo(cursor);
                image.setDlna(isDlna);
                images.add(image);
            }
            cursor.close();
        }
        return images;
    }

    /**
     * 通过游标获得图片List.
     * 
     * @param cursor 游标
     * @param context Context
     * @return List<DlnaImageInfo>
     */
    public static List<DlnaImageInfo> getImages(Cursor cursor, Context context) {
        // Defaults isDlna to true and uses the variant that has no exception handling.
        return getImages(cursor, true, context);
    }

    /**
     * 通过游标获得图片List.
     * 
     * @param cursor 游标
     * @return List<DlnaImageInfo>
     */
    public static List<DlnaImageInfo> getImages(Cursor cursor) {
        // Defaults isDlna to true and uses the variant that logs failures and always closes the
        // cursor.
        return getImages(cursor, true);
    }

    public void setFromDatabase(boolean isFromDatabase) {
        this.isFromDatabase = isFromDatabase;
    }

    public boolean isFromDatabase() {
        return isFromDatabase;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // A null destination writes nothing.
        if (null == dest) {
            return;
        }

        // The write order here defines the layout that the Parcel constructor reads back.
        dest.writeString(bucketId);
        dest.writeString(bucketName);
        dest.writeInt(dateTaken);
        dest.writeString(description);
        dest.writeInt(isPrivate);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeInt(miniThumbMagic);
        dest.writeInt(orientation);
        dest.writeString(picasaId);
        dest.writeString(this.getData());
        dest.writeString(this.getName());
       dest.writeString(this.getModifyDate());
       dest.writeString(this.tempPath);
    }

    /**
     * 获取描述.
     * 
     * @return 描述
     */
    public String getDescription() {
        return description;
    }

    /**
     * 设置描述.
     * 
     * @param describe 描述
     */
    public void setDescription(String describe) {
        this.description = describe;
    }

    /**
     * 获取Picasa ID.
     * 
     * @return Picasa ID
     */
    public String getPicasaId() {
        return picasaId;
    }

    /**
     * 设置Picasa ID.
     * 
     * @param picasaID Picasa ID
     */
    public void setPicasaId(String picasaID) {
        this.picasaId = picasaID;
    }

    /**
     * 获取说否是私有.
     * 
     * @return 是或否私有
     */
    public int getIsPrivate() {
        return isPrivate;
    }

    /**
     * 设置私有与否.
     * 
     * @param privatevalue 私有与否
     */
    public void setIsPrivate(int privatevalue) {
        this.isPrivate = privatevalue;
    }

    /**
     * 获取纬度.
     * 
     * @return 纬度
     */
    public double getLatitude() {
        return latitude;
    }

    /**
     * 设置纬度.
     * 
     * @param longitudeLatitude 纬度
     */
    public void setLatitude(double longitudeLatitude) {
        this.latitude = longitudeLatitude;
    }

    /**
     * 获取经度.
     * 
     * @return 经度
     */
    public double getLongitude() {
        return longitude;
    }

    /**
     * 按90度的倍数旋转.
     * 
     * @param rorate 旋转次数
     */
    public void rorate(int rorate) {
        // Adds one quarter turn per unit of rorate and corrects only once. For example, 270 with
        // rorate 2 gives 450, which is reduced to 90, and 90 with rorate -2 gives -90, which is
        // raised to 270. 270 with rorate 1 stays 360, because only values above 360 are reduced.
        orientation += rorate * 90;
        
        if (orientation < 0) {
            orientation += 360;
        }
        
        if (orientation > 360) {
            orientation -= 360;
        }
    }

    /**
     * 是否可以旋转.
     * 
     * @param can 是否可以旋转
     */
    public void setCanRorate(boolean can) {
        this.canRorate = can;
    }

    public boolean getCanRorate() {
        return canRorate;
    }
  
    /**
     * 设置经度.
     * 
     * @param longitudeLongitudel 经度
     */
    public void setLongitude(double longitudeLongitudel) {
        this.longitude = longitudeLongitudel;
    }

    /**
     * 获得拍摄时间.
     * 
     * @return 拍摄时间
     */
    public int getDateTaken() {
        return dateTaken;
    }

    /**
     * 设置拍摄时间.
     * 
     * @param dateTakenTmp 拍摄时间
     */
    public void setDateTaken(int dateTakenTmp) {
        this.dateTaken = dateTakenTmp;
    }

    /**
     * 获得图片方向.
     * 
     * @return 方向
     */
    public int getOrientation() {
        return orientation;
    }
    
    /**
     * 保存于本地的路径.
     * @param path 路径
     */
    public void setTempPath(String path) {
        this.tempPath = path;
    }
    
    /**
     * 保存于本地的路径.
     * @return 路径
     */
    public String getTempPath() {
        return tempPath;
    }

    /**
     * 设置方向.
     * 
     * @param orientationTmp 方向
     */
    public void setOrientation(int orientationTmp) {
        this.orientation = orientationTmp;
    }

    /**
     * 获得缩略图标识.
     * 
     * @return 缩略图标识
     */
    public int getMiniThumbMagic() {
        return miniThumbMagic;
    }

    /**
     * 设置缩略图标识.
     * 
     * @param value 缩略图标识
     */
    public void setMiniThumbMagic(int value) {
        this.miniThumbMagic = value;
    }

    /**
     * 获得文件夹ID.
     * 
     * @return 文件夹ID
     */
    public String getBucketId() {
        return bucketId;
    }

    /**
     * 设置文件夹ID.
     * 
     * @param bucketID 文件夹ID
     */
    public void setBucketId(String bucketID) {
        this.bucketId = bucketID;
    }

    /**
     * 获得文件夹名字.
     * 
     * @return 文件夹名字
     */
    public String getBucketName() {
        return bucketName;
    }

    /**
     * 设置文件夹名字.
     * 
     * @param bucketname 文件夹名字
     */
    public void setBucketName(String bucketname) {
        this.bucketName = bucketname;
    }

    @Override
    public void getInfo(Cursor cursor) {
        super.getInfo(cursor);
        // The base ids are already read; with a null cursor the image fields keep their current
        // values.
        if (null == cursor) {
            return;
        }
        this.description = this.getStringColumn(DESCRIPTION, cursor);
        this.picasaId = this.getStringColumn(PICASA_ID, cursor);
        this.bucketId = this.getStringColumn(BUCKET_ID, cursor);
        this.bucketName = this.getStringColumn(BUCKET_NAME, cursor);
        this.isPrivate = this.getIntColumn(IS_PRIVATE, cursor);
        // dateTaken and orientation come from getIntColumn, so a missing column gives -1 for each.
        this.dateTaken = this.getIntColumn(DATE_TAKEN, cursor);
        this.orientation = this.getIntColumn(ORIENTATION, cursor);
        // Latitude and longitude are read as doubles, so a missing column gives negative infinity.
        this.longitude = this.getDoubleColumn(LONGTIGUDE, cursor);
        this.latitude = this.getDoubleColumn(LATITUDE, cursor);
        // Re-reads the device id from the same column that super.getInfo used, so the value
        // matches.
        this.deviceId = this.getIntColumn(DEVICE_ID, cursor);
    }
}
