/*
 * Binds PhotoListActivity's view fields to layout views looked up by id, and sends clicks on four
 * of them to its onViewClick. unbind reverses this by clearing those fields and detaching the four
 * click listeners, and a second call throws.
 */
package com.norteren.yun.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norteren.lib.widgets.LoadView;
import com.norteren.lib.widgets.dragscrollbar.DragScrollBar;
import com.norteren.yun.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Implements ButterKnife's Unbinder, so the activity can release its views through unbind.
 */
public class PhotoListActivity_ViewBinding implements Unbinder {
  private PhotoListActivity target;

  /**
   * These four fields keep the clickable views so that unbind can remove their listeners.
   */
  private View view7f0701c6;

  private View view7f070160;

  private View view7f070152;

  private View view7f0700a2;

  public PhotoListActivity_ViewBinding(PhotoListActivity target) {
    // Uses the window's decor view as the root for every id lookup.
    this(target, target.getWindow().getDecorView());
  }

  public PhotoListActivity_ViewBinding(final PhotoListActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type; the message names the field.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'recyclerView'", RecyclerView.class);
    target.emptyView = Utils.findRequiredView(source, R.id.ll_empty, "field 'emptyView'");
    target.tvAdd = Utils.findRequiredViewAsType(source, R.id.tv_add, "field 'tvAdd'", TextView.class);
    target.tvSelectCount = Utils.findRequiredViewAsType(source, R.id.tv_select_count, "field 'tvSelectCount'", TextView.class);
    target.rlSelect = Utils.findRequiredViewAsType(source, R.id.rl_select, "field 'rlSelect'", RelativeLayout.class);
    target.rlTitleLayout = Utils.findRequiredViewAsType(source, R.id.rl_title_layout, "field 'rlTitleLayout'", LinearLayout.class);
    // tv_select_all is both a field and a click target, so it is found once and then cast.
    view = Utils.findRequiredView(source, R.id.tv_select_all, "field 'tvSelectAll' and method 'onViewClick'");
    target.tvSelectAll = Utils.castView(view, R.id.tv_select_all, "field 'tvSelectAll'", TextView.class);
    view7f0701c6 = view;
    // DebouncingOnClickListener ignores rapid repeat taps before forwarding to onViewClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.loadView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loadView'", LoadView.class);
    target.scrollBar = Utils.findRequiredViewAsType(source, R.id.scroll_bar, "field 'scrollBar'", DragScrollBar.class);
    view = Utils.findRequiredView(source, R.id.rl_title_back, "method 'onViewClick'");
    view7f070160 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_title_right, "method 'onViewClick'");
    view7f070152 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.de_cancel, "method 'onViewClick'");
    view7f0700a2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PhotoListActivity target = this.target;
    // Binding can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.recyclerView = null;
    target.emptyView = null;
    target.tvAdd = null;
    target.tvSelectCount = null;
    target.rlSelect = null;
    target.rlTitleLayout = null;
    target.tvSelectAll = null;
    target.loadView = null;
    target.scrollBar = null;

    // Listeners are removed so the views no longer call into the activity.
    view7f0701c6.setOnClickListener(null);
    view7f0701c6 = null;
    view7f070160.setOnClickListener(null);
    view7f070160 = null;
    view7f070152.setOnClickListener(null);
    view7f070152 = null;
    view7f0700a2.setOnClickListener(null);
    view7f0700a2 = null;
  }
}
