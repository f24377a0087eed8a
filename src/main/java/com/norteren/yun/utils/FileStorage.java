package com.norteren.yun.utils;

import com.norteren.yun.MyApplication;

import java.io.File;

/**
 * Files the camera writes to, under the app's files dir (covered by the FileProvider).
 */
public class FileStorage {

    public File createIconFile() {
        return new File(MyApplication.getInstance().getAppFilePath("icon"), "IMG_" + System.currentTimeMillis() + ".jpg");
    }
}
