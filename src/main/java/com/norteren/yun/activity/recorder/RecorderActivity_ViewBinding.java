/*
 * Binds the activity's recorderView field to the view with id recorder_view and releases it again
 * on unbind. The one-argument constructor searches the activity's whole window decor view. unbind
 * may run only once, because a second call finds target already null and throws.
 */
package com.norteren.yun.activity.recorder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norteren.yun.R;
import com.norteren.yun.activity.recorder.view.RecorderView;

public class RecorderActivity_ViewBinding implements Unbinder {
  private RecorderActivity target;

  @UiThread
  public RecorderActivity_ViewBinding(RecorderActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RecorderActivity_ViewBinding(RecorderActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view is not a RecorderView, and
    // the quoted field name appears in that error message.
    target.recorderView = Utils.findRequiredViewAsType(source, R.id.recorder_view, "field 'recorderView'", RecorderView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecorderActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the field is cleared makes any later unbind call fail on the check
    // above.
    this.target = null;

    target.recorderView = null;
  }
}
