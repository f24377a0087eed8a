/*
 * Reports a display cutout from the decor view's root insets. These are null until the view is
 * attached, so the method returns false before attachment.
 */
package com.norteren.yun.utils;

import android.app.Activity;
import android.os.Build;
import android.view.WindowInsets;

public class NotchScreenUtil {

    /** True when the screen has a display cutout (API 28+). */
    public static boolean checkNotchScreen(Activity activity) {
        // DisplayCutout exists only from API 28, so older devices always report false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return false;
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}
