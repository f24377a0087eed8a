/*
 * Opens the app's SQLite database through one lazily created helper, creates the MediaBean and
 * FileMD5 tables when the database is first made, and adds two MediaBean columns when the schema
 * moves from version 1 to 2. Callers such as Database reach it through getInstance, which builds
 * it with the application object as context.
 */
package com.norteren.yun.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.norteren.lib.utils.LogUtil;
import com.norteren.yun.MyApplication;

public class DBHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "jike";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored and new versions
     * the next time the database is opened.
     */
    private static final int DB_VERSION = 2;

    private static volatile DBHelper dbHelper;

    /**
     * Double-checked locking: the volatile field lets other threads see the finished instance, and
     * the second null check inside the lock stops two threads from both constructing one.
     */
    public static DBHelper getInstance() {
        if (dbHelper == null) {
            synchronized (DBHelper.class) {
                if (dbHelper == null) {
                    dbHelper = new DBHelper(MyApplication.getInstance());
                }
            }
        }
        return dbHelper;
    }

    private Context mContext;

    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    // 创建数据库
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d("DBHelper", "onCreate");
        db.execSQL("CREATE TABLE IF NOT EXISTS MediaBean (mediaId String, mediaUrl String, imageUrlHD String, imageUrlSD String, playUrl String, mediaType int, fileId String,fileExt String,fileTime Long, onCloud Long, primary key (fileId))");
        // A fresh database gets timeLong and size through the same ALTER statements onUpgrade
        // uses, so both paths end with the same columns.
        db.execSQL("ALTER TABLE MediaBean ADD COLUMN timeLong long default 0");
        db.execSQL("ALTER TABLE MediaBean ADD COLUMN size int default 0");
        db.execSQL("CREATE TABLE IF NOT EXISTS FileMD5 (mediaPath String,  fileId String ,primary key(mediaPath))");
    }

    // 数据库更新回调
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("DBHelper", "onUpgrade oldVersion =" + oldVersion + "  newVersion =" + newVersion);
        // Only the exact step from 1 to 2 is handled; any other version pair leaves the schema
        // unchanged.
        if (oldVersion == 1 && newVersion == 2) {
            db.execSQL("ALTER TABLE MediaBean ADD COLUMN timeLong long default 0");
            db.execSQL("ALTER TABLE MediaBean ADD COLUMN size int default 0");
        }
    }

    /**
     * 删除表
     */
    public void deleteTable(Context context) {
        // Removes every row from MediaBean but keeps the table and its columns.
        getWritableDatabase().execSQL("DELETE FROM MediaBean");
        LogUtil.logd("dbHelper", "deleteTable ");
    }


}
