/*
 * Represents one folder row: display name, parent and own folder ids as strings, an operation
 * type, and the ids from DlnaBaseInfo. getInfo copies these columns from the current cursor row.
 * getFolders turns a whole cursor into a list marked as DLNA, and getParentFolderId reads only the
 * parent id of the first row. Both static helpers close the cursor they are given, whether they
 * succeed or fail. data, lastmodifiedtime and mount_path are never read from the cursor; only
 * their setters assign them.
 */
package com.huawei.android.multiscreen.dlna.sdk.dmc.dbinfo;

import android.database.Cursor;

import com.huawei.android.multiscreen.dlna.sdk.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件夹实体类.
 */
public class DlnaFolderInfo extends DlnaBaseInfo {
    /**
     * 文件夹名称.
     */
    public static final String DISPLAY_NAME = "_display_name";
    /**
     * 上级文件夹Id.
     */
    public static final String PARENT_ID = "parent_id";
    /**
     * 文件夹Id.
     */
    public static final String FOLDER_ID = "folder_id";
    /**
     * 操作方式
     */
    public static final String OPERATE_TYPE = "operateType";

    /**
     * Not filled by getInfo; holds only what setData stores.
     */
    private String data;
    private String parentId;
    private String folderId;
    private String name;
    private int operateType;
    /**
     * Stays null until setMount_path is called, because no cursor column feeds it.
     */
    private String mount_path = null;

    /**
     * 获取文件夹的名称.
     * 
     * @return 文件夹名称
     */
    public String getName() {
        return name;
    }

    /**
     * 设置文件名的名字.
     * 
     * @param name 文件夹名字
     */
    public void setName(String name) {
        this.name = name;
    }

    public int getOperateType() {
        return operateType;
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    public String getMount_path() {
        return mount_path;
    }

    public void setMount_path(String mount_path) {
        this.mount_path = mount_path;
    }

    /**
     * 获取文件夹的数据.
     * 
     * @return 文件夹数据
     */
    public String getData() {
        return data;
    }

    /**
     * 设置文件夹的数据
     * 
     * @param data 数据
     */
    public void setData(String data) {
        this.data = data;
    }

    private String lastmodifiedtime;

    /**
     * 获取文件夹修改时间.
     * 
     * @return 修改时间
     */
    public String getLastmodifiedtime() {
        return lastmodifiedtime;
    }

    /**
     * 设置文件夹修改时间.
     * 
     * @param modifyTime 修改时间
     */
    public void setLastmodifiedtime(String modifyTime) {
        this.lastmodifiedtime = modifyTime;
    }

    /**
     * 获取文件夹上级ID.
     * 
     * @return 上级ID
     */
    public String getParentId() {
        return parentId;
    }

    /**
     * 设置上级文件夹ID.
     * 
     * @param parentID 上级ID
     */
    public void setParentId(String parentID) {
        this.parentId = parentID;
    }

    /**
     * 获取本文件夹ID.
     * 
     * @return 本文件夹ID
     */
    public String getFolderId() {
        return folderId;
    }

    /**
     * 设置本文件夹ID.
     * 
     * @param folderID 本文件夹ID
     */
    public void setFolderId(String folderID) {
        this.folderId = folderID;
    }

    /**
     * Same assignment as the inherited setter.
     */
    @Override
    public void setDeviceId(int devId) {
        deviceId = devId;
    }

    /**
     * 通过游标获得上层文件夹ID.
     * 
     * @param cursor 游标
     * @return 上层文件夹ID
     */
    public static String getParentFolderId(Cursor cursor) {
        // Stays null when the cursor is null, the parent_id column is absent, or the read throws.
        String parentId = null;

        try {
            if (null != cursor) {
                // Only the first row is consulted, even if the cursor holds more.
                cursor.moveToFirst();
                int idx = cursor.getColumnIndex(PARENT_ID);
                if (idx >= 0) {
                    parentId = cursor.getString(idx);
                }
            }
        } catch (Exception e) {
            DebugLog.e("DlnaFolderInfo", "getParentFolderId happened Exception");
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return parentId;
    }

    @Override
    public void getInfo(Cursor cursor) {
        super.getInfo(cursor);
        // super.getInfo handles a null cursor on its own, so the check comes after it and leaves
        // the base ids at their -1 values.
        if (null == cursor) {
            return;
        }

        // A missing text column yields an empty string and a missing operateType yields -1, so
        // callers see no null from an absent column.
        name = getStringColumn(DISPLAY_NAME, cursor);
        parentId = getStringColumn(PARENT_ID, cursor);
        folderId = getStringColumn(FOLDER_ID, cursor);
        operateType = getIntColumn(OPERATE_TYPE, cursor);

    }

    /**
     * 通过游标获得文件夹List.
     * 
     * @param cursor 游标
     * @return List<DlnaFolderInfo>
     */
    public static List<DlnaFolderInfo> getFolders(Cursor cursor) {
        List<DlnaFolderInfo> folders = new ArrayList<DlnaFolderInfo>();

        try {
            if (null != cursor) {
                cursor.moveToFirst();

                // Builds one folder per row; an empty cursor yields an empty list.
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    DlnaFolderInfo folder = new DlnaFolderInfo();
                    folder.getInfo(cursor);
                    // Always marked as DLNA; this builder has no flag parameter, unlike the image
                    // and audio builders.
                    folder.setDlna(true);
                    folders.add(folder);
                }
            }
        } catch (Exception e) {
            // Only logged; the folders built before the failure are still returned.
            DebugLog.e("DlnaFolderInfo", "getFolders happened Exception");
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return folders;
    }
}
