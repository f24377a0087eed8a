/*
 * Keeps one in-memory SQLite table, made in onCreate; query (for media paths) and delete first
 * bring it in line with the storage through scan, while insert and openFile work on the table as
 * it stands. Query, insert, delete and openFile are synchronized on the provider.
 */
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the host's MediaStore provider (authority "media"), which belongs to the device and
 * is absent under Robolectric: it indexes the image and video files on the external storage (the
 * app-private "Android" folder excepted) in an in-memory SQLite table, rescanned on each call.
 * Serves content://media/external/{images,video}/media[/id]: query (a "limit" may ride on the sort
 * order), insert (a row for _data, or for RELATIVE_PATH/_display_name, created empty for the caller
 * to write through openFile), delete (the rows and their files) and openFile.
 */
public class StandInMediaProvider extends ContentProvider {
    private static final int IMAGE = 1, VIDEO = 3;
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE, _display_name TEXT,"
                + " title TEXT, mime_type TEXT, media_type INTEGER, date_added INTEGER, date_modified INTEGER,"
                + " _size INTEGER, duration INTEGER DEFAULT 0, latitude REAL, description TEXT, fixed_size INTEGER DEFAULT 0)");
        return true;
    }

    /** The shared storage's root (Pictures, DCIM, Movies... lie in it). */
    private static File root() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getParentFile();
    }

    private static int type(Uri uri) {
        return "video".equals(uri.getPathSegments().get(1)) ? VIDEO : IMAGE;
    }

    private static String mime(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        switch (ext) {
            case "jpg": case "jpeg": return "image/jpeg";
            case "png": return "image/png";
            case "mp4": return "video/mp4";
            case "3gp": return "video/3gp";
            default: return null;
        }
    }

    /** Brings the table in line with the storage: new files get rows, gone files lose theirs, sizes follow writes. */
    private synchronized void scan() {
        Set<String> known = new HashSet<>();
        try (Cursor c = db.rawQuery("SELECT _id, _data, _size, fixed_size FROM files", null)) {
            while (c.moveToNext()) {
                File file = new File(c.getString(1));
                known.add(file.getPath());
                if (!file.exists()) {
                    db.delete("files", "_id=?", new String[]{c.getString(0)});
                } else if (c.getInt(3) == 0 && c.getLong(2) != file.length()) {
                    ContentValues size = new ContentValues();
                    size.put("_size", file.length());
                    size.put("date_modified", file.lastModified() / 1000);
                    db.update("files", size, "_id=?", new String[]{c.getString(0)});
                }
            }
        }
        List<File> found = new ArrayList<>();
        walk(root(), found, true);
        for (File file : found) {
            if (!known.contains(file.getPath())) {
                ContentValues values = new ContentValues();
                values.put("_data", file.getPath());
                add(mime(file.getName()).startsWith("video") ? VIDEO : IMAGE, values);
            }
        }
    }

    private static void walk(File dir, List<File> out, boolean top) {
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            if (child.isDirectory()) {
                if (!(top && child.getName().equals("Android"))) walk(child, out, false);
            } else if (mime(child.getName()) != null) {
                out.add(child);
            }
        }
    }

    /** A row for values' _data, the rest filled from the file as the host's scanner would. */
    private long add(int type, ContentValues values) {
        File file = new File(values.getAsString("_data"));
        long now = System.currentTimeMillis() / 1000;
        values.put("media_type", type);
        if (!values.containsKey("_display_name")) values.put("_display_name", file.getName());
        if (!values.containsKey("mime_type")) values.put("mime_type", mime(file.getName()));
        if (!values.containsKey("date_added")) values.put("date_added", file.exists() ? file.lastModified() / 1000 : now);
        if (!values.containsKey("date_modified")) values.put("date_modified", values.getAsLong("date_added"));
        values.put("fixed_size", values.containsKey("_size") ? 1 : 0);
        if (!values.containsKey("_size")) values.put("_size", file.length());
        return db.insertWithOnConflict("files", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The where clause for the uri's kind (and id), joined with the caller's selection. */
    private static String where(Uri uri, String selection) {
        String where = "media_type=" + type(uri) + (uri.getPathSegments().size() > 3 ? " AND _id=" + ContentUris.parseId(uri) : "");
        return selection == null ? where : where + " AND (" + selection + ")";
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!"media".equals(uri.getPathSegments().get(2))) {
            return new MatrixCursor(projection == null ? new String[]{"_id"} : projection); // no thumbnails made
        }
        scan();
        return db.query("files", projection, where(uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        values = new ContentValues(values);
        if (!values.containsKey("_data")) {
            String relative = values.containsKey("relative_path") ? values.getAsString("relative_path")
                    : type(uri) == VIDEO ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES;
            values.put("_data", new File(new File(root(), relative),
                    values.getAsString("_display_name")).getPath());
        }
        values.remove("relative_path");
        File file = new File(values.getAsString("_data"));
        try {
            file.getParentFile().mkdirs();
            file.createNewFile();
        } catch (IOException e) {
            return null;
        }
        return ContentUris.withAppendedId(uri, add(type(uri), values));
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        scan();
        List<String> ids = new ArrayList<>();
        try (Cursor c = db.query("files", new String[]{"_id", "_data"}, where(uri, selection), selectionArgs, null, null, null)) {
            while (c.moveToNext()) {
                new File(c.getString(1)).delete();
                ids.add(c.getString(0));
            }
        }
        for (String id : ids) {
            db.delete("files", "_id=?", new String[]{id});
        }
        return ids.size();
    }

    @Override
    public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor c = db.query("files", new String[]{"_data"}, where(uri, null), null, null, null, null)) {
            if (!c.moveToFirst()) throw new FileNotFoundException(uri.toString());
            return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.parseMode(mode));
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Every update throws in this stub, unlike the platform's MediaStore provider, which
        // updates the matching rows and returns their count.
        throw new UnsupportedOperationException();
    }

    @Override
    public String getType(Uri uri) {
        // Always null in this stub, unlike the platform's MediaStore provider, which reports a
        // MIME type for its media URIs.
        return null;
    }
}
