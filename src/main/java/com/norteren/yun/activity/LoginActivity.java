/*
 * Login screen offering WeChat, one-tap phone and visitor login, each gated by the agreement
 * checkbox, plus links to the two agreements. initData attaches a LoginPresenter and asks it for
 * the phone auth key and the WeChat app id. The presenter answers through LoginView callbacks that
 * set wxRegiestStatus and getAuthStatus, and the click handler reads these to either start a login
 * or retry the fetch. The WeChat code arrives by broadcast and the phone token through
 * MyPhoneAuthTokenListener; both are passed to the presenter. Each success opens
 * LoadingFileActivity and finishes. A WeChat user with no bound phone goes to the bind-phone
 * screen first, and its OK result continues the same way.
 */
package com.norteren.yun.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.norteren.lib.config.ConfigService;
import com.norteren.lib.dialog.PrivacyDialog;
import com.norteren.lib.thread.ThreadUtils;
import com.norteren.lib.utils.LogUtil;
import com.norteren.lib.utils.ToastUtils;
import com.norteren.yun.R;
import com.norteren.yun.mvp.login.LoginPresenter;
import com.norteren.yun.mvp.login.LoginView;
import com.norteren.yun.push.UmengManager;
import com.norteren.yun.utils.ActivityUtils;
import com.norteren.yun.wxapi.WeiXinUtil;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;

/***
 * 登录
 * */
public class LoginActivity extends BaseActivity implements LoginView {

    private LoginPresenter presenter;
    private WeiXinUtil weiXinUtil;
    /**
     * Matches the bind-phone result in onActivityResult.
     */
    private final int REQUEST_CODE_BIND_PHONE = 100;

    private ProgressDialog progressDialog;

    /**
     * Registered in initData and unregistered in onDestroy; it passes the code from the WeChat
     * broadcast to the presenter, which exists by then because initData creates it before
     * registering.
     */
    private BroadcastReceiver weixinReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String code = intent.getStringExtra(WeiXinUtil.WX_CODE);
            presenter.getAccessTokenAndLogin(code);
        }
    };
    /**
     * Static, so it is shared by every instance. It is set on phone login success, checked in
     * onResume to finish the screen, and reset to false in onDestroy.
     */
    private static boolean phoneLoginSuccess;
    private String phoneNum;

    /**
     * Stays 0 until the presenter answers; while it is 0, tapping the WeChat button does nothing.
     */
    private int wxRegiestStatus;//1:注册微信成功  -1：注册微信失败
    /**
     * Same rule as wxRegiestStatus: 0 means no answer yet, and a phone tap at 0 does nothing.
     */
    private int getAuthStatus;//1;获取app.key成功  -1：获取app.key失败
    @BindView(R.id.cb_agree)
    CheckBox cbAgree;

    @OnClick({R.id.iv_back, R.id.login_wx_btn, R.id.tv_login_phone, R.id.tv_visit_login,R.id.tv_user_protocal
    ,R.id.tv_user_private})
    void setOnViewsClick(View view) {
        switch (view.getId()) {
            case R.id.tv_user_private:
                ActivityUtils.goWebViewActivity(this,"https://www.photo-cloud.example/privacy","隐私协议");
                break;
            case R.id.tv_user_protocal:
                ActivityUtils.goWebViewActivity(this,"https://www.photo-cloud.example/userAgree","用户协议");
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.login_wx_btn:
                if(!checkAgree()) return;
                // Example: if the app id fetch failed (-1), a tap only retries the fetch, and the
                // user must tap again once registerToWX has set 1.
                if (wxRegiestStatus == 1) {
                    if (weiXinUtil.isWXAppInstalledAndSupported()) {
                        weiXinUtil.sendAuth();
                    } else {
                        Toast.makeText(this, "尚未安装微信", Toast.LENGTH_SHORT).show();
                    }
                } else if (wxRegiestStatus == -1) {
                    presenter.getWeixinAppId();
                }

                break;
            case R.id.tv_login_phone:
                if(!checkAgree()) return;
                if (getAuthStatus == -1) {
                    presenter.getAuthInfo();
                } else if (getAuthStatus == 1) {
                    // If the SDK reports the environment unusable, only a toast is shown.
                    // Otherwise the progress dialog opens and a token is requested with a 5000
                    // timeout; both listener callbacks dismiss the dialog.
                    boolean checkEnvAvailable = mAlicomAuthHelper.checkEnvAvailable();
                    if (checkEnvAvailable) {
                        progressDialog.show();
                        mAlicomAuthHelper.getLoginToken(this, 5000);
                    } else {
                        ToastUtils.show(this, "请检查手机是否正确安装SIM卡并且网络正常", 2000);
                    }
                }


                break;
            case R.id.tv_visit_login:
                if(checkAgree()) VisitLogin();
                break;
        }
    }

    /**
     * Shows a toast and returns false when the box is unchecked; all three login paths check it,
     * while back and the agreement links do not.
     */
    private boolean checkAgree(){
        if(cbAgree.isChecked()){
            return true;
        }else
        ToastUtils.show(this,"请先同意“用户协议”和“隐私协议”");
        return false;
    }

    /***
     * 游客登录
     * */
    private void VisitLogin() {
        presenter.visitLogin();
    }

    @Override
    public int getContentViewRes() {
        return R.layout.activity_login;
    }

    @Override
    public void initView() {
        LogUtil.logd("wz", "LoginActivity onCreate initView");
        // The helper must exist before any phone-login click and before onDestroy, both of which
        // use it without a null check.
        initAliAuthHelper();
        progressDialog = new ProgressDialog(this);
        initPrivacyDialog();
    }

    private void initPrivacyDialog() {
        // The dialog appears on every launch until the user taps sure; cancel stores nothing.
        boolean readState = ConfigService.getBooleanValue("key_read_privacy",false);
        if(!readState){
            PrivacyDialog privacyDialog = new PrivacyDialog(this);
            privacyDialog.setOnPrivacyDialogClickListener(new PrivacyDialog.OnPrivacyDialogClickListener() {
                @Override
                public void onClickSure() {
                    ConfigService.saveValue("key_read_privacy",true);
                }

                @Override
                public void onClickCancel() {

                }

                @Override
                public void onClickUserAgree() {
                    ActivityUtils.goWebViewActivity(LoginActivity.this,"https://www.photo-cloud.example/userAgree","用户协议");
                }

                @Override
                public void onClickPrivacy() {
                    ActivityUtils.goWebViewActivity(LoginActivity.this,"https://www.photo-cloud.example/privacy","隐私协议");
                }
            });
            privacyDialog.show();
        }
    }

    private void initAliAuthHelper() {
        // The token listener set here is cleared in onDestroy.
        mAlicomAuthHelper = PhoneNumberAuthHelper.getInstance(this, new MyPhoneAuthTokenListener());
        AuthUIConfig uiConfig =new AuthUIConfig.Builder()

                .setNavColor(Color.WHITE)
                .setNavTextColor(getResources().getColor(R.color.dark3))
                .setNavReturnImgPath("ic_back")
                .setPrivacyState(true)
                .create();
        mAlicomAuthHelper.setAuthUIConfig(uiConfig);
    }

    private PhoneNumberAuthHelper mAlicomAuthHelper;

    @Override
    public void initData() {
        // The presenter must be attached before the two fetches, because their results come back
        // through this view.
        presenter = new LoginPresenter();
        presenter.attachView(this);
        presenter.getAuthInfo();
        presenter.getWeixinAppId();
        IntentFilter filter = new IntentFilter();
        filter.addAction(WeiXinUtil.action);
        registerReceiver(weixinReceiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.logd("wz", "LoginActivity onResume phoneLoginSuccess=" + phoneLoginSuccess);
        // A completed phone login makes a resumed instance finish instead of staying on the login
        // screen.
        if (phoneLoginSuccess) {
            finish();
        }
    }

    @Override
    public void registerToWX() {
        wxRegiestStatus = 1;
        weiXinUtil = new WeiXinUtil(this);
        weiXinUtil.regToWx();
    }

    @Override
    public void wxRegisterFail() {
        wxRegiestStatus = -1;
    }

    @Override
    public void wxLoginSuccess() {
        UmengManager.obtin().setAlias();
        ActivityUtils.goJumpToActivity(this, LoadingFileActivity.class);
        finish();
        LogUtil.logd("login", "wxLoginSuccess finish");
    }

    @Override
    public void bindUserPhone(String openid) {
        ActivityUtils.goBindPhoneActivity(this, openid, REQUEST_CODE_BIND_PHONE);
    }

    class MyPhoneAuthTokenListener implements TokenResultListener {


        @Override
        public void onTokenSuccess(String s) {
            Log.i("login", "onTokenSuccess");
            progressDialog.dismiss();
            mAlicomAuthHelper.hideLoginLoading();
            mAlicomAuthHelper.quitLoginPage();
            // The SDK result is a JSON string. Only code "600000" with a non-empty token leads to
            // presenter.phoneLogin; any other code only closes the dialog and the SDK page.
            TokenRet tokenRet = JSON.parseObject(s, TokenRet.class);
            String code = tokenRet.getCode();
            if (code.equals("600000")) {
                String token = tokenRet.getToken();
                if (!TextUtils.isEmpty(token)) {
                    presenter.phoneLogin(token);
                }
            }
        }

        @Override
        public void onTokenFailed(String s) {
            Log.i("login", "onTokenFailed:" + s);
            mAlicomAuthHelper.hideLoginLoading();
            // Only the dialog and loading are closed; the token is not requested again until the
            // user taps once more.
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                }
            });
        }
    }

    @Override
    public void getAuthSuccess(String phoneAuthApk) {
        getAuthStatus = 1;
        // The key is handed to the SDK, and status 1 lets the next phone tap request a token.
        mAlicomAuthHelper.setAuthSDKInfo(phoneAuthApk);
        LogUtil.logd("login", "getAuthSuccess");
    }

    @Override
    public void getAuthFail() {
        getAuthStatus = -1;
    }

    @Override
    public void phoneLoginSuccess() {
        UmengManager.obtin().setAlias();
        // Set before finish so the flag is seen by onResume; this instance's onDestroy resets it.
        phoneLoginSuccess = true;
        startActivity(new Intent(this, LoadingFileActivity.class));
        finish();
        LogUtil.logd("wz", "LoginActivity finish phoneLoginSuccess=" + phoneLoginSuccess);
    }

    @Override
    public void phoneLoginFail() {
        mAlicomAuthHelper.hideLoginLoading();
    }

    @Override
    public void visitLoginSuccess() {
        UmengManager.obtin().setAlias();
        ActivityUtils.goJumpToActivity(this, LoadingFileActivity.class);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the SDK listener and the receiver so neither calls into this destroyed
        // activity.
        mAlicomAuthHelper.setAuthListener(null);
        unregisterReceiver(weixinReceiver);
        phoneLoginSuccess = false;
        LogUtil.logd("wz", "LoginActivity onDestroy");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from bind-phone continues; any other result leaves the user on this
        // screen.
        if (requestCode == REQUEST_CODE_BIND_PHONE && resultCode == RESULT_OK) {
            ActivityUtils.goJumpToActivity(this, LoadingFileActivity.class);
            finish();
            LogUtil.logd("login", "onActivityResult finish");
        }
    }

    @Override
    public void showToast(String content) {
        ToastUtils.show(this, content);
    }
}
