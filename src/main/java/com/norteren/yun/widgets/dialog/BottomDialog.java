/*
 * Base for dialogs anchored to the bottom edge at full screen width, with a slide animation.
 * Subclasses supply a layout id and an initView that looks up their views.
 */
package com.norteren.yun.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;

import com.norteren.yun.R;

/**
 * dialog基类，只需要继承该类，在重写的initView
 * <p>
 * api:
 * getContentView  设置布局文件
 * initView 初始化view
 */
public abstract class BottomDialog extends Dialog {
    protected BottomDialog(Context context) {
        super(context);
        // The order matters: the layout is set before initView so findViewById works there.
        // initView runs inside this super constructor, before the subclass's field initializers
        // and constructor body run.
        setContentView(getContentView());
        setWindowStyle(context);
        initView();
    }

    protected void setWindowStyle(Context context) {
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.anim_bottom_popwindow);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = dm.widthPixels;
        getWindow().setAttributes(params);
    }

    /**
     * 设置布局文件
     */
    public abstract int getContentView();

    public abstract void initView();

}
