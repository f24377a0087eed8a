/*
 * Both public methods go through insert, which creates a MediaStore row and then copies the source
 * file's bytes into it through the content resolver. Images go under Pictures and videos under
 * DCIM. The result is null when the row cannot be created or the copy fails; after a failed copy
 * the row is deleted so no empty gallery entry remains. Each method fixes the MIME type, so any
 * file passed to saveImgToMediaStore is labelled image/jpeg.
 */
package com.norteren.yun.utils;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies saved files into the system gallery (callers may delete the source afterwards).
 */
public class UriUtils {

    public static Uri saveImgToMediaStore(Context context, String path, String name) {
        return insert(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, path, name, "image/jpeg", Environment.DIRECTORY_PICTURES);
    }

    public static Uri saveVideoToMediaStore(Context context, String path, String name) {
        return insert(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, path, name, "video/mp4", Environment.DIRECTORY_DCIM);
    }

    private static Uri insert(Context context, Uri table, String path, String name, String mime, String dir) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.TITLE, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        // RELATIVE_PATH, a column added in API 29, places the item under the given top-level
        // folder.
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, dir);
        // DATE_ADDED is stored in seconds, hence the division by 1000.
        values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        Uri uri = context.getContentResolver().insert(table, values);
        if (uri == null) {
            return null;
        }
        try (InputStream in = new FileInputStream(path); OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns -1 at end of file.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // Removes the row inserted above so that a failed copy leaves no entry behind.
            context.getContentResolver().delete(uri, null, null);
            return null;
        }
        return uri;
    }
}
