/*
 * Binds ChooseActivity's layout views into its fields and sends clicks on the commit, select-all
 * and back views to target.setOnClick. unbind reverses this. The two-argument constructor looks up
 * each view by id under the given root and fails if a view is missing or has the wrong type. Views
 * that carry a listener are also kept in private fields, so unbind can detach their listeners
 * later.
 */
package com.norteren.yun.activity.shareAlbum;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norteren.lib.widgets.dragscrollbar.DragScrollBar;
import com.norteren.yun.R;

public class ChooseActivity_ViewBinding implements Unbinder {
  private ChooseActivity target;

  private View tvCommitView;

  private View tvSelectAllView;

  private View clickView;

  /**
   * Binds against the window's decor view, so the activity's content view must already be set
   * before this runs.
   */
  public ChooseActivity_ViewBinding(ChooseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChooseActivity_ViewBinding(final ChooseActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'recyclerView'", RecyclerView.class);
    View view;
    // One lookup serves as both the tvCommit field and the click source, so the field and the
    // listener's view are the same object.
    view = Utils.findRequiredView(source, R.id.tv_commit, "field 'tvCommit' and method 'setOnClick'");
    target.tvCommit = Utils.castView(view, R.id.tv_commit, "field 'tvCommit'", TextView.class);
    tvCommitView = view;
    // ButterKnife's debouncing listener ignores a rapid second tap, so setOnClick is not run twice
    // for one quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setOnClick(p0);
      }
    });
    target.titleBar = Utils.findRequiredView(source, R.id.toolbar, "field 'titleBar'");
    target.tvSelectCount = Utils.findRequiredViewAsType(source, R.id.tv_select_count, "field 'tvSelectCount'", TextView.class);
    target.rvSelect = Utils.findRequiredViewAsType(source, R.id.rv_select, "field 'rvSelect'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_select_all, "field 'tvSelectAll' and method 'setOnClick'");
    target.tvSelectAll = Utils.castView(view, R.id.tv_select_all, "field 'tvSelectAll'", TextView.class);
    tvSelectAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setOnClick(p0);
      }
    });
    target.scrollBar = Utils.findRequiredViewAsType(source, R.id.scroll_bar, "field 'scrollBar'", DragScrollBar.class);
    // The back image has no field on the activity; it is kept here only so that unbind can remove
    // its listener.
    view = Utils.findRequiredView(source, R.id.img_back, "method 'setOnClick'");
    clickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setOnClick(p0);
      }
    });
  }

  /**
   * Clearing target first makes a second call throw IllegalStateException. Nulling the fields
   * stops the activity holding views, and removing the listeners stops the views holding the
   * activity through the anonymous handlers.
   */
  @Override
  public void unbind() {
    ChooseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.tvCommit = null;
    target.titleBar = null;
    target.tvSelectCount = null;
    target.rvSelect = null;
    target.tvSelectAll = null;
    target.scrollBar = null;

    tvCommitView.setOnClickListener(null);
    tvCommitView = null;
    tvSelectAllView.setOnClickListener(null);
    tvSelectAllView = null;
    clickView.setOnClickListener(null);
    clickView = null;
  }
}
