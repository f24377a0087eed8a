/*
 * Tracks whether Wi-Fi is connected from system Wi-Fi broadcasts and pushes that flag to the
 * application object after each broadcast it receives. Only network-state changes move the flag;
 * signal-strength and Wi-Fi on/off broadcasts are logged and then report the flag unchanged.
 */
package com.norteren.yun.server;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.norteren.yun.MyApplication;

public class WifiReceiver extends BroadcastReceiver {
    private final static String TAG = "wifiReceiver";
    /**
     * Held per receiver instance and starting false, so every broadcast reports false until this
     * instance sees a CONNECTED state.
     */
    boolean isWifiConnection=false;
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        switch (action){
            case WifiManager.RSSI_CHANGED_ACTION: //如果wifi信号改变,
                Log.i(TAG, "wifi信号强度变化");
                break;
            case WifiManager.NETWORK_STATE_CHANGED_ACTION://网络连接发生变化
                NetworkInfo networkInfo = intent
                        .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (networkInfo != null) {
                    // Intermediate states such as CONNECTING leave the flag as it was.
                    if (networkInfo.getState().equals(NetworkInfo.State.DISCONNECTED)) {
                        Log.i(TAG, "wifi断开");
                        isWifiConnection=false;
                    } else if (networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                        isWifiConnection=true;
                        WifiManager wifiManager = (WifiManager)context
                                .getSystemService(Context.WIFI_SERVICE);
                        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                        String ssid = wifiInfo.getSSID();
                        Log.i(TAG, "连接到网络 " + ssid);
                    }
                }
                break;
            case WifiManager.WIFI_STATE_CHANGED_ACTION://wifi打开与关闭
                // A missing extra is read as disabled.
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,WifiManager.WIFI_STATE_DISABLED);
                if (wifiState == WifiManager.WIFI_STATE_DISABLED) {
                    Log.i(TAG, "系统关闭wifi");

                } else if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
                    Log.i(TAG, "系统开启wifi");
                }
                break;
        }
        // Runs for every action, including ones that matched no case, so the application always
        // receives the current flag.
        MyApplication.getInstance().setWifiConnection(isWifiConnection);
    }
}
