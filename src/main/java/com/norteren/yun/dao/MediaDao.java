/*
 * Reads and writes two SQLite tables: MediaBean, which holds cloud media rows, and FileMD5, which
 * links a local mediaPath to a fileId. MediaBean rows are written with replace, so a row that
 * clashes with a new one is swapped out. They are read back newest first by fileTime and deleted
 * by fileId or all at once. hasInLocal checks each FileMD5 link against the file system and
 * removes rows whose path is gone or null. Every method is static and gets its database from
 * DBHelper on each call, except hasMD5InDB, which is given one. Batch writes run in one
 * transaction, while single writes and deletes commit on their own.
 */
package com.norteren.yun.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;
import android.util.Log;

import com.norteren.lib.utils.LogUtil;
import com.norteren.yun.db.DBHelper;
import com.norteren.yun.entity.MediaBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 云盘中的图片数据库访问层（不包括本地的）
 * 
 */
public class MediaDao {

    /**
     * Log tag for the batch writer and the first catch of the single writer; the other logs pass
     * literal tags.
     */
    private static String TAG = "MediaDao";

    /**
     * Writes each bean with replace inside one transaction and returns i, the number of beans the
     * loop reached. With no exception, i equals the list size and all rows commit. If an exception
     * is thrown, the transaction is never marked successful, so endTransaction rolls back the
     * whole batch, yet i still counts the bean in hand when it was thrown. An empty list commits
     * nothing and returns 0.
     */
    public static int addOrUpdateMedia(List<MediaBean> newMediaList) {
        int i = 0;
        long start = System.currentTimeMillis();
        SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase();
        db.beginTransaction();

        try {
            for (MediaBean media : newMediaList) {
                i++;
                String fileId = media.fileId;

                ContentValues values = new ContentValues();
                values.put("mediaId", media.mediaId);
                values.put("mediaUrl", media.mediaUrl);
                values.put("playUrl", media.playUrl);
                values.put("mediaType", media.mediaType);
                values.put("fileId", fileId);
                values.put("fileTime", media.fileTime);
                values.put("fileExt", media.fileExt);
                // The boolean is stored as 1 or 0, which is why the readers turn only 1 back into
                // true.
                values.put("onCloud", media.onCloud);
                values.put("imageUrlHD", media.imageUrlHD);
                values.put("imageUrlSD", media.imageUrlSD);
                values.put("timeLong", media.timeLong);
                values.put("size", media.size);
                // replace is INSERT OR REPLACE: a row that clashes on a unique constraint of
                // MediaBean is removed and the new one is inserted. fileId is only the null-column
                // hack, which SQLite uses when values is empty, and that cannot happen with twelve
                // columns put. Android's replace logs SQL errors itself and returns -1 instead of
                // throwing, so such a row shows -1 here and does not roll back the batch.
                long rowId = db.replace("MediaBean", "fileId", values);
                Log.d("load mediaDao", "replace:" + rowId);
            }
            // Reached only after the whole loop ran; without this mark, endTransaction discards
            // every replace above.
            db.setTransactionSuccessful();
        } catch (SQLiteDiskIOException e) {
            e.printStackTrace();
            Log.e(TAG, "SQLiteDiskIOException：" + e.getMessage());
            return i;
        } catch (SQLiteFullException e) {
            Log.e(TAG, "SQLiteFullException：" + e.getMessage());
            e.printStackTrace();
            return i;
        } catch (SQLiteException e) {
            e.printStackTrace();
            Log.e(TAG, "SQLiteException：" + e.getMessage());
            return i;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Exception：" + e.getMessage());
            return i;
        } finally {
            // Runs on every path, commit or rollback, so the transaction is not left open on this
            // thread.
            db.endTransaction();
        }
        // Timing is logged only when the batch committed.
        long end = System.currentTimeMillis();
        Log.e(TAG, "数据库写入耗时：" + (end - start));
        return i;
    }

    /**
     * 根据fileId判断mediaBean是否在数据库中
     * 
     * @param fileId
     * @return
     */

    public static boolean hasInDB(String fileId) {
        // True when at least one MediaBean row has this fileId; only the first row is read, and
        // the cursor is closed on both paths.
        SQLiteDatabase db = DBHelper.getInstance().getReadableDatabase();
        Cursor dbCursor = db.query("MediaBean", null, "fileId=?", new String[] { fileId }, null, null, null);
        if (dbCursor.moveToNext()) {
            dbCursor.close();
            return true;
        }
        dbCursor.close();
        return false;
    }

    /**
     * 数据库读取一页
     * 
     * @param selection
     *            查询条件
     * @param selectionArgs
     *            查询条件参数
     * @param limit
     *            分页限制
     */
    public static List<MediaBean> getMediaFromDB(String selection, String[] selectionArgs, String limit) {

        long start = System.currentTimeMillis();
        List<MediaBean> mediaList = new ArrayList<MediaBean>();
        SQLiteDatabase db = DBHelper.getInstance().getReadableDatabase();
        // selection and selectionArgs become the WHERE clause, null meaning every row; limit is an
        // SQLite LIMIT string, so "0,16" skips 0 rows and returns 16, newest fileTime first.
        Cursor dbCursor = db.query("MediaBean", null, selection, selectionArgs, null, null, "fileTime desc", limit);
        dbCursor.getCount();
        if (null != dbCursor) {
            try {
                // Each row becomes a fresh MediaBean; columns are looked up by name, so the
                // table's column order does not matter.
                while (dbCursor.moveToNext()) {
                    String mediaId = dbCursor.getString(dbCursor.getColumnIndex("mediaId"));
                    String mediaUrl = dbCursor.getString(dbCursor.getColumnIndex("mediaUrl"));
                    String playUrl = dbCursor.getString(dbCursor.getColumnIndex("playUrl"));
                    int mediaType = dbCursor.getInt(dbCursor.getColumnIndex("mediaType"));
                    String fileId = dbCursor.getString(dbCursor.getColumnIndex("fileId"));
                    String fileExt = dbCursor.getString(dbCursor.getColumnIndex("fileExt"));
                    long fileTime = dbCursor.getLong(dbCursor.getColumnIndex("fileTime"));
                    long onCloud = dbCursor.getLong(dbCursor.getColumnIndex("onCloud"));
                    String imageUrlHD = dbCursor.getString(dbCursor.getColumnIndex("imageUrlHD"));
                    String imageUrlSD = dbCursor.getString(dbCursor.getColumnIndex("imageUrlSD"));
                    long timeLong = dbCursor.getLong(dbCursor.getColumnIndex("timeLong"));
                    int size = dbCursor.getInt(dbCursor.getColumnIndex("size"));
                    MediaBean media = new MediaBean();
                    media.mediaId = mediaId;
                    media.mediaUrl = mediaUrl;
                    media.imageUrlHD = imageUrlHD;
                    media.imageUrlSD = imageUrlSD;
                    media.playUrl = playUrl;
                    media.mediaType = mediaType;
                    media.fileId = fileId;
                    media.fileTime = fileTime;
                    media.fileExt = fileExt;
                    // Only a stored 1 gives true; 0, or NULL, which getLong reads as 0, gives
                    // false.
                    media.onCloud = (onCloud == 1) ? true : false;
                    media.timeLong = timeLong;
                    media.size = size;
                    mediaList.add(media);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return mediaList;
            } finally {
                if (dbCursor != null) {
                    dbCursor.close();
                }
            }
        }

        long end = System.currentTimeMillis();
        Log.e("wz", "数据库查询耗时：" + (end - start));
        return mediaList;
    }

    /**
     * 数据库里的相册列表
     */
    public static List<MediaBean> getAllMediaFromDB() {

        // Same row mapping as getMediaFromDB, but with no selection or limit, so every MediaBean
        // row is loaded at once, newest fileTime first; MediaManager uses it as the cloud side of
        // the full merge.
        long start = System.currentTimeMillis();
        List<MediaBean> mediaList = new ArrayList<MediaBean>();
        SQLiteDatabase db = DBHelper.getInstance().getReadableDatabase();
        Cursor dbCursor = db.query("MediaBean", null, null, null, null, null, "fileTime desc");
        dbCursor.getCount();
        if (null != dbCursor) {
            try {
                while (dbCursor.moveToNext()) {
                    String mediaId = dbCursor.getString(dbCursor.getColumnIndex("mediaId"));
                    String mediaUrl = dbCursor.getString(dbCursor.getColumnIndex("mediaUrl"));
                    String playUrl = dbCursor.getString(dbCursor.getColumnIndex("playUrl"));
                    int mediaType = dbCursor.getInt(dbCursor.getColumnIndex("mediaType"));
                    String fileId = dbCursor.getString(dbCursor.getColumnIndex("fileId"));
                    String fileExt = dbCursor.getString(dbCursor.getColumnIndex("fileExt"));
                    long fileTime = dbCursor.getLong(dbCursor.getColumnIndex("fileTime"));
                    long onCloud = dbCursor.getLong(dbCursor.getColumnIndex("onCloud"));
                    String imageUrlHD = dbCursor.getString(dbCursor.getColumnIndex("imageUrlHD"));
                    String imageUrlSD = dbCursor.getString(dbCursor.getColumnIndex("imageUrlSD"));
                    long timeLong = dbCursor.getLong(dbCursor.getColumnIndex("timeLong"));
                    int size = dbCursor.getInt(dbCursor.getColumnIndex("size"));
                    MediaBean media = new MediaBean();
                    media.mediaId = mediaId;
                    media.mediaUrl = mediaUrl;
                    media.imageUrlHD = imageUrlHD;
                    media.imageUrlSD = imageUrlSD;
                    media.playUrl = playUrl;
                    media.mediaType = mediaType;
                    media.fileId = fileId;
                    media.fileTime = fileTime;
                    media.fileExt = fileExt;
                    media.onCloud = (onCloud == 1) ? true : false;
                    media.timeLong = timeLong;
                    media.size = size;
                    mediaList.add(media);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return mediaList;
            } finally {
                if (dbCursor != null) {
                    dbCursor.close();
                }
            }
        }

        long end = System.currentTimeMillis();
        Log.e("wz", "数据库查询耗时：" + (end - start));
        return mediaList;
    }

    /**
     * 添加或更新单个媒体记录
     * 
     * @param media
     * @return
     */
    public static long addOrUpdateMedia(MediaBean media) {
        // Writes one bean with the same twelve columns as the batch version but with no
        // transaction, so the replace commits at once. Returns the new rowId, -1 when replace
        // reports an SQL error itself, and 0 for any exception caught here, including the
        // SQLiteException branch, which falls through to the last return.
        SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase();
        try {
            String fileId = media.fileId;

            ContentValues values = new ContentValues();
            values.put("mediaId", media.mediaId);
            values.put("mediaUrl", media.mediaUrl);
            values.put("playUrl", media.playUrl);
            values.put("mediaType", media.mediaType);
            values.put("fileId", fileId);
            values.put("fileTime", media.fileTime);
            values.put("fileExt", media.fileExt);
            values.put("onCloud", media.onCloud);
            values.put("imageUrlHD", media.imageUrlHD);
            values.put("imageUrlSD", media.imageUrlSD);
            values.put("timeLong", media.timeLong);
            values.put("size", media.size);

            long rowId = db.replace("MediaBean", "fileId", values);
            Log.d("load mediaDao", "replace:" + rowId);
            return rowId;
        } catch (SQLiteDiskIOException e) {
            e.printStackTrace();
            LogUtil.loge(TAG, "SQLiteDiskIOException：" + e.getMessage());
            return 0;
        } catch (SQLiteFullException e) {
            LogUtil.loge("wz", "SQLiteFullException：" + e.getMessage());
            e.printStackTrace();
            return 0;
        } catch (SQLiteException e) {
            e.printStackTrace();
            LogUtil.loge("wz", "SQLiteException：" + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.loge("wz", "Exception：" + e.getMessage());
            return 0;
        }
        return 0;
    }

    /**
     * 根据fileId删除相关文件
     * 
     * @param fileIds
     */
    public static void deleteMedia(List<String> fileIds) {
        // Deletes MediaBean rows one fileId at a time without a transaction, so each delete
        // commits by itself. The first SQLiteException ends the loop: rows already removed stay
        // removed, and later fileIds are not tried. The logged value is the count removed for that
        // fileId, 0 when none matched.
        SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase();
        try {
            for (String fileId : fileIds) {
                int row = db.delete("MediaBean", "fileId=?", new String[] { fileId });
                LogUtil.loge("MediaDao", "deleteMedia:" + row);
            }
        } catch (SQLiteException e) {
            LogUtil.loge("MediaDao", "deleteMedia:" + e.toString());
        }
    }

    /**
     * Returns true when the given database's FileMD5 table has a row with this mediaPath, closing
     * the cursor on both paths.
     */
    public static boolean hasMD5InDB(SQLiteDatabase dbFileMd5, String mediaPath) {
        Cursor dbCursor = dbFileMd5.query("FileMD5", null, "mediaPath=?", new String[] { mediaPath }, null, null, null);
        if (dbCursor.moveToNext()) {
            dbCursor.getString(dbCursor.getColumnIndex("fileId"));
            dbCursor.getString(dbCursor.getColumnIndex("mediaPath"));
            dbCursor.close();
            return true;
        }
        dbCursor.close();
        return false;
    }

    /**
     * Looks only at the first FileMD5 row for this fileId and cleans up as it checks. A null
     * mediaPath deletes every FileMD5 row with this fileId, and a path whose file no longer exists
     * deletes every row with that path. Returns true only when that first row's file is on disk;
     * no row gives false.
     */
    public static boolean hasInLocal(String fileId) {
        SQLiteDatabase db = DBHelper.getInstance().getReadableDatabase();
        Cursor c = db.query("FileMD5", null, "fileId=?", new String[] { fileId }, null, null, null);
        String mediaPath;
        boolean isExist = false;

        if (c != null) {
            if (c.moveToFirst()) {
                mediaPath = c.getString(c.getColumnIndex("mediaPath"));
                if (mediaPath != null) {
                    File file = new File(mediaPath);
                    if (!file.exists()) {
                        deleteLocalMD5(mediaPath);
                    } else {
                        isExist = true;
                    }
                } else {
                    deleteLocalPath(fileId);
                }
            }

            c.close();
        }
        return isExist;
    }

    /**
     * Replaces one FileMD5 row per bean, linking its mediaPath to its fileId, inside one
     * transaction; an SQLException rolls back every row of the call and is only logged.
     */
    public static void saveFileMD5ToDB(List<MediaBean> mediaList) {
        SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase();
        db.beginTransaction();
        try {
            // One ContentValues is reused; both keys are put again on each pass, so nothing from
            // the previous bean remains.
            ContentValues values = new ContentValues();
            for (MediaBean media : mediaList) {
                values.put("mediaPath", media.mediaPath);
                values.put("fileId", media.fileId);
                db.replace("FileMD5", "mediaPath", values);
            }
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            LogUtil.loge("MediaDao", "saveFileMD5ToDB:" + e.toString());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Same row write for one bean, committed at once without a transaction.
     */
    public static void saveFileMD5ToDB(MediaBean media) {
        SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("mediaPath", media.mediaPath);
            values.put("fileId", media.fileId);
            db.replace("FileMD5", "mediaPath", values);
        } catch (SQLException e) {
            LogUtil.loge("MediaDao", "saveFileMD5ToDB:" + e.toString());
        }
    }

    /**
     * Removes every FileMD5 row with this mediaPath, logging rather than throwing on
     * SQLiteException; both hasInLocal methods call it for paths whose file is gone.
     */
    public static void deleteLocalMD5(String mediaPath) {
        SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase();
        try {
            db.delete("FileMD5", "mediaPath=?", new String[] { mediaPath });
        } catch (SQLiteException e) {
            LogUtil.loge("MediaDao", "deleteFileMD5:" + e.toString());
        }
    }

    /**
     * Removes every FileMD5 row for this fileId; hasInLocal calls it when the stored path is null.
     */
    public static void deleteLocalPath(String fileId) {
        SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase();
        try {
            db.delete("FileMD5", "fileId=?", new String[] { fileId });
        } catch (SQLiteException e) {
            LogUtil.loge("MediaDao", "deleteFileMD5:" + e.toString());
        }
    }

    /**
     * Empties MediaBean in one statement; FileMD5 is left as it is, and an SQL error is not caught
     * here.
     */
    public static void clearMedia() {

        SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase();
        String sql = "delete from MediaBean";
        db.execSQL(sql);
    }

}
