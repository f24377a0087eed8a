/*
 * Reads and writes typed settings in one private preferences file named "config", always through
 * the context held by LibApplication. Every call reopens the file through sp(), so nothing is
 * cached here. This means LibApplication.onCreate must have run before any call.
 */
package com.norteren.lib.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.norteren.lib.LibApplication;

/**
 * Key/value settings kept in the app's SharedPreferences.
 */
public class ConfigService {

    private static SharedPreferences sp() {
        return LibApplication.getContext().getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public static void saveValue(String key, boolean value) {
        // apply() writes to disk in the background, but later reads in this process already see
        // the new value.
        sp().edit().putBoolean(key, value).apply();
    }

    public static void saveValue(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public static void saveValue(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public static boolean getBooleanValue(String key) {
        return getBooleanValue(key, false);
    }

    public static boolean getBooleanValue(String key, boolean def) {
        return sp().getBoolean(key, def);
    }

    /** Null when the key is absent. */
    public static String getStringValue(String key) {
        return sp().getString(key, null);
    }

    /**
     * An absent key reads as 0, so a stored 0 and a missing key look the same.
     */
    public static long getLongValue(String key) {
        return sp().getLong(key, 0);
    }

    public static void remove(String... keys) {
        // Removes all the keys through one editor and one apply, so they disappear together.
        SharedPreferences.Editor editor = sp().edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }
}
