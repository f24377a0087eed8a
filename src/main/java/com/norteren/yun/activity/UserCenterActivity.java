/*
 * Shows the logged-in user's profile header (avatar, backdrop, name, gender icon and storage use)
 * and sends taps on its rows to other screens. resetUserInfo redraws the header from UserDao on
 * every onResume, and shows placeholders when nobody is logged in. The choice between album and
 * camera for the backdrop, and activity and permission results, go to a UserInfoPresenter attached
 * in initData and detached in onDestroy. This activity implements UserInfoView, whose callbacks
 * include setUserBackdrop and showMissingPermissionDialog. An IWXAPI created in onCreate sends the
 * mini-program launch request.
 */
package com.norteren.yun.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norteren.lib.net.NetApi;
import com.norteren.lib.user.UserDao;
import com.norteren.lib.user.UserInfo;
import com.norteren.yun.MyApplication;
import com.norteren.yun.R;
import com.norteren.yun.activity.albumManager.AlbumManagerActivity;
import com.norteren.yun.activity.friendManager.FriendManagerActivity;
import com.norteren.yun.mvp.user.UserInfoPresenter;
import com.norteren.yun.mvp.user.UserInfoView;
import com.norteren.yun.utils.ActivityUtils;
import com.norteren.yun.utils.ImageBindUtils;
import com.norteren.yun.widgets.dialog.DefaultDialog;
import com.norteren.yun.widgets.dialog.StringItemDialog;
import com.norteren.yun.wxapi.WeixinDao;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;

public class UserCenterActivity extends BaseActivity implements UserInfoView {
    /**
     * View fields filled in by UserCenterActivity_ViewBinding; they are null before binding and
     * after unbind.
     */
    TextView tvUserName;
    ProgressBar progressBar;
    ImageView ivUserHead;
    ImageView ivUserUg;
    RelativeLayout rlHead;
    LinearLayout llMyAlbum;
    LinearLayout llAbout;
    LinearLayout llSetting;
    TextView tvStorage;
    RelativeLayout rlTitleBack;
    ImageView ivSex;

    private UserInfo userInfo;
    private UserInfoPresenter userInfoPresenter;
    /**
     * Request code for the bind-phone screen; onActivityResult checks for it before continuing to
     * auto backup.
     */
    private int REQUEST_CODE_BIND = 100;
    /**
     * Created in onCreate and used only by the ll_question branch to send the mini-program launch
     * request.
     */
    private  IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WeixinDao.getInstance().getAppId() );
    }
    @Override
    public int getContentViewRes() {
        return R.layout.activity_user_center;
    }

    @Override
    public void initView() {
        fillInScreen(true);
        initTitle("");
    }

    @Override
    public void initData() {
        // Attaching here pairs with detachView in onDestroy. onActivityResult and
        // onRequestPermissionsResult use this presenter without a null check, so they rely on
        // initData having run first.
        userInfoPresenter = new UserInfoPresenter();
        userInfoPresenter.attachView(this);

        userInfoPresenter.setChooseType(2);
    }


    /**
     * One handler for all nine clickable views bound by the view binding, switching on the tapped
     * view's id; any id not listed does nothing.
     */
    void viewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_user_head:    //点击头像
                // Logged-in users go to their profile screen and everyone else to login; either
                // way, onResume refreshes the header on return.
                if (UserDao.getInstance().userIsLogin()) {
                    ActivityUtils.goJumpToActivity(UserCenterActivity.this, UserInfoActivity.class);
                } else {
                    ActivityUtils.goJumpToActivity(UserCenterActivity.this, LoginActivity.class);
                }
                break;
            case R.id.img_user_bg:  //修改背景墙
                // A tap on the backdrop is ignored when nobody is logged in.
                if (UserDao.getInstance().userIsLogin()) {
                    showChooseHeadDialog();
                }
                break;
            case R.id.ll_my_friend:  //我的亲友
                ActivityUtils.goJumpToActivity(UserCenterActivity.this, FriendManagerActivity.class);
                break;
            case R.id.ll_my_album:
                ActivityUtils.goJumpToActivity(UserCenterActivity.this, AlbumManagerActivity.class);
                break;
            case R.id.ll_recycle:    //回收站

                ActivityUtils.goJumpToActivity(UserCenterActivity.this, RecycleActivity.class);
                break;
            case R.id.ll_auto_backup: {
                // Auto backup needs a phone number. Without one, the bind-phone screen is opened
                // for a result, and onActivityResult opens AutoBackupActivity only if that screen
                // returns RESULT_OK.
                if (!UserDao.getInstance().getUserInfo().hasMobile()) {
                    ActivityUtils.goBindPhoneActivity(this, REQUEST_CODE_BIND);
                } else {
                    ActivityUtils.goJumpToActivity(this, AutoBackupActivity.class);
                }

                break;
            }
            case R.id.ll_about:
                ActivityUtils.goWebViewActivity(this,  "https://www.app.example/about?version="+ MyApplication.getInstance().getVersionName(), "关于我们" );
                break;
            case R.id.ll_setting:
                ActivityUtils.goJumpToActivity(UserCenterActivity.this, SettingActivity.class);
                break;
            case R.id.ll_question:
                // Builds a request to open a mini-program page. Its type flag depends on
                // NetApi.HOST: when it equals the test host the type is 2, otherwise 0.
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = "YOUR_MINIPROGRAM_ID"; // 填小程序原始id
                req.path = "pages/kefu/index" ;////拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。

                //正式版为 0，测试版为 1，体验版为 2

                req.miniprogramType = NetApi.HOST.equals("https://test-biz.app.example") ? 2 : 0;
                api.sendReq(req);
                break;

        }
    }

    /**
     * 显示更改背景墙对话框
     */
    private void showChooseHeadDialog() {
        // A new dialog is built on every tap and kept in the field, so onDestroy can dismiss it if
        // it is still showing.
        chooseHeadDialog = new StringItemDialog(this);
        chooseHeadDialog.setTitle("修改背景墙");
        chooseHeadDialog.setItems(new String[]{"相册", "拍照"});
        chooseHeadDialog.setOnItemClick(new StringItemDialog.OnItemClick() {
            @Override
            public void ItemClick(View view, int position) {
                // Position 0 is the first item, the album. Any other position (only 1, the camera,
                // exists) takes the camera path. In both cases the dialog is dismissed after the
                // presenter call.
                if (position == 0) {
                    //相册
                    userInfoPresenter.clickPhoto();
                } else {
                    userInfoPresenter.clickCamera();
                }
                chooseHeadDialog.dismiss();
            }
        });
        chooseHeadDialog.show();
    }

    private StringItemDialog chooseHeadDialog;

    private void logout() {
        UserDao.getInstance().clear();
        resetUserInfo();
    }

    @Override
    public void showToast(String message) {

    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void setUserIcon(String img) {

    }

    @Override
    public void setUserBackdrop(String backdrop) {
        // backdrop is a path joined to the user image host; resetUserInfo also calls this with the
        // stored default backdrop.
        ImageBindUtils.bindCoverImage(ivUserUg, NetApi.ImageHostUser + backdrop);
    }

    @Override
    public void modifyHeadSuccess() {
    }

    @Override
    public void modifyFail(String msg) {
    }

    @Override
    public void modifySexSuccess(int sex) {
    }


    @Override
    protected void onResume() {
        super.onResume();
        resetUserInfo();

    }

    /**
     * Reads the current user from UserDao and redraws each header widget. If the user is logged in
     * but no info is stored, the widgets are left as they were.
     */
    private void resetUserInfo() {
        if (UserDao.getInstance().userIsLogin()) {

            userInfo = UserDao.getInstance().getUserInfo();
            if (userInfo != null) {
                ImageBindUtils.bindCircleImage(ivUserHead, NetApi.ImageHostUser + userInfo.getIconUrlSmall());
                if (userInfo.getBackdropUrlDefault() != null) {
                    setUserBackdrop(userInfo.getBackdropUrlDefault());
                }
                tvUserName.setText(userInfo.getName());
                // Storage size is labelled in megabytes and the total in gigabytes, so the total
                // is multiplied by 1024 before the percentage is taken: 512 used of 2 total gives
                // 51200 / 2048 = 25.
                int propgress = Math.round(userInfo.getStorageSize() * 100f / (userInfo.getStorageTotal() * 1024f));
                progressBar.setProgress(propgress);
                String totalSize ="";
                // Sizes above 1024 are shown in gigabytes with one decimal, so 1536 gives "1.5G/",
                // while exactly 1024 stays "1024M/". The total is then appended, giving for
                // example "1.5G/2G".
                if(userInfo.getStorageSize()>1024){//1G
                    DecimalFormat df=new DecimalFormat(".0");
                    //用format 方法处理
                    totalSize = df.format(userInfo.getStorageSize()/1024f) + "G/";
                }else{
                    totalSize = userInfo.getStorageSize() + "M/";
                }
                tvStorage.setText(totalSize + userInfo.getStorageTotal() + "G");
                int sex = userInfo.getGender(); //性别 2 女
                // Only gender 2 shows the girl icon; every other value shows the boy icon.
                if (sex == 2) {
                    ivSex.setImageResource(R.mipmap.icon_girl);
                } else {
                    ivSex.setImageResource(R.mipmap.icon_boy);
                }
            }
        } else {
            // When logged out, the backdrop and gender icon are cleared, the avatar goes back to
            // the local default and storage shows zero.
            tvUserName.setText("未登录");
            ImageBindUtils.bindLocalImage(ivUserHead, R.mipmap.default_head);
            ivUserUg.setImageDrawable(null);
            ivSex.setImageDrawable(null);
            progressBar.setProgress(0);
            tvStorage.setText(0 + "M / " + 0 + "G");

        }

    }

    @Override
    public void showMissingPermissionDialog(String content) {
        // content comes from the caller. The confirm button opens this app's page in system
        // settings and then dismisses the dialog; cancel, or a touch outside, just closes it.
        defaultDialog = new DefaultDialog(this);
        defaultDialog.setMessage(content);
        defaultDialog.setCanceledOnTouchOutside(true);
        defaultDialog.setDialogSureBtn("去设置", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAppSettings();
                defaultDialog.dismiss();
            }
        });
        defaultDialog.setDialogCancelBtn("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                defaultDialog.dismiss();
            }
        });
        defaultDialog.show();
    }

    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + MyApplication.getContext().getPackageName()));
        startActivity(intent);
    }

    DefaultDialog defaultDialog;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After the bind-phone check, every result, whatever its request code, is also passed to
        // the presenter.
        if (requestCode == REQUEST_CODE_BIND) {
            if (resultCode == Activity.RESULT_OK)
                ActivityUtils.goJumpToActivity(this, AutoBackupActivity.class);
        }

        userInfoPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing any dialog still showing keeps its window from outliving the activity; the
        // presenter is then detached from this view.
        if (chooseHeadDialog != null && chooseHeadDialog.isShowing()) {
            chooseHeadDialog.dismiss();
        }
        if (defaultDialog != null && defaultDialog.isShowing()) {
            defaultDialog.dismiss();
        }
        if (userInfoPresenter != null)
            userInfoPresenter.detachView();
    }

    /**
     * 请求权限
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        userInfoPresenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
