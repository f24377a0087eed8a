/*
 * Binds CloudPhotoFragment's annotated view fields to views in the inflated layout and later
 * clears them. The constructor looks up each id in source and stores the typed view, so a missing
 * or wrongly typed view fails right there and the error names the quoted field. unbind nulls every
 * field and the stored target.
 */
package com.norteren.yun.ui.home.photo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norteren.lib.widgets.dragscrollbar.DragScrollBar;
import com.norteren.yun.R;
import com.norteren.yun.widgets.UploadProgressView;

public class CloudPhotoFragment_ViewBinding implements Unbinder {
  private CloudPhotoFragment target;

  /**
   * Runs once the fragment's layout is inflated; source must be its root view, since every lookup
   * searches inside it.
   */
  @UiThread
  public CloudPhotoFragment_ViewBinding(CloudPhotoFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'recyclerView'", RecyclerView.class);
    target.uploadProgress = Utils.findRequiredViewAsType(source, R.id.uploadProgress, "field 'uploadProgress'", UploadProgressView.class);
    target.rlContainer = Utils.findRequiredViewAsType(source, R.id.rl_container, "field 'rlContainer'", RelativeLayout.class);
    target.scrollBar = Utils.findRequiredViewAsType(source, R.id.touch_scroll_bar, "field 'scrollBar'", DragScrollBar.class);
    target.emptyView = Utils.findRequiredView(source, R.id.ll_empty, "field 'emptyView'");
    target.tvEmptyNotice = Utils.findRequiredViewAsType(source, R.id.text_empty_notice, "field 'tvEmptyNotice'", TextView.class);
    target.tvEmptyBtn = Utils.findRequiredViewAsType(source, R.id.tv_add, "field 'tvEmptyBtn'", TextView.class);
  }

  /**
   * A second call finds target already null and throws, so each binding can be cleared only once.
   */
  @Override
  @CallSuper
  public void unbind() {
    CloudPhotoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.uploadProgress = null;
    target.rlContainer = null;
    target.scrollBar = null;
    target.emptyView = null;
    target.tvEmptyNotice = null;
    target.tvEmptyBtn = null;
  }
}
