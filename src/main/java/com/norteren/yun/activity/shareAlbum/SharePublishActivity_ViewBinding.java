/*
 * Binds SharePublishActivity's grid and text field by id and sends clicks on the close and publish
 * buttons to onClickView, which tells them apart by view id. Both buttons are kept in private
 * fields so unbind can remove their listeners. If any listed view is missing from the layout, the
 * constructor fails.
 */
package com.norteren.yun.activity.shareAlbum;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norteren.yun.R;

public class SharePublishActivity_ViewBinding implements Unbinder {
  private SharePublishActivity target;

  private View closeView;

  private View publishView;

  public SharePublishActivity_ViewBinding(SharePublishActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SharePublishActivity_ViewBinding(final SharePublishActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'recyclerView'", RecyclerView.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'editText'", EditText.class);
    View view;
    // The close button has no field on the activity; it is looked up only to attach the click
    // handler.
    view = Utils.findRequiredView(source, R.id.tv_close_btn, "method 'onClickView'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_publish_btn, "method 'onClickView'");
    publishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
  }

  /**
   * A second call throws, because target is cleared first. Listeners are removed so the buttons
   * stop referencing the activity.
   */
  @Override
  public void unbind() {
    SharePublishActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.editText = null;

    closeView.setOnClickListener(null);
    closeView = null;
    publishView.setOnClickListener(null);
    publishView = null;
  }
}
