/*
 * Butter Knife binding for WelcomeActivity: the one-argument constructor binds against the
 * window's decor view and assigns the channel logo ImageView found by id. unbind clears that field
 * and drops the target, so a second unbind throws IllegalStateException.
 */
package com.norteren.yun.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norteren.yun.R;

public class WelcomeActivity_ViewBinding implements Unbinder {
  private WelcomeActivity target;

  @UiThread
  public WelcomeActivity_ViewBinding(WelcomeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WelcomeActivity_ViewBinding(WelcomeActivity target, View source) {
    this.target = target;

    target.ivLogoChannel = Utils.findRequiredViewAsType(source, R.id.iv_logo_channel, "field 'ivLogoChannel'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WelcomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivLogoChannel = null;
  }
}
