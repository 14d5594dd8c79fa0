/*
 * Holds one cached media row read from a cursor and turns image and video query results into typed
 * objects. getInfo copies the shared columns by name and fills an empty display name from the
 * title. It also parses the resolution into a width and height, and subclasses call it first
 * before reading their own columns. getImagesAndVideos walks a cursor, picks a subclass for each
 * row from its upnp class, and closes the cursor at the end.
 */
package com.huawei.android.multiscreen.dlna.sdk.dmc.dbinfo;

import android.database.Cursor;
import android.text.TextUtils;
import com.huawei.android.multiscreen.dlna.sdk.util.DebugLog;
import java.util.ArrayList;
import java.util.List;

/**
 * A cached media item of a server (a row of the image, video, audio or tuner table).
 */
public class DlnaMediaInfo extends DlnaBaseInfo {
    /**
     * Column names of the media tables in SqliteDao, passed to the column readers by name.
     */
    public static final String ITEM_ID = "item_id";
    public static final String DATA = "_data";
    public static final String SIZE = "_size";
    public static final String DISPLAY_NAME = "_display_name";
    public static final String MIME_TYPE = "mime_type";
    public static final String TITLE = "title";
    public static final String DATE_CREATED = "date_created";
    public static final String DATE_ADDED = "date_added";
    public static final String DATE_MODIFIED = "date_modified";
    public static final String PARENT_ID = "parent_id";
    public static final String ALBUMART_URI = "albumart_uri";
    public static final String UPNP_CLASS = "upnp_class";
    public static final String RESOLUTION = "resolution";

    private String itemId;
    private String data;
    private long size;
    private String name;
    private String mimeType;
    private String title;
    private String createdDate;
    private String addDate;
    private String modifyDate;
    private String parentId;
    private String albumArtUri;
    private String upnpClass;
    /**
     * Protected, and stay 0 when the row has no parsable resolution.
     */
    protected int width;
    protected int height;

    public DlnaMediaInfo() {
    }

    /**
     * Reads the row's columns. The display name falls back to the title when the row has none,
     * and a "WIDTHxHEIGHT" resolution gives the width and height.
     */
    @Override
    public void getInfo(Cursor cursor) {
        super.getInfo(cursor);
        if (null == cursor) {
            return;
        }
        itemId = getStringColumn(ITEM_ID, cursor);
        data = getStringColumn(DATA, cursor);
        size = getLongColumn(SIZE, cursor);
        title = getStringColumn(TITLE, cursor);
        // The title is read first so it can stand in when the display name is null or empty.
        name = getStringColumn(DISPLAY_NAME, cursor);
        if (TextUtils.isEmpty(name)) {
            name = title;
        }
        mimeType = getStringColumn(MIME_TYPE, cursor);
        createdDate = getStringColumn(DATE_CREATED, cursor);
        addDate = getStringColumn(DATE_ADDED, cursor);
        modifyDate = getStringColumn(DATE_MODIFIED, cursor);
        parentId = getStringColumn(PARENT_ID, cursor);
        albumArtUri = getStringColumn(ALBUMART_URI, cursor);
        upnpClass = getStringColumn(UPNP_CLASS, cursor);
        String resolution = getStringColumn(RESOLUTION, cursor);
        // Only a lowercase x triggers parsing: "1920x1080" gives 1920 and 1080, while "1920X1080"
        // leaves the size unchanged.
        if (!TextUtils.isEmpty(resolution) && resolution.contains("x")) {
            try {
                // trim removes the spaces around each part, so " 640 x 480 " gives width 640 and
                // height 480.
                String[] parts = resolution.split("x");
                setWidth(Integer.parseInt(parts[0].trim()));
                setHeight(Integer.parseInt(parts[1].trim()));
            } catch (NumberFormatException e) {
                DebugLog.w("DlnaMediaInfo", "bad resolution " + resolution);
            }
        }
    }

    /**
     * Rows of the image and video union: video rows (by upnp:class) become DlnaVideoInfo, the
     * others DlnaImageInfo. The cursor is closed.
     */
    public static List<DlnaMediaInfo> getImagesAndVideos(Cursor cursor) {
        List<DlnaMediaInfo> infos = new ArrayList<DlnaMediaInfo>();
        if (null == cursor) {
            return infos;
        }
        try {
            // Looked up once; -1 when the query has no upnp_class column, and then every row
            // becomes an image.
            int classColumn = cursor.getColumnIndex(UPNP_CLASS);
            // On an empty cursor, moveToFirst leaves it after the last row, so the loop is skipped
            // and an empty list is returned.
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                String upnpClass = classColumn >= 0 ? cursor.getString(classColumn) : null;
                // A prefix match, so object.item.videoItem.movie is a video too; audio and unknown
                // classes become images.
                DlnaMediaInfo info = (null != upnpClass && upnpClass.startsWith("object.item.videoItem"))
                        ? new DlnaVideoInfo() : new DlnaImageInfo();
                info.getInfo(cursor);
                info.setDlna(true);
                infos.add(info);
            }
        } finally {
            // Closed even when reading a row throws, so callers must not use the cursor
            // afterwards.
            cursor.close();
        }
        return infos;
    }

    public String getItemId() {
        return itemId;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public long getSize() {
        return size;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getTitle() {
        return title;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getAddDate() {
        return addDate;
    }

    public String getModifyDate() {
        return modifyDate;
    }

    public void setModifyDate(String modifyDate) {
        this.modifyDate = modifyDate;
    }

    public String getParentId() {
        return parentId;
    }

    public String getAlbumArtUri() {
        return albumArtUri;
    }

    public String getUpnpClass() {
        return upnpClass;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
