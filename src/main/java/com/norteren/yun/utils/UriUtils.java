package com.norteren.yun.utils;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Registers saved files in the system gallery.
 */
public class UriUtils {

    public static Uri saveImgToMediaStore(Context context, String path, String name) {
        return insert(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, path, name, "image/jpeg");
    }

    public static Uri saveVideoToMediaStore(Context context, String path, String name) {
        return insert(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, path, name, "video/mp4");
    }

    private static Uri insert(Context context, Uri table, String path, String name, String mime) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, path);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.TITLE, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        return context.getContentResolver().insert(table, values);
    }
}
