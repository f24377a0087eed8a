/*
 * Connects FriendManagerActivity's twelve @BindView fields to views found by id in a layout, and
 * sets them back to null on unbind. The constructor needs the activity's content view already in
 * place, because every lookup requires its view to exist. Unbind can succeed only once.
 */
package com.norteren.yun.activity.friendManager;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norteren.yun.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import pl.droidsonroids.gif.GifImageView;

public class FriendManagerActivity_ViewBinding implements Unbinder {
  private FriendManagerActivity target;

  @UiThread
  public FriendManagerActivity_ViewBinding(FriendManagerActivity target) {
    // Searches from the window's decor view, so any view in the activity's layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FriendManagerActivity_ViewBinding(FriendManagerActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is of a different type; the quoted field
    // name is used in that error message.
    target.rlTitleBack = Utils.findRequiredViewAsType(source, R.id.rl_title_back, "field 'rlTitleBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivTitleRight = Utils.findRequiredViewAsType(source, R.id.iv_title_right, "field 'ivTitleRight'", ImageView.class);
    target.tvTitleRight = Utils.findRequiredViewAsType(source, R.id.tv_title_right, "field 'tvTitleRight'", TextView.class);
    target.rlTitleRight = Utils.findRequiredViewAsType(source, R.id.rl_title_right, "field 'rlTitleRight'", RelativeLayout.class);
    target.rlTitleLayout = Utils.findRequiredViewAsType(source, R.id.rl_title_layout, "field 'rlTitleLayout'", LinearLayout.class);
    target.pullLoading = Utils.findRequiredViewAsType(source, R.id.pull_loading, "field 'pullLoading'", GifImageView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_view_friend_manage, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loadingView'", LinearLayout.class);
    target.tvAddAlbum = Utils.findRequiredViewAsType(source, R.id.tv_add_album, "field 'tvAddAlbum'", TextView.class);
    target.noView = Utils.findRequiredViewAsType(source, R.id.no_view, "field 'noView'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FriendManagerActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding no longer holds the activity.
    this.target = null;

    // Nulling these fields drops the activity's references to its views once unbinding is done.
    target.rlTitleBack = null;
    target.tvTitle = null;
    target.ivTitleRight = null;
    target.tvTitleRight = null;
    target.rlTitleRight = null;
    target.rlTitleLayout = null;
    target.pullLoading = null;
    target.recyclerView = null;
    target.refreshLayout = null;
    target.loadingView = null;
    target.tvAddAlbum = null;
    target.noView = null;
  }
}
