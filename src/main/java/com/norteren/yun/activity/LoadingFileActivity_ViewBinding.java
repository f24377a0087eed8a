/*
 * Binds LoadingFileActivity's progress text and progress bar fields to views found by id under a
 * root view. unbind sets those fields back to null and may be called only once.
 */
package com.norteren.yun.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norteren.yun.R;

public class LoadingFileActivity_ViewBinding implements Unbinder {
  private LoadingFileActivity target;

  @UiThread
  public LoadingFileActivity_ViewBinding(LoadingFileActivity target) {
    // Takes the window's decor view as the root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoadingFileActivity_ViewBinding(LoadingFileActivity target, View source) {
    this.target = target;

    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tvProgress'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoadingFileActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a repeated unbind throws instead of running twice.
    this.target = null;

    target.tvProgress = null;
    target.progressBar = null;
  }
}
