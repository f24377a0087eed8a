package com.ruffian.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** Stand-in for RTextView (com.ruffian.library, not served by Maven Central): the app uses it as a plain TextView. */
public class RTextView extends TextView {
    public RTextView(Context context) {
        super(context);
    }

    public RTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
