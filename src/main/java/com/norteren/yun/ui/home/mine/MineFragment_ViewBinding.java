/*
 * Binds MineFragment's views from the inflated layout and routes clicks from seven views to its
 * viewClick method, then undoes both in unbind. The constructor looks up each view by id, assigns
 * the fragment's package-private fields, and wraps every click handler in a debouncing listener.
 * Each clickable view is also kept in a field of this class so unbind can remove its listener even
 * when the fragment has no field for it. unbind clears the target reference first and throws if it
 * is called again.
 */
package com.norteren.yun.ui.home.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norteren.yun.R;

public class MineFragment_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind, which is how a second unbind call is detected.
   */
  private MineFragment target;

  /**
   * Each view field like this one holds one clickable view so its listener can be removed in
   * unbind.
   */
  private View view2131296647;

  private View view2131296527;

  private View view2131296544;

  private View view2131296580;

  private View view2131296807;

  private View view2131296800;

  private View view2131296554;

  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    View view;
    // The required lookups throw when the layout lacks the id or the view has the wrong type, so
    // layout and fields must stay in step.
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_user_head, "field 'ivUserHead' and method 'viewClick'");
    target.ivUserHead = Utils.castView(view, R.id.iv_user_head, "field 'ivUserHead'", ImageView.class);
    view2131296647 = view;
    // The debouncing listener suppresses rapid repeat clicks before passing the view to viewClick,
    // which dispatches on the view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_my_album, "field 'llMyAlbum' and method 'viewClick'");
    target.llMyAlbum = Utils.castView(view, R.id.ll_my_album, "field 'llMyAlbum'", LinearLayout.class);
    view2131296544 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_setting, "field 'llSetting' and method 'viewClick'");
    target.llSetting = Utils.castView(view, R.id.ll_setting, "field 'llSetting'", LinearLayout.class);
    view2131296554 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    target.tvStorage = Utils.findRequiredViewAsType(source, R.id.tv_storage, "field 'tvStorage'", TextView.class);
    target.tvStorageUsed = Utils.findRequiredViewAsType(source, R.id.tv_storage_used, "field 'tvStorageUsed'", TextView.class);
    target.ivSex = Utils.findRequiredViewAsType(source, R.id.iv_sex, "field 'ivSex'", ImageView.class);
    target.headView = Utils.findRequiredView(source, R.id.rl_head, "field 'headView'");
    target.tvUploadPhotoCount = Utils.findRequiredViewAsType(source, R.id.tv_upload_photo_count, "field 'tvUploadPhotoCount'", TextView.class);
    target.switchAutoUpload = Utils.findRequiredViewAsType(source, R.id.switch_auto_upload, "field 'switchAutoUpload'", Switch.class);
    target.tvOpenAuto = Utils.findRequiredViewAsType(source, R.id.tv_open, "field 'tvOpenAuto'", TextView.class);
    // These views are bound only for clicks, with no fragment field, so the field here is their
    // only reference.
    view = Utils.findRequiredView(source, R.id.ll_my_friend, "method 'viewClick'");
    view2131296580 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_question, "method 'viewClick'");
    view2131296807 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_user_bg, "method 'viewClick'");
    view2131296527 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_recycle, "method 'viewClick'");
    view2131296800 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MineFragment target = this.target;
    // A second unbind fails here instead of dereferencing already-cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fragment's fields drops its references to the views.
    target.tvUserName = null;
    target.ivUserHead = null;
    target.llMyAlbum = null;
    target.llSetting = null;
    target.tvStorage = null;
    target.tvStorageUsed = null;
    target.ivSex = null;
    target.headView = null;
    target.tvUploadPhotoCount = null;
    target.switchAutoUpload = null;
    target.tvOpenAuto = null;

    // Each stored view loses its listener so it no longer calls back into the fragment.
    view2131296647.setOnClickListener(null);
    view2131296647 = null;
    view2131296544.setOnClickListener(null);
    view2131296544 = null;
    view2131296554.setOnClickListener(null);
    view2131296554 = null;
    view2131296580.setOnClickListener(null);
    view2131296580 = null;
    view2131296807.setOnClickListener(null);
    view2131296807 = null;
    view2131296527.setOnClickListener(null);
    view2131296527 = null;
    view2131296800.setOnClickListener(null);
    view2131296800 = null;
  }
}
