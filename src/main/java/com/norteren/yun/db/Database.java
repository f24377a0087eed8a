/*
 * Static helpers that run SQL against the shared DBHelper database. Queries hand back a raw Cursor
 * from the readable database, while insert and execSql use the writable one and turn SQLite
 * failures into a printed stack trace plus a long toast. The catch order matters: the disk I/O and
 * disk-full exceptions are subclasses of SQLiteException, so they are caught first to get their
 * own messages. Other exceptions are only printed.
 */
package com.norteren.yun.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.norteren.yun.MyApplication;

/**
 * 数据库操作类
 */
public class Database {

    /**
     * Exceptions from rawQuery are not caught here, and the caller owns the returned Cursor and
     * must close it.
     */
    public static Cursor findAllBySql(String sql) {
        SQLiteDatabase db = DBHelper.getInstance().getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        return cursor;
    }

    /**
     * Each entry of args binds, in order, to a ? placeholder in sql.
     */
    public static Cursor findAllBySql(String sql, String[] args) {
        SQLiteDatabase db = DBHelper.getInstance().getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, args);
        return cursor;
    }

    /**
     * 插入数据
     *
     * @param tableName table name
     * @param nullColumnHack null
     * @param values ContentValues
     * @return id of the inserted row or -1 if failed
     */
    public static long insert(String tableName, String nullColumnHack, ContentValues values) {
        // SQLiteDatabase.insert already returns -1 without throwing on a conflict such as a
        // duplicate key, so -1 can come from there or from any catch below.
        SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase();
        try {
            return db.insert(tableName, nullColumnHack, values);
        } catch (SQLiteDiskIOException e) {
            e.printStackTrace();
            showIOException();
            return -1;
        }catch (SQLiteFullException e) {
            e.printStackTrace();
            showFullException();
            return -1;
        }catch (SQLiteException e) {
            e.printStackTrace();
            showSQLException(e);
        }catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after the SQLiteException or generic catch, so every failure path returns -1.
        return -1;
    }

    /**
     * 执行SQL语句
     *
     * @param sql SQL
     */
    public static void execSql(String sql) {
        // Meant for statements that return no rows; failures are reported only through the log and
        // toast, so the caller cannot tell success from failure.
        SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase();
        try {
            db.execSQL(sql);
        } catch (SQLiteDiskIOException e) {
            e.printStackTrace();
            showIOException();
        }catch (SQLiteFullException e) {
            e.printStackTrace();
            showFullException();
        }catch (SQLiteException e) {
            e.printStackTrace();
            showSQLException(e);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 执行SQL语句
     *
     * @param sql      SQL语句
     * @param bindArgs 绑定参数
     */
    public static void execSql(String sql, Object[] bindArgs) {
        SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase();
        try {
            // bindArgs fill the ? placeholders in order, which keeps values out of the SQL text.
            db.execSQL(sql, bindArgs);
        } catch (SQLiteDiskIOException e) {
            e.printStackTrace();
            showIOException();
        }catch (SQLiteFullException e) {
            e.printStackTrace();
            showFullException();
        }catch (SQLiteException e) {
            e.printStackTrace();
            showSQLException(e);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void showIOException() {
        showToast("数据库IO异常");
    }

    private static void showFullException() {
        showToast("数据库已满，请清理磁盘空间");
    }

    /**
     * The exception's toString goes both to standard output and into the toast text.
     */
    private static void showSQLException(SQLiteException e) {
        System.out.println("数据库异常：" + e);
        showToast("数据库异常" + e);
    }

    // 在主线程弹出提示
    private static void showToast(final String message) {
        // Posting to the main looper lets callers on any thread, such as a database worker, show
        // the toast on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MyApplication.getContext(), message, Toast.LENGTH_LONG).show();
            }
        });
    }

}
