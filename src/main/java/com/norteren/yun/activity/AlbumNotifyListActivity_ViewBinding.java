/*
 * Binds the list activity's RecyclerView and SmartRefreshLayout fields by id under a root view,
 * and fails if either is missing or has another type. unbind clears both once, and a second call
 * throws.
 */
package com.norteren.yun.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norteren.yun.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class AlbumNotifyListActivity_ViewBinding implements Unbinder {
  private AlbumNotifyListActivity target;

  @UiThread
  public AlbumNotifyListActivity_ViewBinding(AlbumNotifyListActivity target) {
    // Decor view as root covers the whole window's layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AlbumNotifyListActivity_ViewBinding(AlbumNotifyListActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_view_message, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlbumNotifyListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.refreshLayout = null;
  }
}
