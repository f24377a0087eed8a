/*
 * Binds the four views of RecordSettingActivity with Butterknife. It finds each view by id under a
 * root view and stores it in the activity's fields, and unbind sets those fields back to null.
 */
package com.norteren.yun.activity.recorder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norteren.yun.R;

public class RecordSettingActivity_ViewBinding implements Unbinder {
  private RecordSettingActivity target;

  @UiThread
  public RecordSettingActivity_ViewBinding(RecordSettingActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RecordSettingActivity_ViewBinding(RecordSettingActivity target, View source) {
    this.target = target;

    // Each lookup throws if the view is missing or has another type, and the message names the
    // field.
    target.cbHD = Utils.findRequiredViewAsType(source, R.id.checkbox_hd, "field 'cbHD'", RadioButton.class);
    target.cbSD = Utils.findRequiredViewAsType(source, R.id.checkbox_SD, "field 'cbSD'", RadioButton.class);
    target.mirrorSwitch = Utils.findRequiredViewAsType(source, R.id.switch_mirror_image, "field 'mirrorSwitch'", Switch.class);
    target.autoSaveSwitch = Utils.findRequiredViewAsType(source, R.id.switch_auto_save, "field 'autoSaveSwitch'", Switch.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordSettingActivity target = this.target;
    // A second call to unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cbHD = null;
    target.cbSD = null;
    target.mirrorSwitch = null;
    target.autoSaveSwitch = null;
  }
}
