/*
 * Extends the cached media row with two more string columns, duration and artist, read after the
 * parent has read the shared columns.
 */
package com.huawei.android.multiscreen.dlna.sdk.dmc.dbinfo;

import android.database.Cursor;

/**
 * A cached item with a playing time (audio, video, tuner).
 */
public class DlnaAVInfo extends DlnaMediaInfo {
    public static final String DURATION = "duration";
    public static final String ARTIST = "artist";

    private String duration;
    private String artist;

    public DlnaAVInfo() {
    }

    @Override
    public void getInfo(Cursor cursor) {
        // The parent reads the shared columns first; the null check then stops the two added reads
        // when there is no cursor.
        super.getInfo(cursor);
        if (null == cursor) {
            return;
        }
        duration = getStringColumn(DURATION, cursor);
        artist = getStringColumn(ARTIST, cursor);
    }

    public String getDuration() {
        return duration;
    }

    public String getArtist() {
        return artist;
    }
}
