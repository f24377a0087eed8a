/*
 * Shared base for the app's activities. onCreate sets the status bar, inflates the subclass layout
 * and binds its views. It then registers for EventBus when needEventBus allows, and calls initView
 * and then initData, so both can use the bound views. onStart pads the content below the system
 * bars unless fillInScreen(true) was called. initTitle wires the common title bar. onDestroy
 * unbinds the views and unregisters from EventBus.
 */
package com.norteren.yun.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.norteren.lib.notify.MessageEvent;
import com.norteren.lib.utils.LogUtil;
import com.norteren.yun.MyApplication;
import com.norteren.yun.R;
import com.norteren.yun.utils.ScreenUtils;
import com.norteren.yun.utils.StatusBarUtils;
import com.umeng.message.PushAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends FragmentActivity {
    protected Activity activity;
    Unbinder bind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Gives subclasses a Context to pass from lambdas, as AutoBackupActivity does for its
        // analytics call.
        activity = this;
        
        StatusBarUtils.setStatusBarLightMode(this, false);

        setContentView(getContentViewRes());
        // Binding must follow setContentView because it looks up views in the decor view; the
        // Unbinder is kept for onDestroy.
        bind = ButterKnife.bind(this);

        // Registration happens before initView and initData, so events posted while they run reach
        // this activity.
        if (needEventBus()) {
            eventBusRegister();
        }

        initView();
        initData();

        // The push agent's app-start call is skipped when MyApplication reports a debug build.
        if (!MyApplication.getInstance().isApkDebug(this)) {
            PushAgent.getInstance(this).onAppStart();
        }
    }
    /**
     * False by default, so content fits the system windows unless a subclass calls
     * fillInScreen(true) before onStart, for example in initView.
     */
    boolean mfillInScreen;
    protected void fillInScreen(boolean fill){
        mfillInScreen = fill;
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart: the first child of the content frame gets fitsSystemWindows, and
        // insets are requested again so that padding is applied.
        if(!mfillInScreen){
            ViewGroup content = ((ViewGroup) getWindow().findViewById(android.R.id.content));
            View mChildView = content.getChildAt(0);
            if (mChildView != null) {
                mChildView.setFitsSystemWindows(true);
                ViewCompat.requestApplyInsets(mChildView);
            }else {
                System.out.println("--->mChildView == null");
            }
        }
    }
    protected void initTitle(String title) {
        initTitle(title, 0, null);
    }

    protected void initTitle(String title, String rightText) {
        initTitle(title, 0, rightText);
    }

    protected void initTitle(String title, int rightRes) {
        initTitle(title, rightRes, null);
    }

    /**
     * Every title-bar view is optional, and missing ones are skipped. The right icon is set only
     * when rightResId is nonzero, and the right text only when it is non-empty. Either of them
     * makes taps on rl_title_right call titleRightListener.
     */
    protected void initTitle(String title, int rightResId, String rightText) {
        View backbtn = findViewById(R.id.rl_title_back);
        if (backbtn != null) {
            backbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        if (!TextUtils.isEmpty(title)) {
            TextView titleTv = findViewById(R.id.tv_title);
            if (titleTv != null) {
                titleTv.setText(title);
            }
        }

        if (rightResId != 0) {
            ImageView iv_title_right = findViewById(R.id.iv_title_right);
            if (iv_title_right != null) {
                iv_title_right.setImageResource(rightResId);
            }
            View titleRight = findViewById(R.id.rl_title_right);
            if (titleRight != null) {
                titleRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        titleRightListener();
                    }
                });
            }
        }

        if (!TextUtils.isEmpty(rightText)) {
            TextView titleRightTv = findViewById(R.id.tv_title_right);
            if (titleRightTv != null) {
                titleRightTv.setText(rightText);
            }
            View titleRight = findViewById(R.id.rl_title_right);
            if (titleRight != null) {
                titleRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        titleRightListener();
                    }
                });
            }
        }
    }

    private void eventBusRegister() {
        EventBus.getDefault().register(this);
    }

    public void setStatusBarHeight(View contentView) {
        int height = ScreenUtils.getStatusBarHeight(this);
        // Falls back to 80 px of top padding when ScreenUtils reports a status bar height of 0.
        contentView.setPadding(0, height == 0 ? 80 : height, 0, 0);
    }

    /**
     * 是否需要事件处理，默认需要
     */
    protected boolean needEventBus() {
        return true;
    }

    @Override
    protected void onDestroy() {
        LogUtil.logd("login","BaseActivity onDestroy");
        // The bindings are cleared before super.onDestroy; Unbinder.unbind throws if called twice,
        // so this must be its only call.
        bind.unbind();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        
    }

    protected abstract void initView();

    protected abstract void initData();

    protected abstract int getContentViewRes();

    /**
     * The MAIN thread mode delivers events on the UI thread; the body is empty, so only subclasses
     * that override it act on events.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
    };

    /**
     * Called when the right title area is tapped; does nothing unless a subclass overrides it.
     */
    protected void titleRightListener() {
    }

}
