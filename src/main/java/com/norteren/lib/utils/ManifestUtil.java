/*
 * Checks the UMENG_CHANNEL meta-data entry of the app manifest against a given channel name.
 */
package com.norteren.lib.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ManifestUtil {

    /** True when the UMENG_CHANNEL meta-data of the manifest equals channel. */
    public static boolean checkChannel(Context context, String channel) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing key becomes the text "null" through String.valueOf, so it only matches a
            // channel of "null". Non-string meta-data is compared by its text form.
            return info.metaData != null && channel.equals(String.valueOf(info.metaData.get("UMENG_CHANNEL")));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
