package com.huawei.android.multiscreen.dlna.sdk.dmc.db;

import android.database.Cursor;
import android.util.Log;

import com.huawei.android.multiscreen.dlna.sdk.dmc.dbinfo.DlnaAudioInfo;
import com.huawei.android.multiscreen.dlna.sdk.dmc.dbinfo.DlnaFolderInfo;
import com.huawei.android.multiscreen.dlna.sdk.dmc.dbinfo.DlnaImageInfo;
import com.huawei.android.multiscreen.dlna.sdk.dmc.dbinfo.DlnaMediaInfo;
import com.huawei.android.multiscreen.dlna.sdk.dmc.dbinfo.DlnaTunerInfo;
import com.huawei.android.multiscreen.dlna.sdk.dmc.dbinfo.DlnaVideoInfo;
import com.huawei.android.multiscreen.dlna.sdk.util.DebugLog;

import java.util.List;

/**
 * Static helpers that run SQL through SqliteDao against the video, audio, image, tuner and folder
 * tables and turn each cursor into info objects.
 */
public class DBManager {

    private static final String LOG_TAG = "DBManager";

    /**
     * get image info by the deviceID and image id
     * @param deviceId the device id
     * @param imageID the image id
     * @return a image info
     */
    public static DlnaImageInfo getImageInfoById(int deviceId, int imageID) {
        // The two values bind to the two "?" in order: first device_id, then _id.
        Cursor cursor = SqliteDao.query("select * from image where device_id=? and _id=?",
                new String[] {
                        String.valueOf(deviceId), String.valueOf(imageID)
                });

        List<DlnaImageInfo> imageInfos = DlnaImageInfo.getImages(cursor);
        // Only the first row is returned; when nothing matches, the result is null rather than an
        // empty object.
        if (imageInfos.size() > 0) {
            return imageInfos.get(0);
        }
        return null;
    }

    /**
     * get video info by the deviceID and video id
     * @param deviceId the device id
     * @param videoID the video id
     * @return a video info
     */
    public static DlnaVideoInfo getVideoInfoById(int deviceId, int videoID) {
        // Same lookup as for images; callers must handle a null result when the pair of ids has no
        // row.
        Cursor cursor = SqliteDao.query("select * from video where device_id=? and _id=?",
                new String[] {
                        String.valueOf(deviceId), String.valueOf(videoID)
                });

        List<DlnaVideoInfo> videoInfos = DlnaVideoInfo.getVideos(cursor);
        // If several rows share the device_id and _id, only the first one the cursor yields is
        // returned.
        if (!videoInfos.isEmpty()) {
            return videoInfos.get(0);
        }
        return null;
    }

    /**
     * get audio info by the deviceID and audio id
     * @param deviceId the device id
     * @param audioID the audio id
     * @return a audio info
     */
    public static DlnaAudioInfo getAudioInfoById(int deviceId, int audioID) {
        Cursor cursor = SqliteDao.query("select * from audio where device_id=? and _id=?",
                new String[] {
                        String.valueOf(deviceId), String.valueOf(audioID)
                });

        List<DlnaAudioInfo> audioInfos = DlnaAudioInfo.getAudios(cursor);
        if (!audioInfos.isEmpty()) {
            return audioInfos.get(0);
        }
        return null;
    }

    /**
     * get tuner info by the deviceID and tuner id
     * @param deviceId the device id
     * @param tunerID the tuner id
     * @return a tuner info
     */
    public static DlnaTunerInfo getTunerInfoById(int deviceId, int tunerID) {
        // Tuner rows are looked up by _id like the other tables, not by channel number.
        Cursor cursor = SqliteDao.query("select * from tuner where device_id=? and _id=?",
                new String[] {
                        String.valueOf(deviceId), String.valueOf(tunerID)
                });

        List<DlnaTunerInfo> tunerInfos = DlnaTunerInfo.getTuners(cursor);
        if (!tunerInfos.isEmpty()) {
            return tunerInfos.get(0);
        }
        return null;
    }

    /**
     * get folder info by the deviceID and folder id
     * @param deviceId the device id
     * @param folderID the folder id
     * @return a folder info
     */
    public static DlnaFolderInfo getFolderInfoById(int deviceId, int folderID) {
        // Looks up by the numeric _id column; getFolderInfoByFolderId looks up by the folder_id
        // string instead.
        Cursor cursor = SqliteDao.query("select * from folder where device_id=? and _id=?",
                new String[] {
                        String.valueOf(deviceId), String.valueOf(folderID)
                });

        List<DlnaFolderInfo> folderInfos = DlnaFolderInfo.getFolders(cursor);
        if (!folderInfos.isEmpty()) {
            return folderInfos.get(0);
        }
        return null;
    }

    /**
     * get video info by the deviceID
     * @param deviceId the device id
     * @return a list of video info
     */
    public static List<DlnaVideoInfo> getVideoByDeviceId(int deviceId) {
        // Newest first by date_created; rows with equal dates come back in no fixed order.
        Cursor cursor = SqliteDao.query(
                "select * from video where device_id=? order by date_created desc",
                new String[] {
                    String.valueOf(deviceId)
                });

        return DlnaVideoInfo.getVideos(cursor);
    }

    /**
     * get audio info by the deviceID
     * @param deviceId the device id
     * @return a list of audio info
     */
    public static List<DlnaAudioInfo> getAudioByDeviceId(int deviceId) {
        Cursor cursor = SqliteDao.query(
                "select * from audio where device_id=? order by date_created desc",
                new String[] {
                    String.valueOf(deviceId)
                });

        return DlnaAudioInfo.getAudios(cursor);
    }

    /**
     * get image info by the deviceID
     * @param deviceId the device id
     * @return a list of image info
     */
    public static List<DlnaImageInfo> getImagesByDeviceId(int deviceId) {
        Cursor cursor = SqliteDao.query(
                "select * from image where device_id=? order by date_created desc",
                new String[] {
                    String.valueOf(deviceId)
                });

        return DlnaImageInfo.getImages(cursor);
    }

    /**
     * get tuner info by the deviceID
     * @param deviceID the device id
     * @return a list of tuner info
     */
    public static List<DlnaTunerInfo> getTunerByDeviceId(int deviceID) {
        // Tuners are ordered by channel_nr ascending, not by date, unlike the media tables.
        Cursor cursor = SqliteDao.query(
                "select * from tuner where device_id=? order by channel_nr asc",
                new String[] {
                    String.valueOf(deviceID)
                });

        return DlnaTunerInfo.getTuners(cursor);
    }

    /**
     * get image and video info by the deviceID
     * @param deviceId the device id
    * @return a list of image info and video info
     */
    public static List<DlnaMediaInfo> getImageAndVideoByDeviceId(int deviceId) {

        // Both SELECTs must list the same number of columns in the same order, because UNION
        // matches columns by position, not by name. Where one table lacks a column, NULL fills its
        // slot: video supplies NULL for picasa_id and orientation, and image supplies NULL for the
        // video and audio-style fields. Adding a column to one branch without adding it at the
        // same position in the other breaks the statement or shifts every later column.
        StringBuffer sb = new StringBuffer();
        // The trailing "," or " " in each appended piece is what separates it from the next;
        // dropping one merges two column names.
        sb.append("select item_id, _data, _size, _display_name, mime_type, title, date_created,")
        .append("date_added, date_modified, description,parent_id,device_id,ref_id,albumart_uri,upnp_class,")
        .append("isprivate,latitude,longitude,datetaken,bucket_id,bucket_display_name,mini_thumb_magic,duration,")
        .append("artist,album,resolution,tags,category,language,mini_thumb_data,bookmark,NULL as picasa_id, NULL as orientation ")
        .append("from video ")
        .append("where device_id=? ")
        .append("union ")
        .append("select item_id, _data, _size, _display_name, mime_type, title, date_created,")
        .append("date_added, date_modified, description,parent_id,device_id,ref_id,albumart_uri,upnp_class,")
        .append("isprivate,latitude,longitude,datetaken,bucket_id,bucket_display_name,mini_thumb_magic,")
        .append("NULL as duration,NULL as artist,NULL as album,NULL as resolution,NULL as tags,NULL as category,")
        .append("NULL as language,NULL as mini_thumb_data,NULL as bookmark, picasa_id,orientation ")
        .append("from image ")
        .append("where device_id=? ")
        .append("order by date_created desc");

        // The statement has two "?" placeholders, one in each WHERE clause, so the device id is
        // bound twice in this order.
        Cursor cursor = SqliteDao.query(
                sb.toString(),
                new String[] {
                    String.valueOf(deviceId), String.valueOf(deviceId)
                });
        return DlnaMediaInfo.getImagesAndVideos(cursor);
    }

    /**
     * get all the images
     * @return a list of images
     */
    public static List<DlnaImageInfo> getAllImages() {
        // A null selection-args array is passed because this statement has no placeholders.
        Cursor cursor = SqliteDao.query("select * from image", null);
        return DlnaImageInfo.getImages(cursor);
    }

    /**
     * get all the audios
     * @return a list of audios
     */
    public static List<DlnaAudioInfo> getAllAudios() {
        Cursor cursor = SqliteDao.query("select * from audio", null);
        return DlnaAudioInfo.getAudios(cursor);
    }

    /**
     * get all the videos
     * @return a list of videos
     */
    public static List<DlnaVideoInfo> getAllVideos() {
        Cursor cursor = SqliteDao.query("select * from video", null);
        return DlnaVideoInfo.getVideos(cursor);
    }

    /**
     * get all the tuners
     * @return a list of tuners
     */
   public static List<DlnaTunerInfo> getAllTuners() {
        Cursor cursor = SqliteDao.query("select * from tuner", null);
        return DlnaTunerInfo.getTuners(cursor);
    }

    /**
     * get all the images and videos
     * @return a list of images and videos
     */
    public static List<DlnaMediaInfo> getAllImagesAndVideos() {

        // Logs the full SQL text at info level each time this is called.
        Log.i(LOG_TAG, "getAllImagesAndVideos");
        StringBuffer sb = new StringBuffer();
        // Same column layout as getImageAndVideoByDeviceId, without the device filter; the two
        // branches must stay aligned by position.
        sb.append("select item_id, _data, _size, _display_name, mime_type, title, date_created,")
        .append("date_added, date_modified, description,parent_id,device_id,ref_id,albumart_uri,upnp_class,")
        .append("isprivate,latitude,longitude,datetaken,bucket_id,bucket_display_name,mini_thumb_magic,duration,")
        .append("artist,album,resolution,tags,category,language,mini_thumb_data,bookmark,NULL as picasa_id, NULL as orientation ")
        .append("from video ")
        .append("union ")
        .append("select item_id, _data, _size, _display_name, mime_type, title, date_created,")
        .append("date_added, date_modified, description,parent_id,device_id,ref_id,albumart_uri,upnp_class,")
        .append("isprivate,latitude,longitude,datetaken,bucket_id,bucket_display_name,mini_thumb_magic,")
        .append("NULL as duration,NULL as artist,NULL as album,NULL as resolution,NULL as tags,NULL as category,")
        .append("NULL as language,NULL as mini_thumb_data,NULL as bookmark, picasa_id,orientation ")
        .append("from image ")
        .append("order by date_created desc");

        Log.i(LOG_TAG, sb.toString());
        Cursor cursor = SqliteDao.query(sb.toString(), null);
        return DlnaMediaInfo.getImagesAndVideos(cursor);
    }

    /**
     * get video info by the deviceID, it is possible paging operation(request from 0)
     * @param deviceId the device id
     * @param pageStart the page start, which request from 0
     * @param pageSize  the page size, can not be less than 1
     * @return a list of video info
     */
    public static List<DlnaVideoInfo> getVideoByDeviceIdWithPagination(
            int deviceId, int pageStart, int pageSize) {
        // SQLite reads "LIMIT a,b" as offset a and count b, so pageStart is a row offset, not a
        // page number. For example, pageStart=20 and pageSize=10 return rows 21 to 30 of the
        // ordered result. The order by _id keeps pages stable between calls.
        Cursor cursor = SqliteDao.query(
               "select * from video where device_id=? order by _id asc LIMIT "
                + pageStart + "," + pageSize,
               new String[] {
                   String.valueOf(deviceId)
               });

       return DlnaVideoInfo.getVideos(cursor);
    }

    /**
     * get audio info by the deviceID, it is possible paging operation(request from 0)
     * @param deviceId the device id
     * @param pageStart the page start, which request from 0
     * @param pageSize  the page size, can not be less than 1
     * @return a list of audio info
     */
    public static List<DlnaAudioInfo> getAudioByDeviceIdWithPagination(
            int deviceId, int pageStart, int pageSize) {
        // pageStart counts rows to skip; to get page n, pass n * pageSize.
        Cursor cursor = SqliteDao.query(
                "select * from audio where device_id=? order by _id asc LIMIT "
                + pageStart + "," + pageSize,
                new String[] {
                    String.valueOf(deviceId)
                });

        return DlnaAudioInfo.getAudios(cursor);
    }

    /**
     * get image info by the deviceID, it is possible paging operation(request from 0)
     * @param deviceId the device id
     * @param pageStart the page start, which request from 0
     * @param pageSize  the page size, can not be less than 1
     * @return a list of image info
     */
    public static List<DlnaImageInfo> getImagesByDeviceIdWithPagination(
            int deviceId, int pageStart, int pageSize) {
        Cursor cursor = SqliteDao.query(
                "select * from image where device_id=? order by _id asc LIMIT "
                + pageStart + "," + pageSize,
                new String[] {
                    String.valueOf(deviceId)
                });

        return DlnaImageInfo.getImages(cursor);
    }

    /**
     * get tuner info by the deviceID, it is possible paging operation(request from 0)
     * @param deviceId the device id
     * @param pageStart the page start, which request from 0
     * @param pageSize  the page size, can not be less than 1
     * @return a list of tuner info
     */
    public static List<DlnaTunerInfo> getTunerByDeviceIdWithPagination(
            int deviceId, int pageStart, int pageSize) {
        // Tuner pages follow channel_nr order, so the offset counts channels in that order.
        Cursor cursor = SqliteDao.query(
                "select * from tuner where device_id=? order by channel_nr asc LIMIT "
                + pageStart + "," + pageSize,
                new String[] {
                    String.valueOf(deviceId)
                });

        return DlnaTunerInfo.getTuners(cursor);
    }

    /**
     * get image and video info by the deviceID, it is possible paging operation(request from 0)
     * @param deviceId the device id
     * @param pageStart the page start, which request from 0
     * @param pageSize  the page size, can not be less than 1
     * @return a list of image info and video info
     */
    public static List<DlnaMediaInfo> getImageAndVideoByDeviceIdWithPagination(
            int deviceId, int pageStart, int pageSize) {
        // Unlike the unpaged union, both branches here also select _id, at the same first
        // position, so the column counts still match.
        StringBuffer sb = new StringBuffer();
        sb.append("select _id, item_id, _data, _size, _display_name, mime_type, title, date_created,")
        .append("date_added, date_modified, description,parent_id,device_id,ref_id,albumart_uri,upnp_class,")
        .append("isprivate,latitude,longitude,datetaken,bucket_id,bucket_display_name,mini_thumb_magic,duration,")
        .append("artist,album,resolution,tags,category,language,mini_thumb_data,bookmark,NULL as picasa_id, NULL as orientation ")
        .append("from video ")
        .append("where device_id=? ")
        .append("union ")
        .append("select _id, item_id, _data, _size, _display_name, mime_type, title, date_created,")
        .append("date_added, date_modified, description,parent_id,device_id,ref_id,albumart_uri,upnp_class,")
        .append("isprivate,latitude,longitude,datetaken,bucket_id,bucket_display_name,mini_thumb_magic,")
        .append("NULL as duration,NULL as artist,NULL as album,NULL as resolution,NULL as tags,NULL as category,")
        .append("NULL as language,NULL as mini_thumb_data,NULL as bookmark, picasa_id,orientation ")
        .append("from image ")
        .append("where device_id=? ")
        .append("order by date_created desc LIMIT ")
        .append(pageStart + "," + pageSize);
        // Two placeholders, one per branch, both bound to the same device id.
        Cursor cursor = SqliteDao.query(
                sb.toString(),
                new String[] {
                    String.valueOf(deviceId), String.valueOf(deviceId)
                });
        return DlnaMediaInfo.getImagesAndVideos(cursor);
    }

    /**
     * get all the audios
     * @param pageStart the page start, which request from 0
     * @param pageSize  the page size, can not be less than 1
     * @return a list of audios
     */
    public static List<DlnaAudioInfo> getAudioWithPagination(int pageStart, int pageSize) {
        // No device filter; pages run over all audio rows in _id order.
        Cursor cursor = SqliteDao.query(
                "select * from audio order by _id asc LIMIT "
                + pageStart + "," + pageSize, null);
        return DlnaAudioInfo.getAudios(cursor);
    }

    /**
     * get all the videos
     * @param pageStart the page start, which request from 0
     * @param pageSize  the page size, can not be less than 1
     * @return a list of videos
     */
    public static List<DlnaVideoInfo> getVideoWithPagination(int pageStart, int pageSize) {
        Cursor cursor = SqliteDao.query(
                "select * from video order by _id asc LIMIT "
                + pageStart + "," + pageSize, null);
        return DlnaVideoInfo.getVideos(cursor);
    }

    /**
     * get all the images, it is possible paging operation(request from 0)
     * @param pageStart the page start, which request from 0
     * @param pageSize  the page size, can not be less than 1
     * @return a list of image
     */
    public static List<DlnaImageInfo> getImagesWithPagination(int pageStart, int pageSize) {
        Cursor cursor = SqliteDao.query(
                "select * from image order by _id asc LIMIT " + pageStart + "," + pageSize, null);
        return  DlnaImageInfo.getImages(cursor);
    }

    /**
     * get all the tuners
     * @param pageStart the page start, which request from 0
     * @param pageSize  the page size, can not be less than 1
     * @return a list of tuners
     */
    public static List<DlnaTunerInfo> getTunerWithPagination(int pageStart, int pageSize) {
        // SQLite table names are case-insensitive, so "Tuner" names the same table as "tuner"
        // elsewhere.
        Cursor cursor = SqliteDao.query(
                "select * from Tuner order by channel_nr asc LIMIT " + pageStart + "," + pageSize,
                null);
        return  DlnaTunerInfo.getTuners(cursor);
    }

    /**
     * get all the images and videos
     * @param pageStart the page start, which request from 0
     * @param pageSize  the page size, can not be less than 1
     * @return a list of images and videos
     */
    public static List<DlnaMediaInfo> getImageAndVideoWithPagination(int pageStart, int pageSize) {
        StringBuffer sb = new StringBuffer();
        // Same positional column layout as getImageAndVideoByDeviceIdWithPagination, without the
        // device filter.
        sb.append("select _id, item_id, _data, _size, _display_name, mime_type, title, date_created,")
        .append("date_added, date_modified, description,parent_id,device_id,ref_id,albumart_uri,upnp_class,")
        .append("isprivate,latitude,longitude,datetaken,bucket_id,bucket_display_name,mini_thumb_magic,duration,")
        .append("artist,album,resolution,tags,category,language,mini_thumb_data,bookmark,NULL as picasa_id, NULL as orientation ")
        .append("from video ")
        .append("union ")
        .append("select _id, item_id, _data, _size, _display_name, mime_type, title, date_created,")
        .append("date_added, date_modified, description,parent_id,device_id,ref_id,albumart_uri,upnp_class,")
        .append("isprivate,latitude,longitude,datetaken,bucket_id,bucket_display_name,mini_thumb_magic,")
        .append("NULL as duration,NULL as artist,NULL as album,NULL as resolution,NULL as tags,NULL as category,")
        .append("NULL as language,NULL as mini_thumb_data,NULL as bookmark, picasa_id,orientation ")
        .append("from image ")
        .append("order by date_created desc LIMIT ")
        .append(pageStart + "," + pageSize);

        Cursor cursor = SqliteDao.query(sb.toString(), null);
        return  DlnaMediaInfo.getImagesAndVideos(cursor);
    }

    /**
     * get the total number of videos by the device id
     * @param deviceId the device id
     * @return the number of videos
     */
    public static int getTotalVideoByDeviceId(int deviceId) {
        // Declared outside the try so the finally block can close it on every path.
        Cursor cursor = null;
        try {
            // A count(_id) query always yields exactly one row, even when no row matches, so
            // moveToFirst lands on the count; count(_id) skips rows whose _id is NULL.
            cursor = SqliteDao.query(
                    "select count(_id) from video where device_id=?",
                    new String[] {String.valueOf(deviceId)});
            // A null cursor is treated as a count of 0.
            if (cursor == null) {
                return 0;
            }
            cursor.moveToFirst();
            return cursor.getInt(0);
        } catch (Exception e) {
            DebugLog.e(LOG_TAG, e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * get the total number of audios by the device id
     * @param deviceId the device id
     * @return the number of audios
     */
    public static int getTotalAudioByDeviceId(int deviceId) {
        Cursor cursor = null;
        try {
            cursor = SqliteDao.query(
                    "select count(_id) from audio where device_id=?",
                    new String[] {String.valueOf(deviceId)});
            if (cursor == null) {
                return 0;
            }
            cursor.moveToFirst();
            return cursor.getInt(0);
        } catch (Exception e) {
            DebugLog.e(LOG_TAG, e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * get the total number of images by the device id
     * @param deviceId the device id
     * @return the number of images
     */
    public static int getTotalImageByDeviceId(int deviceId) {
        Cursor cursor = null;
        try {
            cursor = SqliteDao.query(
                    "select count(_id) from image where device_id=?",
                    new String[] {String.valueOf(deviceId)});
            if (cursor == null) {
                return 0;
            }
            cursor.moveToFirst();
            return cursor.getInt(0);
        } catch (Exception e) {
            DebugLog.e(LOG_TAG, e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * get the total number of Tuner by the device id
     * @param deviceId the device id
     * @return the number of Tuner
     */
    public static int getTotalTunerByDeviceId(int deviceId) {
        Cursor cursor = null;
        try {
            cursor = SqliteDao.query(
                    "select count(_id) from tuner where device_id=?",
                    new String[] {String.valueOf(deviceId)});
            if (cursor == null) {
                return 0;
            }
            cursor.moveToFirst();
            return cursor.getInt(0);
        } catch (Exception e) {
            DebugLog.e(LOG_TAG, e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * get the total number of images and videos by the device id
     * @param deviceId the device id
     * @return the number of images and videos
     */
    public static int getTotalImageAndVideoByDeviceId(int deviceId) {
        // Sum of two separate counts; each part is 0 if its own query fails. For example, 3 images
        // and 4 videos give 7.
        return getTotalImageByDeviceId(deviceId) + getTotalVideoByDeviceId(deviceId);
    }

    /**
     * get the total number of videos
     * @return the number of videos
     */
    public static int getTotalVideo() {
        Cursor cursor = null;
        try {
            // Counts every video on every device; the trailing space in the SQL text has no
            // effect.
            cursor = SqliteDao.query("select count(_id) from video ", null);
            if (cursor == null) {
                return 0;
            }
            cursor.moveToFirst();
            return cursor.getInt(0);
        } catch (Exception e) {
            DebugLog.e(LOG_TAG, e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * get the total number of audios
     * @return the number of audios
     */
    public static int getTotalAudio() {
        Cursor cursor = null;
        try {
            cursor = SqliteDao.query("select count(_id) from audio ", null);
            if (cursor == null) {
                return 0;
            }
            cursor.moveToFirst();
            return cursor.getInt(0);
        } catch (Exception e) {
            DebugLog.e(LOG_TAG, e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * get the total number of images
     * @return the number of images
     */
    public static int getTotalImage() {
        Cursor cursor = null;
        try {
            cursor = SqliteDao.query("select count(_id) from image", null);
            if (cursor == null) {
                return 0;
            }
            cursor.moveToFirst();
            return cursor.getInt(0);
        } catch (Exception e) {
            DebugLog.e(LOG_TAG, e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * get the total number of tuners
     * @return the number of tuners
     */
    public static int getTotalTuner() {
        Cursor cursor = null;
        try {
            cursor = SqliteDao.query("select count(_id) from tuner", null);
            if (cursor == null) {
                return 0;
            }
            cursor.moveToFirst();
            return cursor.getInt(0);
        } catch (Exception e) {
            DebugLog.e(LOG_TAG, e.toString());
        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * get the total number of images and videos
     * @return the number of images and videos
     */
    public static int getTotalImageAndVideo() {
        // Two independent queries, so the total is not taken from a single snapshot of both
        // tables.
        return getTotalImage() + getTotalVideo();
    }

    /**
     * get the folder information by deviceID and folderID
     * @param deviceId the deviceID of the folder
     * @param folderId the folderID of the folder
     * @return folder information
     */
    public static DlnaFolderInfo getFolderInfoByFolderId(int deviceId, String folderId) {
        // folderId is a string and is bound as-is next to the numeric device id; returns the first
        // match or null.
        Cursor cursor = SqliteDao.query(
                        "select * from folder where device_id=? and folder_id=?",
                        new String[] {
                                String.valueOf(deviceId), folderId
                        });
        List<DlnaFolderInfo> folderInfos = DlnaFolderInfo.getFolders(cursor);
        if (!folderInfos.isEmpty()) {
            return folderInfos.get(0);
        }
        return null;
    }

    /**
     * get folder info by the deviceID and parentID
     * @param deviceID the deviceID of the folder
     * @param parentID the parentID of the folder
     * @return a list of folder info
     */
    public static List<DlnaFolderInfo> getFolderChildrenByDeviceIdAndFolderId(int deviceID, String parentID) {
        // Lists the direct children only: folders whose parent_id equals parentID on this device.
        Cursor cursor = SqliteDao.query(
                        "select * from folder where device_id=? and parent_id=?",
                        new String[] {
                                String.valueOf(deviceID), parentID
                        });

        return DlnaFolderInfo.getFolders(cursor);
    }

    /**
     * get image info by the deviceID and parentID
     * @param deviceId the deviceID of the folder
     * @param parentId the folderID of the folder
     * @return a list of image info
     */
    public static List<DlnaImageInfo> getImageChildrenByDeviceIdAndFolderId(int deviceId, String parentId) {
        // parent_id holds the folder id of the containing folder, so this lists images directly
        // inside that folder.
        Cursor cursor = SqliteDao.query("select * from image where device_id=? and parent_id=?",
                new String[] {
                        String.valueOf(deviceId), parentId
                });
        return DlnaImageInfo.getImages(cursor);
    }

    /**
     * get audio info by the deviceID and parentID
     * @param deviceId the deviceID of the folder
     * @param parentId the folderID of the folder
     * @return a list of audio info
     */
    public static List<DlnaAudioInfo> getAudioChildrenByDeviceIdAndFolderId(int deviceId, String parentId) {
        Cursor cursor = SqliteDao.query("select * from audio where device_id=? and parent_id=?",
                new String[] {
                        String.valueOf(deviceId), parentId
                });
        return DlnaAudioInfo.getAudios(cursor);
    }

    /**
     * get video info by the deviceID and parentID
     * @param deviceId the deviceID of the folder
     * @param parentId the folderID of the folder
     * @return a list of video info
     */
    public static List<DlnaVideoInfo> getVideoChildrenByDeviceIdAndFolderId(int deviceId, String parentId) {
        Cursor cursor = SqliteDao.query("select * from video where device_id=? and parent_id=?",
                new String[] {
                        String.valueOf(deviceId), parentId
                });
        return DlnaVideoInfo.getVideos(cursor);
    }

    /**
     * get tuner info by the deviceID and parentID
     * @param deviceId the deviceID of the folder
     * @param parentId the folderID of the folder
     * @return a list of tuner info
     */
    public static List<DlnaTunerInfo> getTunerChildrenByDeviceIdAndFolderId(int deviceId, String parentId) {
        Cursor cursor = SqliteDao.query("select * from tuner where device_id=? and parent_id=?",
                new String[] {
                        String.valueOf(deviceId), parentId
                });
        return DlnaTunerInfo.getTuners(cursor);
    }

    /**
     * get total number of children (folders, images, audios and videos) by the deviceId and parentId
     * @param deviceID the device id
     * @param parentID the parent folder id
     * @return the total number of children
     */
       public static int getTotalFolderByDeviceIdAndFolderId(int deviceID, String parentID) {
            // Accumulates the count across four tables: folder, image, audio and video. Tuners are
            // not counted.
            int total = 0;
            Cursor cursor = null;
            try {
                // The same cursor variable is reused for each query, so each cursor is closed
                // before the next query replaces it.
                cursor = SqliteDao.query(
                        "select count(_id) from folder where device_id=? and parent_id=?",
                        new String[] {String.valueOf(deviceID), parentID });

                // A null cursor just skips that table's contribution instead of ending the count.
                if (cursor != null) {
                    cursor.moveToFirst();
                    total += cursor.getInt(0);
                    cursor.close();
                }
                cursor = SqliteDao.query(
                        "select count(_id) from image where device_id=? and parent_id=?",
                        new String[] {String.valueOf(deviceID),parentID });
                if(cursor != null) {
                    cursor.moveToFirst();
                    total += cursor.getInt(0);
                    cursor.close();
                }
                cursor = SqliteDao.query(
                        "select count(_id) from audio where device_id=? and parent_id=?",
                        new String[] {String.valueOf(deviceID),parentID });
                if(cursor != null) {
                    cursor.moveToFirst();
                    total += cursor.getInt(0);
                    cursor.close();
                }
                cursor = SqliteDao.query(
                        "select count(_id) from video where device_id=? and parent_id=?",
                        new String[] {String.valueOf(deviceID),parentID });
                if(cursor != null) {
                    cursor.moveToFirst();
                    total += cursor.getInt(0);
                    cursor.close();
                }

                // For example, 2 subfolders, 3 images, 0 audios and 4 videos give 9.
                return total;
            } catch (Exception e) {
                DebugLog.e(LOG_TAG, e.toString());
            }
            return total;
        }

       /**
        * search videos, audios, images or tuners according to the given query.
        * @param deviceId the media server's device id which the search will execute in, -1 for all devices.
        * @param deviceType the table to search in
        * @param query the query string
        */
       public static Cursor getMediasBySearchQuery(int deviceId, String deviceType, String query) {
           // The table name and device id are written into the SQL text itself; only the title
           // pattern is escaped, through getFormatLike.
           StringBuffer sb = new StringBuffer();
           // For an empty query no SQL is built, and an empty statement is passed to
           // SqliteDao.query.
           if (!"".equals(query)) {
               sb.append("select * from " + deviceType + " where ");
               // -1 means every device, so the device_id condition is left out.
               if (-1 != deviceId) {
                   sb.append("device_id=" + deviceId + " and ");
               }
               // The pattern is wrapped in % on both sides, so it matches the text anywhere in the
               // title. For example, "cat" matches "Black cat 2".
               sb.append("title" + " like '%" + getFormatLike(query) + "%'");
               // This declares backslash as the LIKE escape character, matching the escapes that
               // getFormatLike adds.
               sb.append(" escape '\\'");
           }
           return SqliteDao.query(sb.toString(), null);
       }

       /**
        * Same search as above, across all devices, with no device_id condition.
        */
       public static Cursor getMediasBySearchQuery(String deviceType, String query) {
           StringBuffer sb = new StringBuffer();
           if (!"".equals(query)) {
               sb.append("select * from " + deviceType + " where ");
               sb.append("title" + " like '%" + getFormatLike(query) + "%'");
               sb.append(" escape '\\'");
           }
           return SqliteDao.query(sb.toString(), null);
       }

       // escapes LIKE wildcards and quotes so the text can be placed inside a quoted LIKE pattern
       private static String getFormatLike(String before) {
           // A null input gives a null result.
           if (before == null) {
               return null;
           }
           // % and _ are LIKE wildcards, so each gets a backslash to match itself. A single quote
           // is doubled, because the pattern sits inside a quoted SQL literal. For example,
           // 50%_a'b becomes 50\%\_a''b.
           return before.replace("%", "\\%").replace("_", "\\_").replace("'", "''");
       }

       /**
        * Search videos by deviceId and query.
        * @param deviceId the deviceId
        * @param query the query
        * @return videos list
        */
       public static List<DlnaVideoInfo> getVideoBySearchQuery(int deviceId, String query) {
           // "Video" works as a table name because SQLite table names are case-insensitive; a
           // deviceId of -1 searches all devices.
           Cursor cursor = getMediasBySearchQuery(deviceId, "Video", query);
           return DlnaVideoInfo.getVideos(cursor);
       }

       /**
        * Search audios by deviceId and query.
        * @param deviceId the deviceId
        * @param query the query
        * @return audios list
        */
       public static List<DlnaAudioInfo> getAudioBySearchQuery(int deviceId, String query) {
           Cursor cursor = getMediasBySearchQuery(deviceId, "Audio", query);
           return DlnaAudioInfo.getAudios(cursor);
       }

       /**
        * Search pictures by deviceId and query.
        * @param deviceId the deviceId
        * @param query the query
        * @return pictures list
        */
       public static List<DlnaImageInfo> getImageBySearchQuery(int deviceId, String query) {
           Cursor cursor = getMediasBySearchQuery(deviceId, "Image", query);
           return DlnaImageInfo.getImages(cursor);
       }

       /**
        * Search tuners by deviceId and query.
        * @param deviceId the deviceId
        * @param query the query
        * @return tuners list
        */
       public static List<DlnaTunerInfo> getTunerBySearchQuery(int deviceId, String query) {
           Cursor cursor = getMediasBySearchQuery(deviceId, "Tuner", query);
           return DlnaTunerInfo.getTuners(cursor);
       }

       /**
        * Search videos according to the given query.
        * @param query the query
        * @return videos list
        */
       public static List<DlnaVideoInfo> getVideoBySearchQuery(String query) {
           // Searches titles in the video table on every device.
           Cursor cursor = getMediasBySearchQuery("Video", query);
           return DlnaVideoInfo.getVideos(cursor);
       }

       /**
        * Search audios according to the given query.
        * @param query the query
        * @return audios list
        */
       public static List<DlnaAudioInfo> getAudioBySearchQuery(String query) {
           Cursor cursor = getMediasBySearchQuery("Audio", query);
           return DlnaAudioInfo.getAudios(cursor);
       }

       /**
        * Search pictures according to the given query.
        * @param query the query
        * @return pictures list
        */
       public static List<DlnaImageInfo> getImageBySearchQuery(String query) {
           Cursor cursor = getMediasBySearchQuery("Image", query);
           return DlnaImageInfo.getImages(cursor);
       }

       /**
        * Search tuners according to the given query.
        * @param query the query
        * @return tuners list
        */
       public static List<DlnaTunerInfo> getTunerBySearchQuery(String query) {
           Cursor cursor = getMediasBySearchQuery("Tuner", query);
           return DlnaTunerInfo.getTuners(cursor);
       }
}
