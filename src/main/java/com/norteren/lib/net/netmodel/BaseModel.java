/*
 * Base for network models: it gets a Retrofit service at construction and collects Rx
 * subscriptions so destroy() can cancel them together.
 */
package com.norteren.lib.net.netmodel;

import android.util.Log;

import com.norteren.lib.net.retrofit.RetrofitHelper;
import com.norteren.lib.net.retrofit.RetrofitService;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class BaseModel {
    protected RetrofitService service;

    public BaseModel() {
        service = RetrofitHelper.getInstance().createService();
    }

    /**
     * Created lazily on first add; destroy() nulls it, so a later addDisposable starts a fresh
     * container.
     */
    private CompositeDisposable disposables;

    public void addDisposable(Disposable disposable) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }

        disposables.add(disposable);
    }

    /**
     * 移除释放，在Activity onDestroy中调用
     */
    public void destroy() {
        Log.d("BaseModel", "destroy");

        if (disposables != null) {
            // clear() disposes every held subscription, cancelling requests still in flight.
            disposables.clear();
            disposables = null;
        }
    }
}
