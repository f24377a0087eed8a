/*
 * Binds RecycleActivity's grid, edit bars and labels to its fields, and routes six buttons to
 * setOnClick through debouncing listeners. The clickable views are kept so unbind can detach their
 * listeners and null every reference.
 */
package com.norteren.yun.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norteren.yun.R;

public class RecycleActivity_ViewBinding implements Unbinder {
  private RecycleActivity target;

  private View viewTvSeleteAll;

  private View viewTvRevert;

  private View viewTvDelete;

  private View viewTvEditCancel;

  private View viewTvChoose;

  private View viewTvClear;

  public RecycleActivity_ViewBinding(RecycleActivity target) {
    // Looks views up from the window's decor view, so the activity's layout must already be
    // inflated.
    this(target, target.getWindow().getDecorView());
  }

  public RecycleActivity_ViewBinding(final RecycleActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type, so the
    // layout must contain every one of these views.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'recyclerView'", RecyclerView.class);
    target.rlEditTop = Utils.findRequiredViewAsType(source, R.id.rl_edit_top, "field 'rlEditTop'", RelativeLayout.class);
    target.rlEditBottom = Utils.findRequiredViewAsType(source, R.id.rl_edit_bottom, "field 'rlEditBottom'", RelativeLayout.class);
    // tv_seleteAll is both a field and a click source: it is found once, then cast for the field,
    // and kept for unbinding.
    view = Utils.findRequiredView(source, R.id.tv_seleteAll, "field 'tvSeleteAll' and method 'setOnClick'");
    target.tvSeleteAll = Utils.castView(view, R.id.tv_seleteAll, "field 'tvSeleteAll'", TextView.class);
    viewTvSeleteAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setOnClick(p0);
      }
    });
    target.tvSelectNum = Utils.findRequiredViewAsType(source, R.id.tv_select_num, "field 'tvSelectNum'", TextView.class);
    // The remaining buttons are only click sources; each view is stored so its listener can be
    // removed later.
    view = Utils.findRequiredView(source, R.id.tv_revert, "method 'setOnClick'");
    viewTvRevert = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_delete, "method 'setOnClick'");
    viewTvDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_edit_cancel, "method 'setOnClick'");
    viewTvEditCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_choose, "method 'setOnClick'");
    viewTvChoose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_clear, "method 'setOnClick'");
    viewTvClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setOnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Works on a local copy so the field can be nulled at once; a second call sees null and
    // throws.
    RecycleActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's view fields are cleared so it keeps no references to views after unbinding.
    target.recyclerView = null;
    target.rlEditTop = null;
    target.rlEditBottom = null;
    target.tvSeleteAll = null;
    target.tvSelectNum = null;

    // Each stored button has its listener removed, so a late click can't call back into the
    // activity.
    viewTvSeleteAll.setOnClickListener(null);
    viewTvSeleteAll = null;
    viewTvRevert.setOnClickListener(null);
    viewTvRevert = null;
    viewTvDelete.setOnClickListener(null);
    viewTvDelete = null;
    viewTvEditCancel.setOnClickListener(null);
    viewTvEditCancel = null;
    viewTvChoose.setOnClickListener(null);
    viewTvChoose = null;
    viewTvClear.setOnClickListener(null);
    viewTvClear = null;
  }
}
