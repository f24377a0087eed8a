/*
 * Butter Knife binding that fills AlbumManagerActivity's six @BindView fields: the album
 * RecyclerView, the GIF pull-loading image, the add-album prompt, the empty-state layout, the
 * SmartRefreshLayout and the loading overlay. Each is looked up by id under the source view, which
 * the one-argument constructor takes to be the window's decor view. findRequiredViewAsType fails
 * if an id is absent or the view has another type, so layout ids and field types must stay in
 * step. unbind nulls every field and drops the target, and a second call throws
 * IllegalStateException.
 */
package com.norteren.yun.activity.albumManager;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norteren.yun.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import pl.droidsonroids.gif.GifImageView;

public class AlbumManagerActivity_ViewBinding implements Unbinder {
  private AlbumManagerActivity target;

  @UiThread
  public AlbumManagerActivity_ViewBinding(AlbumManagerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AlbumManagerActivity_ViewBinding(AlbumManagerActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_view_album_manage, "field 'recyclerView'", RecyclerView.class);
    target.pullLoading = Utils.findRequiredViewAsType(source, R.id.pull_loading, "field 'pullLoading'", GifImageView.class);
    target.tvAddAlbum = Utils.findRequiredViewAsType(source, R.id.tv_add_album, "field 'tvAddAlbum'", TextView.class);
    target.noView = Utils.findRequiredViewAsType(source, R.id.no_view, "field 'noView'", RelativeLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loadingView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlbumManagerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.pullLoading = null;
    target.tvAddAlbum = null;
    target.noView = null;
    target.refreshLayout = null;
    target.loadingView = null;
  }
}
