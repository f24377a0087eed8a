/*
 * Looks up UserInfoFixActivity's input field, save button and clear icon in its layout, and sends
 * the clear icon's clicks to onViewClick through a debouncing listener. unbind clears the fields
 * and the listener and may be called only once.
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

public class UserInfoFixActivity_ViewBinding implements Unbinder {
  private UserInfoFixActivity target;

  private View iconClearView;

  public UserInfoFixActivity_ViewBinding(UserInfoFixActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UserInfoFixActivity_ViewBinding(final UserInfoFixActivity target, View source) {
    this.target = target;

    View view;
    target.etInput = Utils.findRequiredViewAsType(source, R.id.et_input, "field 'etInput'", EditText.class);
    // The title button is bound so the activity's text watcher can enable and disable it.
    target.tvTitleRight = Utils.findRequiredViewAsType(source, R.id.tv_title_right, "field 'tvTitleRight'", TextView.class);
    view = Utils.findRequiredView(source, R.id.icon_clear, "field 'iconClear' and method 'onViewClick'");
    target.iconClear = Utils.castView(view, R.id.icon_clear, "field 'iconClear'", ImageView.class);
    // Kept only so unbind can remove the click listener.
    iconClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    UserInfoFixActivity target = this.target;
    // Calling unbind a second time throws, because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etInput = null;
    target.tvTitleRight = null;
    target.iconClear = null;

    iconClearView.setOnClickListener(null);
    iconClearView = null;
  }
}
