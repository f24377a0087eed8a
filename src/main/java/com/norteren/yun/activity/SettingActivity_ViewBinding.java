/*
 * Connects a SettingActivity to its layout. It finds the cache-size text view and puts it in the
 * activity field, and sends every click on five rows to the activity's setOnClick. Each clickable
 * row is also kept in its own field, so unbind can later remove its listener and drop the
 * reference; after that the binding cannot be reused.
 */
package com.norteren.yun.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norteren.yun.R;

public class SettingActivity_ViewBinding implements Unbinder {
    private SettingActivity target;

    private View view7f09018c;
    private View view7f0901a9;
    private View view7f090158;
    private View view7f090080;
    private View view7f09015c;

    /**
     * Searches from the activity window's decor view, so the content layout must already be set;
     * otherwise the required lookups below throw.
     */
    public SettingActivity_ViewBinding(SettingActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SettingActivity_ViewBinding(final SettingActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing or the view is not a TextView. The
        // quoted text names the field in that error message.
        target.tvCacheSize = Utils.findRequiredViewAsType(source, R.id.tv_cache_size, "field 'tvCacheSize'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_clear_cache, "method 'setOnClick'");
        view7f09018c = view;
        // The debouncing listener lets only one of several quick taps through, so a double tap
        // does not run setOnClick twice. All five rows share this handler, and each passes the
        // tapped view on as p0.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setOnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_private, "method 'setOnClick'");
        view7f0901a9 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setOnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_user_agree, "method 'setOnClick'");
        view7f090158 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setOnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_logout, "method 'setOnClick'");
        view7f090080 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setOnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_about, "method 'setOnClick'");
        view7f09015c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setOnClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        SettingActivity target = this.target;
        // A second unbind call fails here instead of reaching listeners that were already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvCacheSize = null;

        view7f09018c.setOnClickListener(null);
        view7f09018c = null;
        view7f0901a9.setOnClickListener(null);
        view7f0901a9 = null;
        view7f090158.setOnClickListener(null);
        view7f090158 = null;
        view7f090080.setOnClickListener(null);
        view7f090080 = null;
        view7f09015c.setOnClickListener(null);
        view7f09015c = null;
    }
}
