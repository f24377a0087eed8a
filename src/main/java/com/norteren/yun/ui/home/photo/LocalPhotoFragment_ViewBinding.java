/*
 * Binds LocalPhotoFragment's view fields and later clears them. The constructor looks up each id
 * in the source view and assigns it to the matching field, failing if a required view is missing
 * or of the wrong type. unbind nulls every one of those fields.
 */
package com.norteren.yun.ui.home.photo;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norteren.lib.widgets.dragscrollbar.DragScrollBar;
import com.norteren.yun.R;
import com.norteren.yun.widgets.UploadProgressView;

public class LocalPhotoFragment_ViewBinding implements Unbinder {
  private LocalPhotoFragment target;

  public LocalPhotoFragment_ViewBinding(LocalPhotoFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'recyclerView'", RecyclerView.class);
    target.uploadProgress = Utils.findRequiredViewAsType(source, R.id.uploadProgress, "field 'uploadProgress'", UploadProgressView.class);
    target.rlContainer = Utils.findRequiredViewAsType(source, R.id.rl_container, "field 'rlContainer'", RelativeLayout.class);
    target.scrollBar = Utils.findRequiredViewAsType(source, R.id.touch_scroll_bar, "field 'scrollBar'", DragScrollBar.class);
    target.emptyView = Utils.findRequiredView(source, R.id.ll_empty, "field 'emptyView'");
    target.addView = Utils.findRequiredView(source, R.id.tv_add, "field 'addView'");
    target.emptyText = Utils.findRequiredViewAsType(source, R.id.text_empty_notice, "field 'emptyText'", TextView.class);
  }

  @Override
  public void unbind() {
    LocalPhotoFragment target = this.target;
    // A second unbind throws, because the first one nulls target; the fragment's view fields must
    // not be used after unbinding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.uploadProgress = null;
    target.rlContainer = null;
    target.scrollBar = null;
    target.emptyView = null;
    target.addView = null;
    target.emptyText = null;
  }
}
