/*
 * Keeps one SQLite database built from a fixed schema and runs raw SQL against it for the media
 * cache. Each public call first asks db() for the database, which makes a new helper whenever the
 * SDK's context object changes. Before any context exists, db() gives null, and each call then
 * returns null or -1, or does nothing. Queries hand back an open cursor that the caller must
 * close. Inserts and deletes bind string arguments by position, and batches run in one
 * transaction.
 */
package com.huawei.android.multiscreen.dlna.sdk.dmc.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import com.huawei.android.multiscreen.dlna.sdk.dlnamanager.DlnaManager;
import com.huawei.android.multiscreen.dlna.sdk.util.DebugLog;
import java.util.List;

/**
 * The SQLite cache of the servers' content: one table per media kind, the folder tree and the
 * devices, in the app's databases directory. It opens on the SDK's context (DlnaManager.initContext).
 */
public class SqliteDao
{
    private static final String TAG = "SqliteDao";

    private static final String DB_NAME = "dlna_browse.db";

    /**
     * SQLiteOpenHelper compares this with the version stored in the file; onCreate runs only when
     * no database file exists yet.
     */
    private static final int DB_VERSION = 1;

    /** Columns every media table has, so that the image/video unions line up. */
    private static final String MEDIA_COLUMNS = "_id INTEGER PRIMARY KEY AUTOINCREMENT, item_id TEXT, device_id INTEGER,"
            + " parent_id TEXT, ref_id TEXT, _data TEXT, _size INTEGER, _display_name TEXT, mime_type TEXT, title TEXT,"
            + " date_created TEXT, date_added TEXT, date_modified TEXT, description TEXT, albumart_uri TEXT,"
            + " upnp_class TEXT, isprivate INTEGER, latitude REAL, longitude REAL, datetaken INTEGER, bucket_id TEXT,"
            + " bucket_display_name TEXT, mini_thumb_magic INTEGER, picasa_id TEXT, orientation INTEGER,"
            + " duration TEXT, artist TEXT, album TEXT, resolution TEXT, tags TEXT, category TEXT, language TEXT,"
            + " mini_thumb_data TEXT, bookmark INTEGER";

    /**
     * onCreate runs these in order; Tuner adds channel and IPTV columns after the shared media
     * columns.
     */
    private static final String[] SCHEMA = {
        "CREATE TABLE Image (" + MEDIA_COLUMNS + ")",
        "CREATE TABLE Video (" + MEDIA_COLUMNS + ")",
        "CREATE TABLE Audio (" + MEDIA_COLUMNS + ")",
        "CREATE TABLE Tuner (" + MEDIA_COLUMNS + ", channel_nr INTEGER, channel_name TEXT, channel_id TEXT,"
                + " recordable TEXT, price TEXT, contentsource INTEGER, program_rating TEXT, channelid_type TEXT,"
                + " iptv_userid TEXT, iptv_contentid TEXT)",
        "CREATE TABLE Folder (_id INTEGER PRIMARY KEY AUTOINCREMENT, folder_id TEXT, parent_id TEXT,"
                + " _display_name TEXT, device_id INTEGER, operateType INTEGER)",
        "CREATE TABLE Device (_id INTEGER PRIMARY KEY AUTOINCREMENT, _display_name TEXT, device_id INTEGER,"
                + " device_type INTEGER, udn TEXT, device_product INTEGER)"
    };

    /**
     * Replaced only inside the synchronized db(), so a single helper serves all calls for the
     * current context.
     */
    private static Helper helper;

    private static class Helper extends SQLiteOpenHelper
    {
        /**
         * Kept so db() can tell whether the SDK's context has changed since this helper was made.
         */
        final Context context;

        Helper(Context context)
        {
            super(context, DB_NAME, null, DB_VERSION);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db)
        {
            // Runs only when the database file is first created, inside the helper's creation
            // transaction.
            for (String sql : SCHEMA)
            {
                db.execSQL(sql);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
        }
    }

    /** The database of the SDK's current context, or null before initContext. */
    private static synchronized SQLiteDatabase db()
    {
        Context context = DlnaManager.getInstance().getContext();
        if (null == context)
        {
            return null;
        }
        // Compared by identity, so a different context object closes the old helper and opens a
        // new one on the same file name.
        if (null == helper || helper.context != context)
        {
            if (null != helper)
            {
                helper.close();
            }
            helper = new Helper(context);
        }
        // Opens or creates the file on first use; the helper keeps the open database for later
        // calls.
        return helper.getWritableDatabase();
    }

    /** Rows of a select, or null for an empty statement, no database or a failing query. */
    public static Cursor query(String sql, String[] args)
    {
        SQLiteDatabase db = db();
        // db() runs before the empty check, so even an empty statement opens the database.
        if (TextUtils.isEmpty(sql) || null == db)
        {
            return null;
        }
        try
        {
            // The caller owns the returned cursor and must close it; getImagesAndVideos and
            // getVideos close theirs.
            return db.rawQuery(sql, args);
        }
        catch (Exception e)
        {
            DebugLog.e(TAG, "query failed: " + sql, e);
            return null;
        }
    }

    /** Runs one insert; the new row id, or -1. */
    public static long insert(String sql, String[] args)
    {
        SQLiteDatabase db = db();
        if (null == db)
        {
            return -1;
        }
        try
        {
            // executeInsert gives the new row's id, or -1 when SQLite inserted no row.
            return bind(db.compileStatement(sql), args).executeInsert();
        }
        catch (Exception e)
        {
            DebugLog.e(TAG, "insert failed: " + sql, e);
            return -1;
        }
    }

    /** Runs one delete; the number of rows gone, or -1. */
    public static int delete(String sql, String[] args)
    {
        SQLiteDatabase db = db();
        if (null == db)
        {
            return -1;
        }
        try
        {
            // executeUpdateDelete counts the rows changed. 0 means no row matched, while -1 means
            // there was no database or an exception.
            return bind(db.compileStatement(sql), args).executeUpdateDelete();
        }
        catch (Exception e)
        {
            DebugLog.e(TAG, "delete failed: " + sql, e);
            return -1;
        }
    }

    /**
     * Same as batchExecSQL; the name only marks the statements as inserts.
     */
    public static void batchExecInsert(List<String> sqls, List<String[]> values)
    {
        batchExecSQL(sqls, values);
    }

    /** Runs each statement with its values in one transaction; a failing one rolls back all. */
    public static void batchExecSQL(List<String> sqls, List<String[]> values)
    {
        SQLiteDatabase db = db();
        if (null == db || null == sqls || null == values)
        {
            return;
        }
        // Any exception before setTransactionSuccessful leaves the transaction unmarked, so
        // endTransaction rolls back the whole batch; the exception is logged, not thrown.
        db.beginTransaction();
        try
        {
            // sqls and values pair by index, and a null entry means no arguments. If values is
            // shorter than sqls, get throws inside the try and the batch rolls back.
            for (int i = 0; i < sqls.size(); i++)
            {
                db.execSQL(sqls.get(i), values.get(i) == null ? new Object[0] : values.get(i));
            }
            db.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            DebugLog.e(TAG, "batch failed", e);
        }
        finally
        {
            db.endTransaction();
        }
    }

    /**
     * Binds each argument at its 1-based SQLite index: {"a", null} binds index 1 to "a" and index
     * 2 to NULL. A null array binds nothing.
     */
    private static SQLiteStatement bind(SQLiteStatement statement, String[] args)
    {
        if (null != args)
        {
            for (int i = 0; i < args.length; i++)
            {
                if (null == args[i])
                {
                    statement.bindNull(i + 1);
                }
                else
                {
                    statement.bindString(i + 1, args[i]);
                }
            }
        }
        return statement;
    }
}
