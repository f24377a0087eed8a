/*
 * Finds MoreMediaActivity's RecyclerView and publish-info text in a source view and assigns them
 * to the activity's fields. No clicks are bound, so unbind only drops the target and nulls both
 * fields, and a second call to it throws.
 */
package com.norteren.yun.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norteren.yun.R;

public class MoreMediaActivity_ViewBinding implements Unbinder {
  private MoreMediaActivity target;

  @UiThread
  public MoreMediaActivity_ViewBinding(MoreMediaActivity target) {
    // The one-argument form searches from the decor view, so the activity must already have set
    // its content view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MoreMediaActivity_ViewBinding(MoreMediaActivity target, View source) {
    this.target = target;

    // Both lookups are required: a missing id or a view of the wrong type fails here with the
    // quoted field name.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'recyclerView'", RecyclerView.class);
    target.tvPublishInfo = Utils.findRequiredViewAsType(source, R.id.tv_publish_info, "field 'tvPublishInfo'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MoreMediaActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.tvPublishInfo = null;
  }
}
