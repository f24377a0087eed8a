/*
 * Styles a text view as a centred strip padded 8dp on every side, with a light green background
 * and dark green text; setProgressText only replaces the text, so callers format the progress
 * themselves.
 */
package com.norteren.yun.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.norteren.lib.utils.DensityUtil;

/**
 * A strip that shows the upload progress as text.
 */
public class UploadProgressView extends TextView {

    public UploadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = DensityUtil.dip2px(context, 8);
        setPadding(pad, pad, pad, pad);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xFFE8F5E9);
        setTextColor(0xFF2E7D32);
    }

    public void setProgressText(String text) {
        setText(text);
    }
}
