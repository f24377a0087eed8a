/*
 * Connects UserInfoActivity's annotated fields and its setOnClick handler to the views in its
 * layout, and undoes this on unbind. The one-argument constructor searches the activity's decor
 * view. The two-argument one looks up each id in source and fails if a required view is missing or
 * has the wrong type. Six rows send their clicks to setOnClick through debouncing listeners. Their
 * views are kept in fields only so unbind can remove those listeners.
 */
package com.norteren.yun.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norteren.yun.R;

public class UserInfoActivity_ViewBinding implements Unbinder {
  private UserInfoActivity target;

  /**
   * Clickable views kept for unbind. The head, nickname, sex and phone rows have no field in the
   * activity and are reached only through these.
   */
  private View tvBirthdayView;
  private View llUserLogoffView;
  private View llUserHeadView;
  private View llNickNameView;
  private View llSexView;
  private View llUserPhoneView;

  public UserInfoActivity_ViewBinding(UserInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UserInfoActivity_ViewBinding(final UserInfoActivity target, View source) {
    this.target = target;

    View view;
    target.tvNickName = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickName'", TextView.class);
    target.tvSex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tvSex'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.imgHead = Utils.findRequiredViewAsType(source, R.id.img_head, "field 'imgHead'", ImageView.class);
    // tv_birthday is both a field and a click target, so it is found once as a plain View, then
    // cast for the field and given the listener.
    view = Utils.findRequiredView(source, R.id.tv_birthday, "field 'tvBirthday' and method 'setOnClick'");
    target.tvBirthday = Utils.castView(view, R.id.tv_birthday, "field 'tvBirthday'", TextView.class);
    tvBirthdayView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap opens one dialog or
    // screen instead of two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setOnClick(p0);
      }
    });
    target.imageView0 = Utils.findRequiredViewAsType(source, R.id.arrow_right_0, "field 'imageView0'", ImageView.class);
    target.imageView1 = Utils.findRequiredViewAsType(source, R.id.arrow_right_1, "field 'imageView1'", ImageView.class);
    target.imageView2 = Utils.findRequiredViewAsType(source, R.id.arrow_right_2, "field 'imageView2'", ImageView.class);
    target.tvVisitView = Utils.findRequiredViewAsType(source, R.id.tv_visit, "field 'tvVisitView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_user_logoff, "field 'llUseroff' and method 'setOnClick'");
    target.llUseroff = Utils.castView(view, R.id.ll_user_logoff, "field 'llUseroff'", RelativeLayout.class);
    llUserLogoffView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setOnClick(p0);
      }
    });
    // The head, nickname, sex and phone rows are looked up only to attach the click handler.
    view = Utils.findRequiredView(source, R.id.ll_user_head, "method 'setOnClick'");
    llUserHeadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_nick_name, "method 'setOnClick'");
    llNickNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_sex, "method 'setOnClick'");
    llSexView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_user_phone, "method 'setOnClick'");
    llUserPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setOnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    UserInfoActivity target = this.target;
    // A second unbind is an error. target is cleared first, so any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields and detaching the listeners lets the activity and its views be
    // collected.
    target.tvNickName = null;
    target.tvSex = null;
    target.tvPhone = null;
    target.imgHead = null;
    target.tvBirthday = null;
    target.imageView0 = null;
    target.imageView1 = null;
    target.imageView2 = null;
    target.tvVisitView = null;
    target.llUseroff = null;

    tvBirthdayView.setOnClickListener(null);
    tvBirthdayView = null;
    llUserLogoffView.setOnClickListener(null);
    llUserLogoffView = null;
    llUserHeadView.setOnClickListener(null);
    llUserHeadView = null;
    llNickNameView.setOnClickListener(null);
    llNickNameView = null;
    llSexView.setOnClickListener(null);
    llSexView = null;
    llUserPhoneView.setOnClickListener(null);
    llUserPhoneView = null;
  }
}
