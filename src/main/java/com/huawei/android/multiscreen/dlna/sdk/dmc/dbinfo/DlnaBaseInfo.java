/*
 * Holds the row id and device id shared by the DLNA database entries and gives subclasses
 * forgiving column readers over an Android Cursor. Each reader finds a column by name and returns
 * a sentinel instead of throwing when the cursor is null, the column is absent or the read fails:
 * -1 for int and long, an empty string for text, negative infinity for double. getInfo fills id
 * and deviceId through these readers, and subclasses call it first and then read their own
 * columns.
 */
package com.huawei.android.multiscreen.dlna.sdk.dmc.dbinfo;

import android.database.Cursor;
import android.provider.BaseColumns;

import com.huawei.android.multiscreen.dlna.sdk.util.DebugLog;

/**
 * DLNA 数据库基本信息.
 */
public class DlnaBaseInfo implements BaseColumns {
    /**
     * 设备Id.
     */
    public static final String DEVICE_ID = "device_id";
    /**
     * Log tag shared by all four column readers.
     */
    private String tag = "DLNAInfo#getStringColumn#Exception";

    protected int id;

    protected int deviceId;

    protected boolean dlna;

    public final int getId() {
        return id;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int devId) {
        deviceId = devId;
    }

    public final boolean isDlna() {
        return dlna;
    }

    public final void setDlna(boolean dlna) {
        this.dlna = dlna;
    }

    protected int getIntColumn(String name, Cursor cursor) {
        // The int and long readers also give -1 for a closed cursor, while the string and double
        // readers check only for null.
        if (null == cursor || cursor.isClosed()) {
            return -1;
        }

        int intValue = -1;
        try {
            int columnIndex = cursor.getColumnIndex(name);
            // getColumnIndex returns -1 for an unknown column name, so a missing column keeps the
            // -1 default.
            if (columnIndex >= 0) {
                intValue = cursor.getInt(columnIndex);
            }
        } catch (Exception e) {
            DebugLog.e(tag, "getIntColumn happened Exception");
        }
        return intValue;
    }

    protected long getLongColumn(String name, Cursor cursor) {
        if (null == cursor || cursor.isClosed()) {
            return -1;
        }
        long longValue = -1;
        try {
            int columnIndex = cursor.getColumnIndex(name);
            if (columnIndex >= 0) {
                longValue = cursor.getLong(columnIndex);
            }
        } catch (Exception e) {
            DebugLog.e(tag, "getLongColumn happened Exception");
        }
        return longValue;
    }

    protected String getStringColumn(String name, Cursor cursor) {
        if (null == cursor) {
            return "";
        }

        String strValue = "";
        try {
            int columnIndex = cursor.getColumnIndex(name);
            if (columnIndex >= 0) {
                // The value is whatever the cursor returns; the empty-string default applies only
                // when the column is absent or the read throws.
                strValue = cursor.getString(columnIndex);
            }
        } catch (Exception e) {
            DebugLog.e(tag, "getStringColumn hapened Exception");
        }
        return strValue;
    }

    protected double getDoubleColumn(String name, Cursor cursor) {
        if (null == cursor) {
            return Double.NEGATIVE_INFINITY;
        }

        // Negative infinity marks no value, so a stored 0.0 can be told apart from a missing
        // column.
        double dbValue = Double.NEGATIVE_INFINITY;
        try {
            int columnIndex = cursor.getColumnIndex(name);
            if (columnIndex >= 0) {
                dbValue = cursor.getDouble(columnIndex);
            }
        } catch (Exception e) {
            DebugLog.e(tag, "getDoubleColumn happened Exception");
        }
        return dbValue;
    }

    /**
     * 通过游标获得信息.
     *
     * @param cursor 游标
     */
    protected void getInfo(Cursor cursor) {
        // _ID comes from BaseColumns; if a column is missing, the field becomes -1.
        id = getIntColumn(_ID, cursor);
        deviceId = getIntColumn(DEVICE_ID, cursor);
    }
}
