package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;

/**
 * Stand-in for SmartRefreshLayout 1.x (not served by Maven Central): the served 2.x kernel does the work; 1.x
 * listeners are 2.x listeners (see the listener package), so the kernel's setOnRefreshListener/setOnLoadMoreListener take them.
 */
public class SmartRefreshLayout extends com.scwang.smart.refresh.layout.SmartRefreshLayout implements RefreshLayout {
    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshLayout setOnMultiPurposeListener(OnMultiPurposeListener listener) {
        setOnMultiListener(listener);
        return this;
    }
}
