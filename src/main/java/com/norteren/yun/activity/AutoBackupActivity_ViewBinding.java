/*
 * Connects AutoBackupActivity's two switches and its progress view to the activity's fields, with
 * no click handlers, and clears them again in unbind.
 */
package com.norteren.yun.activity;

import android.view.View;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norteren.yun.R;
import com.norteren.yun.widgets.UploadProgressView;

public class AutoBackupActivity_ViewBinding implements Unbinder {
  private AutoBackupActivity target;

  public AutoBackupActivity_ViewBinding(AutoBackupActivity target) {
    // Uses the decor view as the lookup root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public AutoBackupActivity_ViewBinding(AutoBackupActivity target, View source) {
    this.target = target;

    // Each required lookup throws IllegalStateException when its id is missing or has the wrong
    // type.
    target.switchAutoUpload = Utils.findRequiredViewAsType(source, R.id.switch_auto_upload, "field 'switchAutoUpload'", Switch.class);
    target.switchAutoDelete = Utils.findRequiredViewAsType(source, R.id.switch_auto_delete, "field 'switchAutoDelete'", Switch.class);
    target.uploadProgressView = Utils.findRequiredViewAsType(source, R.id.uploadProgressView, "field 'uploadProgressView'", UploadProgressView.class);
  }

  @Override
  public void unbind() {
    AutoBackupActivity target = this.target;
    // A second unbind throws, because target is already null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.switchAutoUpload = null;
    target.switchAutoDelete = null;
    target.uploadProgressView = null;
  }
}
