/*
 * Binds QuestionActivity's iv_go_weixin view to viewClick through a debouncing click listener, and
 * detaches that listener again in unbind.
 */
package com.norteren.yun.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norteren.yun.R;

public class QuestionActivity_ViewBinding implements Unbinder {
  private QuestionActivity target;

  private View viewIvGoWeixin;

  public QuestionActivity_ViewBinding(QuestionActivity target) {
    // Uses the window's decor view as the lookup root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public QuestionActivity_ViewBinding(final QuestionActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_go_weixin, "method 'viewClick'");
    viewIvGoWeixin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Bindings can be cleared once; a second unbind throws instead of touching nulled fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewIvGoWeixin.setOnClickListener(null);
    viewIvGoWeixin = null;
  }
}
