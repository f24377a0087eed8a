/*
 * Connects a UserCenterActivity to its layout. Eleven view fields are looked up and assigned, and
 * nine views get a click listener that forwards to the activity's viewClick. Five views are both a
 * field and a click target: each is found once and cast into its field. ll_my_friend, ll_question,
 * ll_recycle and ll_auto_backup are click-only, and the other six fields are plain lookups. Each
 * clickable view is also kept in its own field, so unbind can remove its listener and then drop
 * every reference.
 */
package com.norteren.yun.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norteren.yun.R;

public class UserCenterActivity_ViewBinding implements Unbinder {
    private UserCenterActivity target;

    private View view7f0900b1;
    private View view7f090098;
    private View view7f0902a0;
    private View view7f09015c;
    private View view7f0903e3;
    private View view7f090132;
    private View view7f0902bb;
    private View view7f0901f6;
    private View view7f0902ca;

    /**
     * Searches from the window's decor view, so the content layout must already be set; otherwise
     * the required lookups below throw.
     */
    public UserCenterActivity_ViewBinding(UserCenterActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public UserCenterActivity_ViewBinding(final UserCenterActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws if the id is missing; the quoted text names the field or
        // method in that error.
        target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        // The view is found once. castView then checks that it is an ImageView before storing it
        // in the field, while the untyped reference gets the click listener; a type mismatch
        // throws an error naming ivUserHead.
        view = Utils.findRequiredView(source, R.id.iv_user_head, "field 'ivUserHead' and method 'viewClick'");
        target.ivUserHead = Utils.castView(view, R.id.iv_user_head, "field 'ivUserHead'", ImageView.class);
        view7f0900b1 = view;
        // The debouncing listener lets only one of several quick taps reach viewClick, which picks
        // the action from the view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_user_bg, "field 'ivUserUg' and method 'viewClick'");
        target.ivUserUg = Utils.castView(view, R.id.img_user_bg, "field 'ivUserUg'", ImageView.class);
        view7f090098 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewClick(p0);
            }
        });
        // rlHead, like rlTitleBack below, is bound as a field only; no click handling is attached
        // to it here.
        target.rlHead = Utils.findRequiredViewAsType(source, R.id.rl_head, "field 'rlHead'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.ll_my_album, "field 'llMyAlbum' and method 'viewClick'");
        target.llMyAlbum = Utils.castView(view, R.id.ll_my_album, "field 'llMyAlbum'", LinearLayout.class);
        view7f0902a0 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_about, "field 'llAbout' and method 'viewClick'");
        target.llAbout = Utils.castView(view, R.id.ll_about, "field 'llAbout'", LinearLayout.class);
        view7f09015c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_setting, "field 'llSetting' and method 'viewClick'");
        target.llSetting = Utils.castView(view, R.id.ll_setting, "field 'llSetting'", LinearLayout.class);
        view7f0903e3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewClick(p0);
            }
        });
        target.tvStorage = Utils.findRequiredViewAsType(source, R.id.tv_storage, "field 'tvStorage'", TextView.class);
        target.rlTitleBack = Utils.findRequiredViewAsType(source, R.id.rl_title_back, "field 'rlTitleBack'", RelativeLayout.class);
        target.ivSex = Utils.findRequiredViewAsType(source, R.id.iv_sex, "field 'ivSex'", ImageView.class);
        // These four click-only views are not activity fields; only the binding's own fields hold
        // them, for unbind.
        view = Utils.findRequiredView(source, R.id.ll_my_friend, "method 'viewClick'");
        view7f090132 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_question, "method 'viewClick'");
        view7f0902bb = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_recycle, "method 'viewClick'");
        view7f0901f6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_auto_backup, "method 'viewClick'");
        view7f0902ca = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        UserCenterActivity target = this.target;
        // Calling unbind a second time throws here rather than touching listeners that were
        // already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The activity's view fields are nulled so it no longer holds these views, and then each
        // click listener is removed and its reference dropped.
        target.tvUserName = null;
        target.progressBar = null;
        target.ivUserHead = null;
        target.ivUserUg = null;
        target.rlHead = null;
        target.llMyAlbum = null;
        target.llAbout = null;
        target.llSetting = null;
        target.tvStorage = null;
        target.rlTitleBack = null;
        target.ivSex = null;

        view7f0900b1.setOnClickListener(null);
        view7f0900b1 = null;
        view7f090098.setOnClickListener(null);
        view7f090098 = null;
        view7f0902a0.setOnClickListener(null);
        view7f0902a0 = null;
        view7f09015c.setOnClickListener(null);
        view7f09015c = null;
        view7f0903e3.setOnClickListener(null);
        view7f0903e3 = null;
        view7f090132.setOnClickListener(null);
        view7f090132 = null;
        view7f0902bb.setOnClickListener(null);
        view7f0902bb = null;
        view7f0901f6.setOnClickListener(null);
        view7f0901f6 = null;
        view7f0902ca.setOnClickListener(null);
        view7f0902ca = null;
    }
}
