package com.aliyun.common.utils;

import android.os.Environment;

import java.io.File;

/** Stand-in for the Aliyun short-video recorder SDK (not served by Maven Central): only the members this app calls. */
public class CommonUtil {
    /**
     * Free bytes on the volume of external storage (of its nearest existing folder); the system property
     * "yun.sd.free" (bytes) stands for a card that is this full.
     */
    public static long SDFreeSize() {
        File dir = Environment.getExternalStorageDirectory();
        while (dir != null && !dir.exists()) {
            dir = dir.getParentFile();
        }
        return Long.getLong("yun.sd.free", dir == null ? 0 : dir.getUsableSpace());
    }
}
