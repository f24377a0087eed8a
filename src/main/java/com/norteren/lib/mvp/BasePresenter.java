/*
 * Base presenter that binds a view and a network model. attachView records the view, finds the
 * owning Activity and builds the model through getModel. detachView drops the view, clears pending
 * RxJava subscriptions and destroys the model. attachView must run before detachView, because
 * detachView dereferences model.
 */
package com.norteren.lib.mvp;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.google.gson.Gson;
import com.norteren.lib.net.netmodel.BaseNetModel;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public abstract class BasePresenter<V extends IBaseView, M extends BaseNetModel> {
    private CompositeDisposable disposables = new CompositeDisposable();
    private WeakReference<V> weakReference;
    protected V baseView;
    protected Activity activity;
    public M model;
    /**
     * These hold the same values as Android's View.GONE, View.VISIBLE and View.INVISIBLE.
     */
    protected final int GONE = 8;
    protected final int VISIBLE = 0;
    protected final int INVISIBLE = 4;

    private Gson gson = new Gson();

    protected void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    public <T> T convertBean(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public void attachView(V view) {
        weakReference = new WeakReference<>(view);
        baseView = weakReference.get();
        if (view instanceof Activity) {
            activity = (Activity) view;
        } else if (view instanceof Fragment) {
            // getActivity returns null while the fragment is not attached, so activity can stay
            // null.
            activity = ((Fragment) view).getActivity();
        }
        model = getModel();
    }

    public abstract M getModel();

    public Map getParamMap() {
        // Each call returns a new, empty map with initial capacity 16.
        return new HashMap(16);
    }

    public void detachView() {
        if (weakReference != null) {
            weakReference.clear();
            weakReference = null;
        }
        baseView = null;

        // clear disposes every added subscription but leaves the container usable for a later
        // attach.
        disposables.clear();

        model.destroy();
        model = null;
    }
}
