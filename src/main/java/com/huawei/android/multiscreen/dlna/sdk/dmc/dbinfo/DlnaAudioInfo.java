/*
 * Turns the rows of an Android Cursor into audio entries, one DlnaAudioInfo per row, each filled
 * through the inherited getInfo and tagged with the given dlna flag. The list builder takes
 * ownership of the cursor and closes it, so callers must not reuse it afterwards.
 */
package com.huawei.android.multiscreen.dlna.sdk.dmc.dbinfo;

import android.database.Cursor;

import com.huawei.android.multiscreen.dlna.sdk.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

/**
 * DLNA音频文件信息.
 */
public class DlnaAudioInfo extends DlnaAVInfo {
    @Override
    public void getInfo(Cursor cursor) {
        super.getInfo(cursor);
    }

    /**
     * 通过游标获得音频List.
     * 
     * @param cursor 游标
     * @param dlna 是否dlna
     * @return List<DlnaAudioInfo>
     */
    public static List<DlnaAudioInfo> getAudios(Cursor cursor, boolean dlna) {
        List<DlnaAudioInfo> audios = new ArrayList<DlnaAudioInfo>();
        try {
            if (null != cursor) {
                cursor.moveToFirst();

                // Visits every row from first to last; on an empty cursor isAfterLast is true at
                // once and the returned list is empty.
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    DlnaAudioInfo audio = new DlnaAudioInfo();
                    audio.getInfo(cursor);
                    audio.setDlna(dlna);
                    audios.add(audio);
                }
            }
        } catch (Exception e) {
            // A failure partway through is only logged, so the caller gets the entries built
            // before it rather than an exception.
            DebugLog.e("DlnaAudioInfo", "getAudios happened Exception");
        } finally {
            // Runs on both success and failure, so the cursor is closed whenever one was given.
            if (null != cursor) {
                cursor.close();
            }
        }
        return audios;
    }

    /**
     * 通过游标获得音频List.
     *
     * @param cursor 游标
     * @return List<DlnaAudioInfo>
     */
    public static List<DlnaAudioInfo> getAudios(Cursor cursor) {
        // Defaults the dlna flag to true.
        return getAudios(cursor, true);
    }

}
