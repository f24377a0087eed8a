/*
 * Drives the login flows and reports them to LoginView. Phone login and auth-key lookup go through
 * a fresh NetModel, while the WeChat and visitor flows use LoginModel. The WeChat flow runs in a
 * fixed order: getWeixinAppId stores appId and appSecret in WeixinDao and asks the view to
 * register. Then getAccessTokenAndLogin trades the authorisation code for a token and chains
 * wxLogin. Each successful login stores the parsed UserInfo in UserDao before notifying the view.
 */
package com.norteren.yun.mvp.login;

import android.util.Log;

import com.google.gson.Gson;
import com.norteren.lib.mvp.BasePresenter;
import com.norteren.lib.net.INetCallBack;
import com.norteren.lib.net.NetApi;
import com.norteren.lib.net.netmodel.NetModel;
import com.norteren.lib.user.UserDao;
import com.norteren.lib.user.UserInfo;
import com.norteren.lib.utils.JsonUtil;
import com.norteren.lib.utils.LogUtil;
import com.norteren.yun.wxapi.WeixinDao;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginPresenter extends BasePresenter<LoginView, LoginModel> {

    @Override
    public LoginModel getModel() {
        return new LoginModel();
    }

    /**
     * 获取授权的密钥
     */
    public void getAuthInfo() {
        // Goes through a standalone NetModel rather than the presenter's model, with no parameter
        // map.
        new NetModel().doGet(NetApi.GET_AUTH_KEY, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONObject data = JsonUtil.getJSONObject(response, "data");
                // Only phoneAuthApk from the data object reaches the view.
                String phoneAuthApk = JsonUtil.getString(data, "phoneAuthApk");
                baseView.getAuthSuccess(phoneAuthApk);
                Log.i("Login", "getAuthInfo: phoneAuthApk received");
            }

            @Override
            public void onFail(String msg) {
                baseView.getAuthFail();
                LogUtil.logd("Login", msg);
            }
        });
    }

    /**
     * 手机号登录
     *
     * @param token token
     */
    public void phoneLogin(String token) {
        Map<String, Object> map = new HashMap<>(16);
        map.put("accessToken", token);
        new NetModel().doPost(NetApi.PHONE_LOGIN, map, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                Log.i("Login", "phoneLogin success");
                JSONObject data = JsonUtil.getJSONObject(response, "data");
                UserInfo userInfo = (UserInfo) JsonUtil.jsonToBean(data, UserInfo.class);
                // The user is saved before the view is told, so a handler that reads UserDao
                // already finds the new session.
                UserDao.getInstance().saveUserInfo(userInfo);
                baseView.phoneLoginSuccess();
            }

            @Override
            public void onFail(String msg) {
                LogUtil.logd("Login", msg);
                baseView.phoneLoginFail();
            }
        });
    }

    public void getWeixinAppId() {
        model.getWeixinAppId(new INetCallBack<JSONObject>() {

            @Override
            public void onSuccess(JSONObject response) {
                boolean success = JsonUtil.getBoolean(response, "success");
                // Both checks must pass to register: for example, success true with a missing data
                // object falls through to wxRegisterFail.
                if (success) {
                    JSONObject data = JsonUtil.getJSONObject(response, "data");
                    if (data != null) {
                        String appId = JsonUtil.getString(data, "appid");
                        String appSecret = JsonUtil.getString(data, "appSecret");

                        WeixinDao.getInstance().setAppId(appId);
                        WeixinDao.getInstance().setAppSecret(appSecret);

                        baseView.registerToWX();
                        // Returning here keeps a successful registration from also reporting
                        // failure.
                        return;
                    }
                }
                baseView.wxRegisterFail();
            }

            @Override
            public void onFail(String msg) {
                baseView.wxRegisterFail();
            }
        });
    }

    public void getAccessTokenAndLogin(String code) {
        model.getWxAccessTokeAndLogin(code, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                // The WeChat token response is read at top level, not under data.
                String accessToken = JsonUtil.getString(response,"access_token");
                String openId = JsonUtil.getString(response,"openid");

                // Argument order here is openId first, which the private wxLogin swaps back when
                // it calls the model.
                wxLogin(openId,accessToken);
            }

            @Override
            public void onFail(String msg) {
                LogUtil.logd("getAccessTokenAndLogin","onFail:"+msg);
                baseView.showToast(JsonUtil.getMessage(msg));
            }
        });
    }

    private void wxLogin(String openId,String accessToken){
        model.wxLogin(accessToken, openId, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                LogUtil.logd("wxLogin","success");
                JSONObject data = JsonUtil.getJSONObject(response, "data");
                // Gson maps the data object onto UserInfo here, whereas phoneLogin uses
                // JsonUtil.jsonToBean.
                UserInfo userInfo = new Gson().fromJson(data.toString(), UserInfo.class);
                UserDao.getInstance().saveUserInfo(userInfo);

                baseView.wxLoginSuccess();
            }

            @Override
            public void onFail(String msg) {
                // The failure message is parsed as JSON; when it is not JSON or has no code, the
                // failure is only logged.
                JSONObject jsonObject = JsonUtil.getJSONObject(msg);
                if (jsonObject != null && jsonObject.has("code")) {
                    int code = JsonUtil.getInt(jsonObject, "code");
                    // Only this code reaches the view, passing thirdUserId from the error's data
                    // object to bindUserPhone; any other code is just logged.
                    if (code == 20071) {
                        //微信号未绑定手机号
                        JSONObject data = JsonUtil.getJSONObject(jsonObject, "data");
                        String thirdUserId = JsonUtil.getString(data, "thirdUserId");
                        baseView.bindUserPhone(thirdUserId);
                    }
                }
                LogUtil.logd("wxLogin","onFail:"+msg);
            }
        });
    }

    /**
     * 游客登录
     */
    public void visitLogin() {
        // The visitor login sends an empty body and, like wxLogin, saves the returned user before
        // calling visitLoginSuccess.
        model.visitLogin(new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONObject data = JsonUtil.getJSONObject(response, "data");
                UserInfo userInfo = new Gson().fromJson(data.toString(), UserInfo.class);
                UserDao.getInstance().saveUserInfo(userInfo);

                baseView.visitLoginSuccess();
            }

            @Override
            public void onFail(String msg) {
                // JsonUtil.getMessage turns the failure text into the toast message, as in
                // getAccessTokenAndLogin.
                baseView.showToast(JsonUtil.getMessage(msg));
            }
        });
    }
}
