/*
 * Base for fragments that inflate the layout id given by getContentRes, bind its views with
 * ButterKnife and, unless enableEventBus is false, register with the default EventBus. Once the
 * view exists, onViewCreated runs initView and then initData, so a subclass can build widgets
 * before loading data into them. onDestroy undoes the view binding and the EventBus registration.
 * Subclasses also get a status-bar offset helper and a toast shortcut.
 */
package com.norteren.yun.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.norteren.lib.notify.MessageEvent;
import com.norteren.lib.utils.ToastUtils;
import com.norteren.yun.utils.ScreenUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment extends Fragment {
    private int REQUEST_LOGIN_CODE = 100;
    /**
     * Root of the inflated layout, set in onCreateView and kept for subclasses.
     */
    public View rootView;
    Unbinder bind;
    /**
     * Host activity captured in onCreateView; it is not set before the view is created.
     */
    protected Activity activity;
    /**
     * Read in onCreateView, so a subclass must set it to false before then to skip registration.
     */
    protected boolean enableEventBus = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getContentRes(), container, false);
        bind = ButterKnife.bind(this, rootView);
        activity = getActivity();
        // The isRegistered check matters because EventBus throws when the same subscriber is
        // registered twice.
        eventBusRegister();
        return rootView;
    }

    private void eventBusRegister() {
        if (enableEventBus && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    /**
     * 内容页
     */
    protected abstract int getContentRes();

    protected abstract void initView();

    protected abstract void initData();

    /**
     * Runs after onCreateView returns, so ButterKnife fields and activity are already set when
     * initView and initData are called.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public <T> void onMessageEvent(MessageEvent<T> event) {

    }

    /**
     * Releases ButterKnife bindings and unregisters from EventBus after the framework's own
     * teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        bind.unbind();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Pushes a view below the status bar: top margin when the parent is a LinearLayout,
     * RelativeLayout or FrameLayout, top padding otherwise; if the reported height is 0 it falls
     * back to 80 pixels.
     */
    public void setStatusBarHeight(final View view) {
        int statusBarHeight = ScreenUtils.getStatusBarHeight(getActivity());
        if (statusBarHeight == 0) {
            statusBarHeight = 80;
        }
        //根据不同的父布局控件设置margin
        if (view.getParent() instanceof LinearLayout) {
            // The params object is changed in place without a setLayoutParams call, so the new
            // margin applies on the next layout pass.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            layoutParams.topMargin = statusBarHeight;
        } else if (view.getParent() instanceof RelativeLayout) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            layoutParams.topMargin = statusBarHeight;
        } else if (view.getParent() instanceof FrameLayout) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
            layoutParams.topMargin = statusBarHeight;
        } else {
            view.setPadding(0, statusBarHeight, 0, 0);
        }
    }

    public void showToast(String msg) {
        ToastUtils.show(getActivity(), msg);
    }


}
