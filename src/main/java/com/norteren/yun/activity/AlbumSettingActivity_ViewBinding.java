/*
 * Connects AlbumSettingActivity's layout widgets to its fields and sends clicks on four views to
 * its onViewClick method. The constructor looks up each id under a root view and stores typed
 * references in the activity. It also keeps each clickable view in a field of its own, so that
 * unbind can detach the listeners later. unbind clears every activity field and listener, and it
 * can run only once.
 */
package com.norteren.yun.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norteren.yun.R;

public class AlbumSettingActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity, set to null by unbind; a null value marks the bindings as already cleared.
   */
  private AlbumSettingActivity target;

  /**
   * Clickable views are kept here only so unbind can remove their listeners; tv_user_leave and
   * ll_set_cover have no field in the activity at all.
   */
  private View view2131231275;

  private View view2131231337;

  private View view2131231371;

  private View view2131231045;

  /**
   * Uses the window's decor view as the root, so the content layout must already be set or every
   * required lookup fails.
   */
  public AlbumSettingActivity_ViewBinding(AlbumSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AlbumSettingActivity_ViewBinding(final AlbumSettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException, quoting the description string, when
    // the id is absent or the view has the wrong type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_view_member, "field 'recyclerView'", RecyclerView.class);
    // One lookup serves both the field and the click listener, which is why the description names
    // both.
    view = Utils.findRequiredView(source, R.id.tv_album_name, "field 'tvAlbumName' and method 'onViewClick'");
    target.tvAlbumName = Utils.castView(view, R.id.tv_album_name, "field 'tvAlbumName'", TextView.class);
    view2131231275 = view;
    // All four listeners forward to the same onViewClick and pass the clicked view, so the handler
    // can branch on its id; the debouncing base class drops rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_name, "field 'tvName' and method 'onViewClick'");
    target.tvName = Utils.castView(view, R.id.tv_name, "field 'tvName'", TextView.class);
    view2131231337 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.switchNotify = Utils.findRequiredViewAsType(source, R.id.switch_no_notify, "field 'switchNotify'", Switch.class);
    // This view and ll_set_cover are bound only for clicks; the activity gets no reference to
    // either.
    view = Utils.findRequiredView(source, R.id.tv_user_leave, "method 'onViewClick'");
    view2131231371 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_set_cover, "method 'onViewClick'");
    view2131231045 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AlbumSettingActivity target = this.target;
    // Guards against a second unbind; the bindings can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.tvAlbumName = null;
    target.tvName = null;
    target.switchNotify = null;

    // Removing the listeners drops the anonymous classes that capture target, so the views stop
    // holding on to the activity.
    view2131231275.setOnClickListener(null);
    view2131231275 = null;
    view2131231337.setOnClickListener(null);
    view2131231337 = null;
    view2131231371.setOnClickListener(null);
    view2131231371 = null;
    view2131231045.setOnClickListener(null);
    view2131231045 = null;
  }
}
