/*
 * Reads screen size in two ways. The Real methods query the default display's real metrics, while
 * getWidth and getHeight use the resources' metrics, which can leave out system bars. The status
 * bar height is looked up as a platform dimension resource by name.
 */
package com.norteren.yun.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenUtils {

    private static DisplayMetrics realMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }

    /** Full screen width in px, system bars included. */
    public static int getRealWidth(Context context) {
        return realMetrics(context).widthPixels;
    }

    /**
     * Full height in px, status and navigation bars included.
     */
    public static int getRealHeight(Context context) {
        return realMetrics(context).heightPixels;
    }

    /** Width in px of the area apps draw in. */
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is not found, and the method then returns 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
