/*
 * Makes the status bar transparent and lays the window out behind it, optionally asking for dark
 * status bar icons.
 */
package com.norteren.yun.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtils {

    /**
     * Draws the screen under a transparent status bar; lightMode asks for dark status bar icons.
     */
    public static void setStatusBarLightMode(Activity activity, boolean lightMode) {
        Window window = activity.getWindow();
        // setStatusBarColor takes effect only while this flag is set.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // With LAYOUT_FULLSCREEN, content starts under the status bar, so layouts must add their
        // own top padding. setSystemUiVisibility replaces any earlier system UI flags.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        // The light status bar flag exists only from API 23; on older versions the icons stay
        // light.
        if (lightMode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }
}
