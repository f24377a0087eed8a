package com.aliyun.common.utils;

import android.os.Environment;

/** Stand-in for the Aliyun short-video recorder SDK (not served by Maven Central): only the members this app calls. */
public class CommonUtil {
    /** Free bytes on external storage. */
    public static long SDFreeSize() {
        return Environment.getExternalStorageDirectory().getUsableSpace();
    }
}
