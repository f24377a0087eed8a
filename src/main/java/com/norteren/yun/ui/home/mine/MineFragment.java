/*
 * Profile page fragment that shows the signed-in user's avatar, name, gender icon, storage usage
 * and upload count, read from UserDao. It sends taps to other screens with analytics events and
 * keeps the Wi-Fi auto-backup switch in sync with a stored flag. MineFragment_ViewBinding assigns
 * the view fields and routes clicks to viewClick. Avatar and permission work goes to
 * UserInfoPresenter, which is attached in initData and detached in onDestroy, and which also
 * receives activity and permission results. The profile is redrawn on every resume and on message
 * event type 1007.
 */
package com.norteren.yun.ui.home.mine;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.norteren.lib.config.ConfigService;
import com.norteren.lib.net.NetApi;
import com.norteren.lib.notify.MessageEvent;
import com.norteren.lib.user.UserDao;
import com.norteren.lib.user.UserInfo;
import com.norteren.lib.utils.ToastUtils;
import com.norteren.yun.MyApplication;
import com.norteren.yun.R;
import com.norteren.yun.activity.AutoBackupActivity;
import com.norteren.yun.activity.LoginActivity;
import com.norteren.yun.activity.RecycleActivity;
import com.norteren.yun.activity.SettingActivity;
import com.norteren.yun.activity.UserInfoActivity;
import com.norteren.yun.activity.albumManager.AlbumManagerActivity;
import com.norteren.yun.activity.friendManager.FriendManagerActivity;
import com.norteren.yun.fragment.BaseFragment;
import com.norteren.yun.mvp.user.UserInfoPresenter;
import com.norteren.yun.mvp.user.UserInfoView;
import com.norteren.yun.push.UmengManager;
import com.norteren.yun.upload.AutoUploadService;
import com.norteren.yun.utils.ActivityUtils;
import com.norteren.yun.utils.ImageBindUtils;
import com.norteren.yun.widgets.dialog.DefaultDialog;
import com.norteren.yun.widgets.dialog.StringItemDialog;
import com.norteren.yun.wxapi.WeixinDao;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;

public class MineFragment extends BaseFragment implements UserInfoView {

    /**
     * The view fields are package-private because MineFragment_ViewBinding, in the same package,
     * assigns them directly, and making them private would break that binding.
     */
    TextView tvUserName;
    ImageView ivUserHead;
    LinearLayout llMyAlbum;
    LinearLayout llSetting;
    TextView tvStorage;
    TextView tvStorageUsed;
    ImageView ivSex;
    View headView;
    TextView tvUploadPhotoCount;
    Switch switchAutoUpload;

    TextView tvOpenAuto;

    private UserInfo userInfo;
    private UserInfoPresenter userInfoPresenter;
    private StringItemDialog chooseHeadDialog;
    DefaultDialog defaultDialog;
    /**
     * Request code checked in onActivityResult; a RESULT_OK for it opens the auto-backup screen.
     */
    private int REQUEST_CODE_BIND = 100;

    /**
     * Receives clicks from every view the binding class wires up and dispatches on the view id.
     * Ids it does not list fall to default and do nothing.
     */
    void viewClick(View view) {
        switch (view.getId()) {
            case R.id.ll_my_album://相册
                ActivityUtils.goJumpToActivity(activity, AlbumManagerActivity.class);
                UmengManager.onEvent(activity, "jk_00040", "相册管理");
                break;
            case R.id.iv_user_head:
            case R.id.img_user_bg:
                // The avatar and the background image behave the same way: a logged-out user goes
                // to login, and a logged-in user goes to profile editing.
                if (!UserDao.getInstance().userIsLogin()) {
                    ActivityUtils.goJumpToActivity(activity, LoginActivity.class);
                } else {
                    ActivityUtils.goJumpToActivity(activity, UserInfoActivity.class);
                    UmengManager.onEvent(activity, "jk_00045", "个人信息编辑");
                }
                break;
            case R.id.ll_my_friend://成员管理
                ActivityUtils.goJumpToActivity(activity, FriendManagerActivity.class);
                UmengManager.onEvent(activity, "jk_00041", "成员管理");
                break;
            case R.id.ll_question://问题反馈
                UmengManager.onEvent(activity, "jk_00043", "问题反馈");
                // Opens a WeChat mini program page through api, which must already have been
                // created in onActivityCreated.
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
                req.path = "pages/kefu/index";
                // 测试环境打开体验版，其余打开正式版
                req.miniprogramType = NetApi.HOST.equals("https://test-api.example") ? WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW : WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                api.sendReq(req);
                break;
            case R.id.ll_recycle://回收站
                ActivityUtils.goJumpToActivity(activity, RecycleActivity.class);
                UmengManager.onEvent(activity, "jk_00042", "回收站");
                break;
            case R.id.ll_setting://设置
                ActivityUtils.goJumpToActivity(activity, SettingActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Creates the WeChat API handle with the app id from WeixinDao; the feedback click in
        // viewClick sends its request through it.
        String appId = WeixinDao.getInstance().getAppId();
        api = WXAPIFactory.createWXAPI(getActivity(), appId);
    }

    private IWXAPI api;

    @Override
    protected int getContentRes() {
        return R.layout.fragment_mine;
    }

    @Override
    public void initView() {
        setStatusBarHeight(headView);
        // The stored flag sets the label and the switch before the listener is attached, so
        // restoring the state does not trigger the save and start-upload logic.
        boolean b = ConfigService.getBooleanValue("key_auto_upload_Local");
        if (b) {
            tvOpenAuto.setText("ON");
        } else {
            tvOpenAuto.setText("OFF");
        }
        switchAutoUpload.setChecked(b);
        switchAutoUpload.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The flag is saved on every toggle. Upload only starts immediately if Wi-Fi is
            // connected at that moment; otherwise the user just gets a toast.
            ConfigService.saveValue("key_auto_upload_Local", isChecked);
            if (isChecked) {
                UmengManager.onEvent(activity, "jk_00038", "Wi-Fi自动备份开启");
                tvOpenAuto.setText("ON");
                if (!MyApplication.getInstance().isWifiConnection()) {
                    ToastUtils.show(activity, "在WIFI连接时自动备份");
                } else {
                    ToastUtils.show(activity, "WIFI已连接，后台自动备份中");
                    AutoUploadService.startAutoUpload(getActivity());
                }
            } else {
                tvOpenAuto.setText("OFF");
                // Turning the switch off stops any running upload as well as updating the label.
                AutoUploadService.stopUpload();
                UmengManager.onEvent(activity, "jk_00039", "Wi-Fi自动备份关闭");
            }
        });
    }

    @Override
    public void initData() {
        // The presenter is created and attached here and is the one used by the dialog,
        // activity-result and permission callbacks. It must exist before those run.
        userInfoPresenter = new UserInfoPresenter();
        userInfoPresenter.attachView(this);
        userInfoPresenter.setChooseType(2);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redrawing on every resume means profile changes made on another screen show up when the
        // user returns.
        resetUserInfo();
    }

    @Override
    public <T> void onMessageEvent(MessageEvent<T> event) {
        int type = event.type;
        // Only events of type 1007 trigger a redraw; all other events are ignored.
        if (type == 1007) {
            resetUserInfo();
        }
    }

    private void showChooseHeadDialog() {
        chooseHeadDialog = new StringItemDialog(getActivity());
        chooseHeadDialog.setTitle("修改背景墙");
        chooseHeadDialog.setItems(new String[]{"相册", "拍照"});
        chooseHeadDialog.setOnItemClick(new StringItemDialog.OnItemClick() {
            @Override
            public void ItemClick(View view, int position) {
                // Position 0 picks from the gallery through the presenter, and any other position
                // uses the camera.
                if (position == 0)
                    userInfoPresenter.clickPhoto();
                else
                    userInfoPresenter.clickCamera();
                chooseHeadDialog.dismiss();
            }
        });
        chooseHeadDialog.show();
    }

    private void logout() {
        // Clearing the user data before the redraw makes resetUserInfo take its logged-out branch.
        UserDao.getInstance().clear();
        resetUserInfo();
    }

    /**
     * Fills the header from the stored UserInfo. If the user is logged in but no UserInfo is
     * stored, the views keep whatever they showed before.
     */
    public void resetUserInfo() {
        boolean userIsLogin = UserDao.getInstance().userIsLogin();
        if (userIsLogin) {
            userInfo = UserDao.getInstance().getUserInfo();
            if (userInfo != null) {
                ImageBindUtils.bindCircleImage(ivUserHead, NetApi.ImageHostUser + userInfo.getIconUrlSmall());
                tvUserName.setText(userInfo.getName());
                float userSize = userInfo.getStorageSize();
                float total = userInfo.getStorageTotal();
                // Storage size is treated as megabytes and the total as gigabytes, so the total is
                // scaled by 1024. For example, 512 and 2 give 512*100/2048 = 25%.
                int percent = Math.round((userSize * 100) / (total * 1024));
                String used = userInfo.getStorageSize() + "M";
                // Above 1024 the used amount is shown in gigabytes with one decimal place: 1536
                // becomes 1.5G, while 800 stays 800M.
                if (userInfo.getStorageSize() > 1024) {
                    DecimalFormat format = new DecimalFormat(".0");
                    used = format.format(userInfo.getStorageSize() / 1024f) + "G";
                }
                tvStorage.setText(used + " / " + userInfo.getStorageTotal() + "G");
                tvStorageUsed.setText(percent + "%");
                tvUploadPhotoCount.setText(userInfo.getResourceCount());
                int gender = userInfo.getGender();
                // Gender value 2 shows the girl icon; any other value shows the boy icon.
                ivSex.setImageResource(gender == 2 ? R.mipmap.icon_girl : R.mipmap.icon_boy);
            }
        } else {
            tvUserName.setText("未登录");
            ImageBindUtils.bindLocalImage(ivUserHead, R.mipmap.default_head);
            tvStorage.setText("0M / 0G");
        }
    }

    /**
     * These view callbacks are left empty, so messages and modify results from the presenter cause
     * no visible change on this screen.
     */
    @Override
    public void showToast(String msg) {

    }

    @Override
    public void modifySexSuccess(int sex) {

    }

    @Override
    public void modifyHeadSuccess() {

    }

    @Override
    public void setUserBackdrop(String url) {

    }

    @Override
    public void setUserIcon(String url) {
    }

    @Override
    public void modifyFail(String message) {

    }

    /**
     * The dialog is kept in a field so onDestroy can dismiss it if it is still showing. Confirming
     * opens the system settings page for this app.
     */
    @Override
    public void showMissingPermissionDialog(String value) {
        defaultDialog = new DefaultDialog(activity);
        defaultDialog.setMessage(value);
        defaultDialog.setCanceledOnTouchOutside(true);
        defaultDialog.setDialogSureBtn("去设置", view -> {
            startAppSettings();
            defaultDialog.dismiss();
        });
        defaultDialog.setDialogCancelBtn("取消", view -> {
            defaultDialog.dismiss();
        });
        defaultDialog.show();
    }

    private void startAppSettings() {
        // Opens the system application details screen for this package, where permissions can be
        // granted.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + MyApplication.getContext().getPackageName());
        intent.setData(uri);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_BIND) {//绑定
            if (resultCode == Activity.RESULT_OK) {
                ActivityUtils.goJumpToActivity(activity, AutoBackupActivity.class);
            }
        }
        // Every result, including the bind request, is also passed to the presenter so it can
        // handle its own request codes.
        userInfoPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dialogs still showing are dismissed and the presenter's view is detached when the
        // fragment is destroyed.
        if (chooseHeadDialog != null && chooseHeadDialog.isShowing())
            chooseHeadDialog.dismiss();
        if (defaultDialog != null && defaultDialog.isShowing())
            defaultDialog.dismiss();
        if (userInfoPresenter != null)
            userInfoPresenter.detachView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Permission results are passed to the presenter unfiltered.
        userInfoPresenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


}
