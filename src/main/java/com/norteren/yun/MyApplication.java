/*
 * Extends LibApplication with the app's start-up and shared state. On first launch it creates a
 * random device id stored as "udid". At every start it caches whether Wi-Fi is connected and
 * registers a WifiReceiver for Wi-Fi state, network and signal changes. It also gives helpers for
 * storage paths and the network, and logout tears down the session and returns to the login
 * screen.
 */
package com.norteren.yun;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;

import com.norteren.lib.LibApplication;
import com.norteren.lib.config.ConfigService;
import com.norteren.lib.user.UserDao;
import com.norteren.yun.activity.LoginActivity;
import com.norteren.yun.server.WifiReceiver;
import com.norteren.yun.upload.AutoUploadService;

import java.io.File;
import java.util.UUID;

public class MyApplication extends LibApplication {

    private static MyApplication instance;

    /**
     * Cached flag set in onCreate. setWifiConnection lets other code update it, and
     * isNetworkConnected, by contrast, asks the system each time.
     */
    private boolean wifiConnection;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        // super.onCreate stores the context first, and ConfigService needs that context below.
        super.onCreate();
        instance = this;
        // The id is created only when absent, so it stays the same across launches until the app
        // data is cleared.
        if (ConfigService.getStringValue("udid") == null) {
            ConfigService.saveValue("udid", UUID.randomUUID().toString());
        }
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = cm == null ? null : cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // If the connectivity service is unavailable, the flag starts as false.
        wifiConnection = wifi != null && wifi.isConnected();
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        // The receiver is registered on the application context, so it lasts as long as the
        // process.
        registerReceiver(new WifiReceiver(), filter);
    }

    public static boolean isSdcardExisting() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public String getVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Reads the debuggable flag from the given context's application info.
     */
    public boolean isApkDebug(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public String getAppFilePath() {
        return getAppFilePath("");
    }

    /** The app's files dir plus sub, created, ending with '/'. */
    public String getAppFilePath(String sub) {
        // Uses the external files dir and falls back to internal storage when it is unavailable.
        // An empty sub gives the base folder itself.
        File base = getExternalFilesDir(null);
        File dir = new File(base != null ? base : getFilesDir(), sub);
        dir.mkdirs();
        // The trailing "/" lets callers append a file name directly.
        return dir.getAbsolutePath() + "/";
    }

    public String getMediaDownloadPath() {
        return getAppFilePath("download");
    }

    public String getPhotoSavePath() {
        return getAppFilePath("photo");
    }

    public boolean isWifiConnection() {
        return wifiConnection;
    }

    public void setWifiConnection(boolean wifiConnection) {
        this.wifiConnection = wifiConnection;
    }

    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Clears the user, stops uploading and opens login over a fresh task. */
    public void logout() {
        UserDao.getInstance().clear();
        AutoUploadService.stopService(this);
        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK is required to start an activity from the application context. CLEAR_TASK
        // removes all earlier screens, so back cannot return to them.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
