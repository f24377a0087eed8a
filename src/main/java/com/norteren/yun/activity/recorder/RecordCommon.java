/*
 * Gives the folder under internal files where the face-tracking models live, and fills it by
 * copying the assets folder face_model recursively. copy() treats any asset path that lists
 * children as a folder and recurses into it. Any other path is streamed out as a file through an 8
 * KB buffer.
 */
package com.norteren.yun.activity.recorder;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Where the recorder's face-tracking models live, and the copy of them out of the assets folder
 * "face_model".
 */
public class RecordCommon {
    private static final String FACE_MODEL = "face_model";

    public static String getFaceModelDir(Context context) {
        return new File(context.getFilesDir(), FACE_MODEL).getAbsolutePath();
    }

    /**
     * Copies assets/face_model (sub folders included) into getFaceModelDir. Slow: call it off the
     * UI thread.
     */
    public static void copyAll(Context context) {
        copy(context.getAssets(), FACE_MODEL, new File(getFaceModelDir(context)));
    }

    private static void copy(AssetManager assets, String assetPath, File dest) {
        try {
            String[] names = assets.list(assetPath);
            // AssetManager lists no children for a plain file, which is how files are told apart
            // from folders here.
            if (names != null && names.length > 0) {
                dest.mkdirs();
                for (String name : names) {
                    copy(assets, assetPath + "/" + name, new File(dest, name));
                }
            } else if (assetPath.equals(FACE_MODEL)) {
                dest.mkdirs();
            } else {
                try (InputStream in = assets.open(assetPath);
                     OutputStream out = new FileOutputStream(dest)) {
                    byte[] buf = new byte[8192];
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
