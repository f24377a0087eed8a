/*
 * Adapts an RxJava Observer into success, failure and finish hooks for network requests.
 * onSubscribe hands the Disposable to the subclass, and onNext passes each item to onSuccess and
 * then onFinish. onError sorts the throwable by type into onFail or onException calls, parsing the
 * error body as NetResult JSON on some paths. Each branch of onError ends in exactly one onFinish
 * call, and onComplete does nothing, so onFinish runs once per item or once per error.
 */
package com.norteren.lib.net;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.norteren.lib.notify.NotifyManager;
import com.norteren.lib.utils.LogUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.text.ParseException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;

public abstract class MyObserver<T> implements Observer<T> {

    /**
     * Receives the subscription's Disposable from onSubscribe; whether the request can be
     * cancelled depends on what the subclass does with it.
     */
    public abstract void addDisposables(Disposable d);

    public abstract void onSuccess(T data);

    /**
     * These categories are passed to onException, which turns each one into the text handed to
     * onFail(String).
     */
    public enum ExceptionReason {
        PARSE_ERROR,
        BAD_NETWORK,
        CONNECT_ERROR,
        CONNECT_TIMEOUT,
        UNKNOWN_ERROR,
    }

    public MyObserver() {

    }


    @Override
    public void onSubscribe(Disposable d) {
        addDisposables(d);
    }

    @Override
    public void onNext(T data) {
        // onFinish follows every item, so a stream that emits several items fires it several
        // times.
        onSuccess(data);
        onFinish();
    }


    @Override
    public void onError(Throwable e) {
        LogUtil.logd("MyObserver", "-----MyObserver-onError ：" + e.getMessage() + "--e:" + e.toString());
        // The order of these checks matters: HTTP errors come first so their body can be read, and
        // SocketTimeoutException, being an InterruptedIOException, lands in the timeout branch.
        if (e instanceof HttpException) {
            ResponseBody btye = ((HttpException) e).response().errorBody();
            String errorMsg = "";
            if (btye != null) {
                try {
                    // ResponseBody.string() consumes the body, so the body can be read only once.
                    errorMsg = btye.string();
                } catch (IOException e1) {
                    // Reports the read failure and stops; the empty errorMsg is not parsed.
                    onFail(e1.toString());
                    onFinish();
                    return;
                }
                NetResult result = null;
                // Anything thrown in this try, including from the subclass's onFail overrides, is
                // reported as PARSE_ERROR. For example, a data field that is not a JSONObject
                // fails the cast, and onFail(String) is then skipped.
                try {
                    result = new Gson().fromJson(errorMsg, NetResult.class);
                    if (result == null) {
                        onFail("网络连接失败");
                    } else {
                        // For a parsed body both hooks fire: first with the data object, then with
                        // the message.
                        onFail((JSONObject) result.getData());
                        onFail(result.getMessage());
                    }

                } catch (Exception exception) {
                    onException(MyObserver.ExceptionReason.PARSE_ERROR, exception.toString() + "\n" + errorMsg);
                }
            } else {
                onFail("errorBody is null");
            }
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            //   连接错误
            onException(MyObserver.ExceptionReason.CONNECT_ERROR, e.getMessage());
        } else if (e instanceof InterruptedIOException) {
            //  连接超时
            onException(MyObserver.ExceptionReason.CONNECT_TIMEOUT, e.getMessage());
        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException) {
            onException(MyObserver.ExceptionReason.PARSE_ERROR, e.toString());
        } else if (e instanceof ServerException) {
            JSONObject object = ((ServerException) e).getResultJsonObject();
            if (object != null) {
                // ServerException carries the server result as JSON, which is re-parsed here into
                // NetResult for its code and message.
                NetResult result = new Gson().fromJson(object.toString(), NetResult.class);
                // Code 0 reports the raw body and returns.
                if (result.getCode() == 0) {
                    onFail(object.toString());
                    onFinish();
                    return;
                }
                if (result.isRedirect()) {
                    // Token refresh code: returns without any onFail.
                    if (result.getCode() == 20066) {
                        NotifyManager.refreshUserToken();
                        onFinish();
                        return;
                    }
                    // Other redirect codes log the user out with the server message, then still
                    // reach onFail and onFinish below.
                    NotifyManager.logout(result.getMessage());
                }
                onFail(result.toString());
                // Calls onFinish itself, then returns.
                onFinish();
                return;
            } else {
                // Without JSON, this falls back to the exception's message and then the shared
                // onFinish at the end.
                onFail(e.getMessage());
            }
        } else {
            //  未知错误
            onException(MyObserver.ExceptionReason.UNKNOWN_ERROR, e.getMessage());
        }
        // This shared finish serves every branch that did not already return.
        onFinish();
    }

    //请求完成
    @Override
    public void onComplete() {

    }

    public void onFinish() {

    }

    /**
     * CONNECT_ERROR, CONNECT_TIMEOUT, BAD_NETWORK and PARSE_ERROR each replace msg with fixed
     * text. Only UNKNOWN_ERROR forwards msg, which may be null when the throwable had no message.
     */
    public void onException(ExceptionReason reason, String msg) {
        switch (reason) {
            case CONNECT_ERROR:
                onFail("连接错误");
                break;
            case CONNECT_TIMEOUT:
                onFail("请求超时");
                break;
            case BAD_NETWORK:
                onFail("请检查网络连接");
                break;
            case PARSE_ERROR:
                onFail("解析错误");
                break;
            case UNKNOWN_ERROR:
            default:
                onFail(msg);
                break;
        }

    }

    /**
     * This is empty by default, so a subclass must override it to see any failure text.
     */
    public void onFail(String message) {

    }

    public void onFail() {

    }


    public void onFail(JSONObject data) {

    }
}
