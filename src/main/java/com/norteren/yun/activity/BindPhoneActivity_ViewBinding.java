/*
 * Connects BindPhoneActivity's two input fields and three clickable views to its fields and routes
 * clicks on four views, including back, to setOnClick. unbind clears the fields, detaches the
 * listeners and can run only once.
 */
package com.norteren.yun.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norteren.yun.R;

public class BindPhoneActivity_ViewBinding implements Unbinder {
  private BindPhoneActivity target;

  /**
   * Clickable views are kept so unbind can remove their listeners; the back view is held only
   * here, with no field in the activity.
   */
  private View view2131230948;

  private View view2131231355;

  private View view2131231284;

  private View view2131230949;

  /**
   * Uses the decor view as the lookup root, so the layout must be set before this constructor
   * runs.
   */
  public BindPhoneActivity_ViewBinding(BindPhoneActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BindPhoneActivity_ViewBinding(final BindPhoneActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws IllegalStateException naming the field when the id is missing or
    // the view is not an EditText.
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", EditText.class);
    // One lookup fills ivClear and registers the click; castView checks the type, and the
    // description names both uses for error messages.
    view = Utils.findRequiredView(source, R.id.iv_clear, "field 'ivClear' and method 'setOnClick'");
    target.ivClear = Utils.castView(view, R.id.iv_clear, "field 'ivClear'", ImageView.class);
    view2131230948 = view;
    // Each listener passes the clicked view to setOnClick, which branches on its id; the
    // debouncing base class drops rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_send_code, "field 'tvSendCode' and method 'setOnClick'");
    target.tvSendCode = Utils.castView(view, R.id.tv_send_code, "field 'tvSendCode'", TextView.class);
    view2131231355 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_bind_btn, "field 'tvBindBtn' and method 'setOnClick'");
    target.tvBindBtn = Utils.castView(view, R.id.tv_bind_btn, "field 'tvBindBtn'", TextView.class);
    view2131231284 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setOnClick(p0);
      }
    });
    // Back is bound only for clicks; setOnClick finishes the activity on R.id.back.
    view = Utils.findRequiredView(source, R.id.back, "method 'setOnClick'");
    view2131230949 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setOnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BindPhoneActivity target = this.target;
    // The null check makes a second unbind throw instead of failing on already cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etPhone = null;
    target.etCode = null;
    target.ivClear = null;
    target.tvSendCode = null;
    target.tvBindBtn = null;

    // Clearing the listeners releases the anonymous classes that capture target, so the views no
    // longer keep the activity alive.
    view2131230948.setOnClickListener(null);
    view2131230948 = null;
    view2131231355.setOnClickListener(null);
    view2131231355 = null;
    view2131231284.setOnClickListener(null);
    view2131231284 = null;
    view2131230949.setOnClickListener(null);
    view2131230949 = null;
  }
}
