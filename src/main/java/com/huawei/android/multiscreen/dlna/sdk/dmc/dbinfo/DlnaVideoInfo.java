package com.huawei.android.multiscreen.dlna.sdk.dmc.dbinfo;

import android.database.Cursor;
import java.util.ArrayList;
import java.util.List;

/**
 * A cached video of a server.
 */
public class DlnaVideoInfo extends DlnaAVInfo {

    /**
     * All rows of the cursor as videos; the cursor is closed.
     */
    public static List<DlnaVideoInfo> getVideos(Cursor cursor) {
        List<DlnaVideoInfo> videos = new ArrayList<DlnaVideoInfo>();
        if (null == cursor) {
            return videos;
        }
        try {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                // Every row becomes a video whatever its upnp:class, unlike getImagesAndVideos.
                DlnaVideoInfo video = new DlnaVideoInfo();
                video.getInfo(cursor);
                video.setDlna(true);
                videos.add(video);
            }
        } finally {
            cursor.close();
        }
        return videos;
    }
}
