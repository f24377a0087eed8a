/*
 * Network model that also listens to activity lifecycle events and releases its resources when an
 * activity is destroyed. Only onActivityDestroyed does anything: it calls destroy(), which
 * disposes pending subscriptions and drops the Retrofit service. The overridden request methods
 * just delegate to BaseNetModel.
 */
package com.norteren.lib.net.netmodel;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.norteren.lib.net.INetCallBack;
import com.norteren.lib.net.MyObserver;

import java.util.Map;

import org.json.JSONObject;

public class NetModel extends BaseNetModel implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "ActivityLife";

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // This runs for every destroyed activity the callback is registered for, not one in
        // particular; after the first, this model's service is null and it cannot send further
        // requests.
        destroy();
        Log.d("wz", "NetModel.destroy");
    }

    @Override
    public void doGet(String url, Map<String, Object> requestParams, MyObserver<JSONObject> observer) {
        super.doGet(url, requestParams, observer);
    }

    @Override
    public void doPost(String url, Map<String, Object> requestParams, INetCallBack<JSONObject> netCallBack) {
        super.doPost(url, requestParams, netCallBack);
    }

    @Override
    public void doPostData(String url, RequestBean requestBean, INetCallBack<JSONObject> netCallBack) {
        super.doPostData(url, requestBean, netCallBack);
    }

    @Override
    public void downloadFile(String url) {
        super.downloadFile(url);
    }
}
