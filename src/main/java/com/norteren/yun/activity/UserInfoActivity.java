/*
 * Shows a user profile and, when it is the signed-in user's own, lets them change the avatar,
 * nickname, gender, phone and birthday. initData picks the mode: with a userId extra it fetches
 * that profile from the server and sets isMe by comparing ids; without one it renders the cached
 * UserInfo from UserDao. Avatar, gender and birthday edits go to UserInfoPresenter, and their
 * outcomes arrive through the UserInfoView methods implemented here. Nickname and phone edits open
 * other screens and are picked up in onActivityResult. The presenter is created in initData,
 * receives every activity and permission result, and is detached in onDestroy.
 */
package com.norteren.yun.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norteren.lib.net.INetCallBack;
import com.norteren.lib.net.NetApi;
import com.norteren.lib.net.netmodel.NetModel;
import com.norteren.lib.user.UserDao;
import com.norteren.lib.user.UserInfo;
import com.norteren.lib.utils.JsonUtil;
import com.norteren.lib.utils.LogUtil;
import com.norteren.lib.utils.ToastUtils;
import com.norteren.yun.MyApplication;
import com.norteren.yun.R;
import com.norteren.yun.mvp.user.UserInfoPresenter;
import com.norteren.yun.mvp.user.UserInfoView;
import com.norteren.yun.utils.ActivityUtils;
import com.norteren.yun.utils.ImageBindUtils;
import com.norteren.yun.widgets.dialog.CalendarDialog;
import com.norteren.yun.widgets.dialog.DefaultDialog;
import com.norteren.yun.widgets.dialog.StringItemDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserInfoActivity extends BaseActivity implements UserInfoView {
    private static final String TAG = "UserInfoActivity";

    @BindView(R.id.tv_nickname)
    TextView tvNickName;

    @BindView(R.id.tv_sex)
    TextView tvSex;

    @BindView(R.id.tv_phone)
    TextView tvPhone;

    @BindView(R.id.img_head)
    ImageView imgHead;

    @BindView(R.id.tv_birthday)
    TextView tvBirthday;

    @BindView(R.id.arrow_right_0)
    ImageView imageView0;

    @BindView(R.id.arrow_right_1)
    ImageView imageView1;

    @BindView(R.id.arrow_right_2)
    ImageView imageView2;

    @BindView(R.id.tv_visit)
    TextView tvVisitView;

    @BindView(R.id.ll_user_logoff)
    RelativeLayout llUseroff;

    private StringItemDialog chooseHeadDialog;

    private StringItemDialog newCreateDialog;

    CalendarDialog calendarDialog;

    DefaultDialog defaultDialog;

    /**
     * Request codes for the nickname editor and the phone binding screen, matched against
     * requestCode in onActivityResult.
     */
    private static final int INTENT_FIX_NICKNAME = 1;
    private static final int INTENT_FIX_PHONE = 2;
    /**
     * Starts true so the own-profile path is editable; only getUserInfo can set it false, and
     * after that setOnClick ignores every tap.
     */
    private boolean isMe = true;
    /**
     * Holds 1 for the first gender item and 2 for the second; modifySexSuccess shows any other
     * value as unset.
     */
    private int gender;
    private UserInfoPresenter userInfoPresenter;

    @OnClick({R.id.ll_user_head, R.id.ll_nick_name, R.id.ll_sex, R.id.ll_user_phone, R.id.tv_birthday, R.id.ll_user_logoff})
    void setOnClick(View v) {
        // On someone else's profile every row does nothing, the logoff row included.
        if (!isMe) return;
        switch (v.getId()) {

            case R.id.ll_user_head:
                showChooseHeadDialog();
                break;
            case R.id.ll_nick_name:
                // Opens the text editor prefilled with the cached name; the new value comes back
                // in onActivityResult under INTENT_FIX_NICKNAME.
                ActivityUtils.goUserInfoFixActivity(this,"修改昵称",UserDao.getInstance().getUserInfo().getName(),"请输入昵称",INTENT_FIX_NICKNAME);
                break;
            case R.id.ll_sex:
                showDialog();
                break;
            case R.id.ll_user_phone:
                //跳转到绑定修改手机号界面
                if (!UserDao.getInstance().getUserInfo().hasMobile()){
                    // Binding opens only when no mobile is stored, so a number that is already set
                    // cannot be changed from this row; the result returns under INTENT_FIX_PHONE.
                    ActivityUtils.goBindPhoneActivity(this,INTENT_FIX_PHONE);
                }
                break;
            case R.id.tv_birthday:
                // calendarDialog is created at the end of initData, and the null check covers a
                // tap before that.
                if(calendarDialog!=null)calendarDialog.show();
                break;
            case R.id.ll_user_logoff:
                 ActivityUtils.goJumpToActivity(this,LogoffActivity.class);
                 break;
        }
    }

    /**
     * A new dialog is built on every tap. Item 0 starts album selection and any other item starts
     * the camera, both through the presenter, and the dialog closes after either choice.
     */
    private void showChooseHeadDialog() {
        chooseHeadDialog = new StringItemDialog(this);
        chooseHeadDialog.setTitle("修改头像");
        chooseHeadDialog.setItems(new String[]{"相册", "拍照"});
        chooseHeadDialog.setOnItemClick(new StringItemDialog.OnItemClick() {
            @Override
            public void ItemClick(View view, int item) {
                if (item == 0) {
                    userInfoPresenter.clickPhoto();
                } else {
                    userInfoPresenter.clickCamera();
                }
                chooseHeadDialog.dismiss();
            }
        });
        chooseHeadDialog.show();
    }

    /**
     * Item 0 maps to gender 1 and item 1 to gender 2 before the presenter is asked to save. The
     * dialog stays open until modifySexSuccess dismisses it, so a failed save leaves it on screen.
     */
    private void showDialog() {
        newCreateDialog = new StringItemDialog(this);
        newCreateDialog.setTitle("选择性别");
        newCreateDialog.setItems(new String[]{"男", "女"});
        newCreateDialog.setOnItemClick(new StringItemDialog.OnItemClick() {
            @Override
            public void ItemClick(View view, int position) {
                if (position == 0) {
                    gender = 1;
                } else {
                    gender = 2;
                }
                userInfoPresenter.modifyUserSex(gender);
            }
        });
        newCreateDialog.show();
    }


    @Override
    public void modifyHeadSuccess() {

    }

    /**
     * The confirmed value is written to the cached UserInfo before the label changes, so later
     * reads from UserDao see it; for example, 2 shows 女 and 0 shows 未设置.
     */
    @Override
    public void modifySexSuccess(int gender) {
        UserDao.getInstance().getUserInfo().setGender(gender);
        if(gender == 1){
            tvSex.setText("男");
        }else if(gender == 2){
            tvSex.setText("女");
        }else {
            tvSex.setText("未设置");
        }
        if (newCreateDialog != null) {
            newCreateDialog.dismiss();
        }
    }

    @Override
    public void modifyFail(String msg) {
        // An empty message falls back to a generic failure text; any other message is passed
        // through JsonUtil.getMessage first.
        ToastUtils.show(this,TextUtils.isEmpty(msg)? "修改失败" : JsonUtil.getMessage(msg));
    }

    @Override
    public void setUserIcon(String imgName) {
        // imgName is appended directly to NetApi.ImageHostUser to form the image address.
        ImageBindUtils.bindCircleImage(imgHead, NetApi.ImageHostUser + imgName);
    }

    @Override
    public void setUserBackdrop(String imgName) {

    }

    @Override
    public void showToast(String msg) {

    }

    /**
     * The confirm button opens this app's system settings page, where the permission can be
     * granted. Cancel, or a tap outside the dialog, only closes it.
     */
    @Override
    public void showMissingPermissionDialog(String msg) {
        defaultDialog = new DefaultDialog(this);
        defaultDialog.setMessage(msg);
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

    /**
     * 启动应用的设置
     */
    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI selects this app's details page in system settings.
        intent.setData(Uri.parse("package:" + MyApplication.getContext().getPackageName()));
        startActivity(intent);
    }

    @Override
    public void initView() {
        initTitle("个人信息");
    }

    @Override
    public void initData() {
        // The presenter must exist before any click or result callback runs, because those
        // callbacks call it without a null check.
        userInfoPresenter = new UserInfoPresenter();
        userInfoPresenter.attachView(this);
        userInfoPresenter.setChooseType(1);

        String userId = getActivity().getIntent().getStringExtra("userId");
        String albumId = getActivity().getIntent().getStringExtra("albumId");
        // With a userId extra the profile is loaded from the server and may belong to someone
        // else. Without one, the cached own profile is shown, the logoff row is revealed and the
        // visit line is hidden.
        if (!TextUtils.isEmpty(userId)) {
            getUserInfo(albumId, userId);
        } else {
            tvVisitView.setVisibility(View.GONE);
            llUseroff.setVisibility(View.VISIBLE);
            showView(UserDao.getInstance().getUserInfo());
        }
        calendarDialog = new CalendarDialog(UserInfoActivity.this);
        calendarDialog.setOnPickDataListener(new CalendarDialog.OnPickDataListener() {
            @Override
            public void onPickData(String date) {
                userInfoPresenter.modifyBirthday(tvBirthday, date);
            }
        });
    }


    private void doDatePicker() {
    }

    /**
     * Fills every row from userInfo, and null leaves the views unchanged. A visit count equal to
     * the string "0" shows a fixed notice. Otherwise, for example, 3 visits becomes 来过3次 最近：
     * followed by the last visit time, padded with spaces on both sides.
     */
    private void showView(UserInfo userInfo) {
        if (userInfo != null) {
            ImageBindUtils.bindCircleImage(imgHead, NetApi.ImageHostUser + userInfo.getIconUrlSmall());
            tvNickName.setText(userInfo.getName());
            tvVisitView.setText("0".equals(userInfo.getVisitTimes()) ?
                    "您的朋友还没有访问过相册" : "    来过" + userInfo.getVisitTimes() + "次 最近：" + userInfo.getLastVisitTime() + "    ");
            tvPhone.setText(userInfo.hasMobile() ? userInfo.getMobile() : "未设置");
            int gender = userInfo.getGender();
            if (gender == 1) {
                tvSex.setText("男");
            } else if (gender == 2) {
                tvSex.setText("女");
            } else {
                tvSex.setText("未设置");
            }
            // Only a null birth date shows 未设置; an empty string shows as blank.
            tvBirthday.setText(userInfo.getBirthDate() != null ? userInfo.getBirthDate() : "未设置");
        }
    }

    private void getUserInfo(String albumId, String userId) {
        // Ids are compared as strings. A mismatch makes the screen read-only and hides the three
        // row arrows.
        isMe = UserDao.getInstance().getUserInfo().getId().equals("" + userId);
        if (!isMe) {
            imageView0.setVisibility(View.GONE);
            imageView1.setVisibility(View.GONE);
            imageView2.setVisibility(View.GONE);
        }
        Map<String, Object> map = new HashMap<>();
        map.put("albumId", albumId);
        map.put("userId", userId);
        NetModel netModel = new NetModel();
        // albumId goes into the query even when its extra is absent, with a null value.
        netModel.doGet(NetApi.ANDROID_URL_USER_INFO, map, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                LogUtil.logd("wz", jsonObject.toString());
                // The data object is rendered only when the success flag is true. Otherwise the
                // server message is toasted and the views keep their layout defaults.
                if (JsonUtil.getBoolean(jsonObject, "success")) {
                    JSONObject jsonUser = JsonUtil.getJSONObject(jsonObject, "data");
                    UserInfo userInfo = (UserInfo) JsonUtil.jsonToBean(jsonUser, UserInfo.class);
                    showView(userInfo);
                } else {
                    ToastUtils.show(UserInfoActivity.this, JsonUtil.getMessage(jsonObject));
                }
            }

            @Override
            public void onFail(String error) {
                ToastUtils.show(UserInfoActivity.this, error);
                LogUtil.logd("wz", error);
            }
        });
    }

    /**
     * The label was already set in onActivityResult, so it is reset to the cached name on a
     * rejection or a network failure. The cache itself is updated only after the server accepts
     * the new name.
     */
    private void fixUserName(final String content) {
        Map<String, Object> map = new HashMap<>();
        map.put("userName", content);
        NetModel netModel = new NetModel();
        netModel.doPost(NetApi.NAME_CHANGE_URL, map, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (JsonUtil.getBoolean(jsonObject, "success")) {
                    UserDao.getInstance().getUserInfo().setName(content);
                } else {
                    tvNickName.setText(UserDao.getInstance().getUserInfo().getName());
                    modifyFail(JsonUtil.getString(jsonObject, "message"));
                }
            }

            @Override
            public void onFail(String errorMsg) {
                tvNickName.setText(UserDao.getInstance().getUserInfo().getName());
                modifyFail(errorMsg);
            }
        });
    }

    @Override
    public int getContentViewRes() {
        return R.layout.activity_user_info;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the presenter first, where the avatar flows are handled; the
        // nickname and phone cases are checked afterwards here.
        userInfoPresenter.onActivityResult(requestCode, resultCode, data);
        if (requestCode == INTENT_FIX_NICKNAME && resultCode == RESULT_OK) {
            // UserInfoFixActivity returns RESULT_OK only with a non-empty value that differs from
            // the one it was given.
            String content = data.getStringExtra("data");
            tvNickName.setText(content);
            fixUserName(content);
        }
        if (requestCode == INTENT_FIX_PHONE && resultCode == RESULT_OK) {
            // The number is read back from the cache, not from data, so this relies on UserDao
            // already holding the newly bound mobile.
            String content = UserDao.getInstance().getUserInfo().getMobile();
            tvPhone.setText(content);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dialogs that are still showing are dismissed so they do not outlive the activity window.
        if (newCreateDialog != null && newCreateDialog.isShowing()) {
            newCreateDialog.dismiss();
        }
        if(chooseHeadDialog != null && chooseHeadDialog.isShowing()) {
            chooseHeadDialog.dismiss();
        }
        if (userInfoPresenter != null) {
            userInfoPresenter.detachView();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results are handled entirely by the presenter.
        userInfoPresenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
