package com.norteren.lib.utils;

import java.io.File;

public class FileUtil {

    /** Deletes everything inside dir (the dir itself stays); null is ignored. */
    public static void deleteAllFiles(File dir) {
        if (dir == null) return;
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) {
                deleteAllFiles(file);
            }
            file.delete();
        }
    }
}
