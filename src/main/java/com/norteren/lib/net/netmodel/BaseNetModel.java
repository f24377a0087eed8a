/*
 * Sends GET, form POST, multipart, JSON-body and download requests through the shared Retrofit
 * service and delivers the results on the Android main thread. Every request method first returns
 * early on an empty url and makes a relative path absolute by prefixing a host constant. The
 * INetCallBack overloads wrap the callback in a MyObserver that registers its subscription with
 * addDisposable, so destroy() cancels pending calls, and forward success and string failures to
 * the callback. The MyObserver overloads subscribe the caller's observer directly. After destroy()
 * the service is null, so no request method may be called again.
 */
package com.norteren.lib.net.netmodel;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.norteren.lib.net.INetCallBack;
import com.norteren.lib.net.MyObserver;
import com.norteren.lib.net.NetApi;
import com.norteren.lib.net.retrofit.RetrofitService;
import com.norteren.lib.utils.LogUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public abstract class BaseNetModel extends BaseModel {

    public RetrofitService getService() {
        return service;
    }

    public void doGet(String url, INetCallBack<JSONObject> netCallBack) {
        // Convenience overload with no query parameters; an empty map (initial capacity 16) is
        // passed on.
        doGet(url, new HashMap<>(16), netCallBack);
    }

    public void doGet(String url, Map<String, Object> requestParams, MyObserver<JSONObject> observer) {
        // An empty or null url ends the call silently: no request is made and no callback fires.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Any url starting with "http" (so https too) is used as is; "/user/info" becomes
        // NetApi.HOST + "/user/info".
        if (!url.startsWith("http")) {
            url = NetApi.HOST + url;
        }

        // Work runs on the IO scheduler and results are observed on the main thread, so the
        // observer may touch UI. This overload does not call addDisposable itself, so destroy()
        // cancels it only if the given observer arranges that.
        service.get(url, requestParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void doGet(String url, Map<String, Object> requestParams, INetCallBack<JSONObject> netCallBack) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!url.startsWith("http")) {
            url = NetApi.HOST + url;
        }

        service.get(url, requestParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<JSONObject>() {

                    // Registering the subscription here ties it to this model's destroy(), which
                    // disposes it.
                    @Override
                    public void addDisposables(Disposable disposable) {
                        BaseNetModel.this.addDisposable(disposable);
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        // A null callback is allowed; the response is then dropped.
                        if (netCallBack != null) {
                            netCallBack.onSuccess(jsonObject);
                        }
                    }

                    @Override
                    public void onFail(String errMsg) {
                        // The base handling runs before the caller's callback.
                        super.onFail(errMsg);
                        if (netCallBack != null) {
                            netCallBack.onFail(errMsg);
                        }
                    }

                    @Override
                    public void onFail(JSONObject jsonObject) {
                        // Failures carrying a JSON body go only to the base MyObserver handling;
                        // the callback is not told.
                        super.onFail(jsonObject);
                    }
                });
    }

    /**
     * Post 普通表单提交
     *
     * @param url
     * @param requestParams
     * @param observer
     */
    public void doPost(String url, Map<String, Object> requestParams, MyObserver<JSONObject> observer) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!url.startsWith("http")) {
            url = NetApi.HOST + url;
        }

        // Same path as doGet, but through service.post with the map sent as form fields.
        service.post(url, requestParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void doPost(String url, Map<String, Object> requestParams, INetCallBack<JSONObject> netCallBack) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!url.startsWith("http")) {
            url = NetApi.HOST + url;
        }

        service.post(url, requestParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<JSONObject>() {

                    @Override
                    public void addDisposables(Disposable disposable) {
                        BaseNetModel.this.addDisposable(disposable);
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        if (netCallBack != null) {
                            netCallBack.onSuccess(jsonObject);
                        }
                    }

                    // Only string failures reach the callback; JSON failures fall to MyObserver's
                    // own onFail(JSONObject), which is not overridden here.
                    @Override
                    public void onFail(String errMsg) {
                        super.onFail(errMsg);
                        if (netCallBack != null) {
                            netCallBack.onFail(errMsg);
                        }
                    }

                });
    }

    /**
     * Post以form表单形式提交，可以包含file
     *
     * @param url
     * @param requestParams
     * @param netCallBack
     */
    public void doPostFile(String url, Map<String, Object> requestParams, INetCallBack<JSONObject> netCallBack) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!url.startsWith("http")) {
            url = NetApi.HOST + url;
        }

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // requestParams must not be null, since entrySet() is called on it; part order follows the
        // map's iteration order.
        Set<Map.Entry<String, Object>> datas = requestParams.entrySet();
        for (Map.Entry<String, Object> itemData : datas) {
            String fileOrPrmKey = itemData.getKey();
            Object fileOrPrmVal = itemData.getValue();
            // Entries with a null key are skipped; a null value is not skipped and is sent as the
            // text "null" by String.valueOf.
            if (fileOrPrmKey == null) {
                continue;
            }
            // The body is always sent as multipart/form-data. Files are sent under their own names
            // with type image/jpg.
            if (fileOrPrmVal instanceof File) {
                File file = (File) fileOrPrmVal;
                RequestBody body = RequestBody.create(MediaType.parse("image/jpg"), file);
                // Each file entry also adds a text part named "Content-Type"; e.g.
                // {"name":"a","avatar":File("p.jpg")} yields parts name=a,
                // Content-Type=multipart/form-data and avatar with filename p.jpg.
                builder.setType(MultipartBody.FORM)
                        .addFormDataPart("Content-Type", "multipart/form-data")
                        .addFormDataPart(fileOrPrmKey, file.getName(), body);
            } else {
                // Non-file values are sent in their string form, e.g. an Integer 3 becomes "3".
                builder.addFormDataPart(fileOrPrmKey, String.valueOf(fileOrPrmVal));
            }
        }


        // The built multipart body goes through service.postFile, with the same observer wiring as
        // doPost.
        service.postFile(url, builder.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<JSONObject>() {

                    @Override
                    public void addDisposables(Disposable disposable) {
                        BaseNetModel.this.addDisposable(disposable);
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        if (netCallBack != null) {
                            netCallBack.onSuccess(jsonObject);
                        }
                    }

                    @Override
                    public void onFail(String errMsg) {
                        super.onFail(errMsg);
                        if (netCallBack != null) {
                            netCallBack.onFail(errMsg);
                        }
                    }

                });
    }

    /**
     * 直接以body形式提交请求数据
     *
     * @param url
     * @param requestBean
     * @param netCallBack
     */
    public void doPostData(String url, RequestBean requestBean, INetCallBack<JSONObject> netCallBack) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!url.startsWith("http")) {
            url = NetApi.HOST + url;
        }

        // Gson serializes the runtime class of requestBean, so fields declared in a subclass are
        // written to the JSON; a bare RequestBean gives "{}".
        Gson gson = new Gson();
        String gsonStr = gson.toJson(requestBean);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gsonStr);
        // The JSON body reuses postFile, which takes a prebuilt RequestBody.
        service.postFile(url, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<JSONObject>() {

                    @Override
                    public void addDisposables(Disposable disposable) {
                        BaseNetModel.this.addDisposable(disposable);
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        if (netCallBack != null) {
                            netCallBack.onSuccess(jsonObject);
                        }
                    }

                    @Override
                    public void onFail(String errMsg) {
                        super.onFail(errMsg);
                        if (netCallBack != null) {
                            netCallBack.onFail(errMsg);
                        }
                    }

                });
    }

    /**
     * 文件下载
     * @param url
     */
    public void downloadFile(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!url.startsWith("http")) {
            // Relative download paths use NetApi.ImageHost rather than NetApi.HOST.
            url = NetApi.ImageHost + url;
        }
        service.downloadFile(url).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    // The subscription is added to disposables, so destroy() cancels a running
                    // download.
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        BaseNetModel.this.addDisposable(disposable);
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        // The length is only logged; OkHttp reports -1 when the size is unknown.
                        LogUtil.logd("down", "contentLength =" + responseBody.contentLength());
                        try {
                            // bytes() reads the entire body into memory, so a large file needs
                            // that much heap.
                            responseBody.bytes();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    @Override
    public void destroy() {
        // Subscriptions are cleared first, then the service is dropped; any later request method
        // would reach a null service.
        super.destroy();
        service = null;
    }
}
