/*
 * Lets the user request deletion of their account: a check image serves as the toggle for
 * accepting the deletion terms, and the logoff button opens a confirmation dialog only while that
 * image is selected. Confirming calls the LogoffPresenter built in initView, and the presenter
 * reports back through logoff(boolean), which logs out application-wide. The presenter is only
 * created in initView, so the confirm button works only after initView has run.
 */
package com.norteren.yun.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norteren.lib.utils.ToastUtils;
import com.norteren.yun.MyApplication;
import com.norteren.yun.R;
import com.norteren.yun.mvp.logoff.LogoffPresenter;
import com.norteren.yun.mvp.logoff.LogoffView;
import com.norteren.yun.utils.ActivityUtils;
import com.norteren.yun.widgets.dialog.DefaultDialog;

public class LogoffActivity extends BaseActivity implements LogoffView {
    @BindView(R.id.check_image)
    ImageView checkImage;

    @OnClick({R.id.tv_user_protocal, R.id.tv_logoff_btn})
    void setOnClick(View view) {
        // Both ids are routed to this method by the annotation, so the view id alone decides which
        // action runs.
        switch (view.getId()) {
            case R.id.tv_user_protocal:
                ActivityUtils.goWebViewActivity(this, "https://www.notes-app.example/logout", "记刻注销须知");
                break;
            case R.id.tv_logoff_btn:
                // The image's selected state, flipped by the listener set in initView, is the only
                // record of agreement; while it is unselected the user just gets a toast asking
                // them to agree first.
                if (checkImage.isSelected()) {
                    DefaultDialog dialog = new DefaultDialog(this);
                    dialog.setTitle("确定要注销吗");
                    dialog.setMessage("注销后会清除你所有的数据，请谨慎操作");
                    dialog.setDialogSureBtn("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            logoffPresenter.logoff();
                        }
                    });
                    dialog.show();
                } else
                    ToastUtils.show(this, "请先选择同意记刻注销须知");
                break;
        }
    }

    LogoffPresenter logoffPresenter;

    @Override
    public int getContentViewRes() {
        return R.layout.activity_logoff;
    }

    @Override
    public void initView() {
        initTitle("申请注销账号");
        logoffPresenter = new LogoffPresenter();
        logoffPresenter.attachView(this);
        // Each tap inverts the selected flag and then picks the background from the new value, so
        // the icon shown always matches the state checked on logoff.
        checkImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkImage.setSelected(!checkImage.isSelected());
                checkImage.setBackgroundResource(checkImage.isSelected() ? R.drawable.icon_check_select : R.drawable.icon_check_un);
            }
        });
    }

    @Override
    public void initData() {
    }

    @Override
    public void showToast(String msg) {
    }

    @Override
    public void logoff(boolean b) {
        MyApplication.getInstance().logout();
    }
}
