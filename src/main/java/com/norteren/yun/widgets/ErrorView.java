/*
 * Builds a centred, clickable text view with a fixed failure message; it handles no click itself,
 * so retrying needs a listener set on it from outside.
 */
package com.norteren.yun.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Shown when loading failed; tapping it retries.
 */
public class ErrorView extends TextView {

    public ErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setText("加载失败，点击重试");
        setClickable(true);
    }
}
