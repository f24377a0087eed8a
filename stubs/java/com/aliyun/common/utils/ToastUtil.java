package com.aliyun.common.utils;

import android.content.Context;
import android.widget.Toast;

/** Stand-in for the Aliyun short-video recorder SDK (not served by Maven Central): only the members this app calls. */
public class ToastUtil {
    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
