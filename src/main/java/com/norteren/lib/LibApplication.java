/*
 * Holds the application context in a static field so the static lib helpers can reach it without a
 * Context argument. The field is only set in onCreate, so any helper called before then reads
 * null.
 */
package com.norteren.lib;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Base application of the lib package: keeps the application context the lib helpers use.
 */
public class LibApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Reads through the stored context, so it needs onCreate to have run first.
     */
    public static int getVersionCode() {
        return getVersionCode(context);
    }

    /**
     * Returns 0 when the package manager cannot find this package.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
