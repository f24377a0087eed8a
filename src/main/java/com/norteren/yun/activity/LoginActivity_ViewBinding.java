/*
 * Finds LoginActivity's agree checkbox and six clickable views inside a source view, stores the
 * checkbox on the activity and sends every click to the activity's setOnViewsClick. Each clickable
 * view is also kept in its own field so that unbind can later detach its listener. Every lookup is
 * required, so the layout must already contain all seven ids when the binding is built. Unbind may
 * run only once: it clears the target first, so a second call throws.
 */
package com.norteren.yun.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norteren.yun.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View view2131230949;

  private View view2131231128;

  private View view2131231121;

  private View view2131231054;

  private View view2131231055;

  private View view2131231096;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Searching from the window's decor view only works once the activity's content view has been
    // set, because otherwise none of the required ids can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails, naming the quoted field, if cb_agree is absent or is not a
    // CheckBox, so a layout change shows up here rather than as a later null.
    target.cbAgree = Utils.findRequiredViewAsType(source, R.id.cb_agree, "field 'cbAgree'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'setOnViewsClick'");
    view2131230949 = view;
    // Every listener forwards the clicked view itself, so setOnViewsClick must tell the six
    // sources apart by view id; the debouncing base class filters rapid repeat clicks before
    // doClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setOnViewsClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_login_phone, "method 'setOnViewsClick'");
    view2131231128 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setOnViewsClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_wx_btn, "method 'setOnViewsClick'");
    view2131231121 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setOnViewsClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_user_protocal, "method 'setOnViewsClick'");
    view2131231054 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setOnViewsClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_user_private, "method 'setOnViewsClick'");
    view2131231055 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setOnViewsClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_visit_login, "method 'setOnViewsClick'");
    view2131231096 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setOnViewsClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // Reading and clearing target before touching the views makes a repeated unbind fail at this
    // check instead of calling setOnClickListener on fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cbAgree = null;

    // The anonymous listeners capture the activity, so removing them stops these views from
    // keeping it reachable after unbinding.
    view2131230949.setOnClickListener(null);
    view2131230949 = null;
    view2131231128.setOnClickListener(null);
    view2131231128 = null;
    view2131231121.setOnClickListener(null);
    view2131231121 = null;
    view2131231054.setOnClickListener(null);
    view2131231054 = null;
    view2131231055.setOnClickListener(null);
    view2131231055 = null;
    view2131231096.setOnClickListener(null);
    view2131231096 = null;
  }
}
