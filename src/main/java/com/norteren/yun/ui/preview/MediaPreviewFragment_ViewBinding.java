/*
 * Connects MediaPreviewFragment's bound fields and its setOnClick handler to views found in the
 * given layout root. The constructor looks up each required view by id and assigns it to the
 * fragment field. Both title-bar buttons, back and right, route clicks to target.setOnClick
 * through a debouncing listener. unbind reverses this by clearing the fields and listeners, and it
 * may run only once.
 */
package com.norteren.yun.ui.preview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norteren.yun.R;

public class MediaPreviewFragment_ViewBinding implements Unbinder {
  private MediaPreviewFragment target;

  /**
   * The clicked views are kept here so unbind can detach their listeners later.
   */
  private View view2131231151;

  private View view2131231155;

  public MediaPreviewFragment_ViewBinding(final MediaPreviewFragment target, View source) {
    this.target = target;

    View view;
    // Each findRequired call passes a field or method description that is used in the error it
    // raises when the id is not in the layout.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'recyclerView'", RecyclerView.class);
    target.titleBar = Utils.findRequiredView(source, R.id.status_bar, "field 'titleBar'");
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.rootView = Utils.findRequiredView(source, R.id.preview_root_view, "field 'rootView'");
    view = Utils.findRequiredView(source, R.id.rl_title_back, "method 'setOnClick'");
    view2131231151 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.setOnClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_title_right, "method 'setOnClick'");
    view2131231155 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.setOnClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    MediaPreviewFragment target = this.target;
    // A second unbind fails fast, because target was set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.titleBar = null;
    target.tvTitle = null;
    target.rootView = null;

    view2131231151.setOnClickListener(null);
    view2131231151 = null;
    view2131231155.setOnClickListener(null);
    view2131231155 = null;
  }
}
