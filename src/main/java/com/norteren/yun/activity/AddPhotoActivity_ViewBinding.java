/*
 * Uses ButterKnife to connect AddPhotoActivity's fields to views in its layout, and routes clicks
 * on the select-all text and the back icon to onViewClick. The two clickable views are also kept
 * in their own fields, so unbind can detach their listeners as well as drop the activity's view
 * references.
 */
package com.norteren.yun.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norteren.yun.R;

public class AddPhotoActivity_ViewBinding implements Unbinder {

  private AddPhotoActivity target;

  private View view2131230949;

  private View view2131231352;

  @UiThread
  public AddPhotoActivity_ViewBinding(AddPhotoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddPhotoActivity_ViewBinding(final AddPhotoActivity target, View source) {
    this.target = target;

    View view;
    target.tvSelectCount = Utils.findRequiredViewAsType(source, R.id.tv_select_count, "field 'tvSelectCount'", TextView.class);
    // Bound without a type cast, because the field is a plain View.
    target.toolBar = Utils.findRequiredView(source, R.id.toolbar, "field \'toolBar\'");
    target.rlSelect = Utils.findRequiredViewAsType(source, R.id.ll_select_count, "field \'rlSelect\'", RelativeLayout.class);
    // A single lookup serves both the tvSelectAll field and its click listener, so the view must
    // exist in the layout or binding fails.
    view = Utils.findRequiredView(source, R.id.tv_select_all, "field 'tvSelectAll' and method 'onViewClick'");
    target.tvSelectAll = Utils.castView(view, R.id.tv_select_all, "field 'tvSelectAll'", TextView.class);
    view2131231352 = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap on
    // select-all does not toggle twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClick'");
    view2131230949 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AddPhotoActivity target = this.target;
    // A repeated unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSelectCount = null;
    target.toolBar = null;
    target.rlSelect = null;
    target.tvSelectAll = null;

    // Removing the listeners stops the views from keeping the activity reachable through the
    // anonymous click handlers after unbind.
    view2131231352.setOnClickListener(null);
    view2131231352 = null;
    view2131230949.setOnClickListener(null);
    view2131230949 = null;
  }

}
