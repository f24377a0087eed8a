/*
 * Binds MembersActivity's recyclerView field to its layout view and releases it again. The
 * one-argument constructor searches the activity window's decor view, and findRequiredViewAsType
 * throws if the view is missing or of another type. unbind clears the field and works once; a
 * second call throws IllegalStateException.
 */
package com.norteren.yun.activity.friendManager;

import android.support.annotation.CallSuper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norteren.yun.R;

public class MembersActivity_ViewBinding implements Unbinder {
  private MembersActivity target;

  public MembersActivity_ViewBinding(MembersActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MembersActivity_ViewBinding(MembersActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_view_friend_manage, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MembersActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
