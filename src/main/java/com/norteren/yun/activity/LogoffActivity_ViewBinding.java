/*
 * Finds LogoffActivity's check image and its two clickable views in a source view, stores the
 * image on the activity and sends both clicks to setOnClick. The clickable views are kept in
 * fields so unbind can remove their listeners; unbind clears the target first, so calling it twice
 * throws.
 */
package com.norteren.yun.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norteren.yun.R;

public class LogoffActivity_ViewBinding implements Unbinder {
  private LogoffActivity target;

  private View view2131231054;

  private View view2131231094;

  @UiThread
  public LogoffActivity_ViewBinding(LogoffActivity target) {
    // The decor view is only a usable search root after the activity's content view has been set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LogoffActivity_ViewBinding(final LogoffActivity target, View source) {
    this.target = target;

    View view;
    // A missing check_image id or a view of another type fails here with the quoted field name.
    target.checkImage = Utils.findRequiredViewAsType(source, R.id.check_image, "field 'checkImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_user_protocal, "method 'setOnClick'");
    view2131231054 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_logoff_btn, "method 'setOnClick'");
    view2131231094 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setOnClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LogoffActivity target = this.target;
    // Clearing target before the views lets a repeated call stop at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkImage = null;

    view2131231054.setOnClickListener(null);
    view2131231054 = null;
    view2131231094.setOnClickListener(null);
    view2131231094 = null;
  }
}
