package com.aliyun.common.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/** Stand-in for the Aliyun short-video recorder SDK (not served by Maven Central): only the members this app calls. */
public class MySystemParams {
    private static final MySystemParams INSTANCE = new MySystemParams();
    public int screenWidth;
    public int screenHeight;
    public float density;

    public static MySystemParams getInstance() {
        return INSTANCE;
    }

    /** Reads the activity's screen size (px) and density. */
    public void init(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        density = metrics.density;
    }
}
