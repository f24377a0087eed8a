/*
 * Binds ImageActivity's large image view to its field and routes clicks on it to back(). unbind
 * undoes both the field and the listener, once only.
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

public class ImageActivity_ViewBinding implements Unbinder {
  private ImageActivity target;

  /**
   * Kept separately so unbind can still reach the view to remove its listener after the field on
   * the target is cleared.
   */
  private View ivImageLargeView;

  @UiThread
  public ImageActivity_ViewBinding(ImageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImageActivity_ViewBinding(final ImageActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_image_large, "field 'ivImageLarge' and method 'back'");
    target.ivImageLarge = Utils.castView(view, R.id.iv_image_large, "field 'ivImageLarge'", ImageView.class);
    ivImageLargeView = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks, so back() is not fired twice by
    // a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.back(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a second unbind call hits the check above and throws.
    this.target = null;

    target.ivImageLarge = null;

    // Removing the listener drops its captured reference to the activity.
    ivImageLargeView.setOnClickListener(null);
    ivImageLargeView = null;
  }
}
