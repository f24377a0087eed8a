package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.mobile.auth.gatewayauth.model.TokenRet;

import java.nio.charset.Charset;

/**
 * Stand-in for Aliyun phone-number auth (com.mobile.auth.gatewayauth, not served by Maven Central); the SIM and the
 * operator's sign-in service are not there. The device's phone number is the system property "yun.gateway.phone";
 * without it checkEnvAvailable() is false. getLoginToken answers on the main thread with a TokenRet JSON
 * {"code","msg","token"}: code "600000" and token = "gw-" + Base64(phone number, UTF-8, no wrap) when the number is
 * set and setAuthSDKInfo was called; otherwise onTokenFailed with code "600011" and no token. The backend gets the
 * phone number back by Base64-decoding what follows "gw-".
 */
public class PhoneNumberAuthHelper {
    private static final String CODE_SUCCESS = "600000";
    private static final String CODE_GET_TOKEN_FAIL = "600011";
    private static PhoneNumberAuthHelper instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TokenResultListener listener;
    private String authSdkInfo;
    private AuthUIConfig uiConfig;

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) instance = new PhoneNumberAuthHelper();
        instance.listener = listener;
        return instance;
    }

    private static String phoneNumber() {
        return System.getProperty("yun.gateway.phone");
    }

    public boolean checkEnvAvailable() {
        return !TextUtils.isEmpty(phoneNumber());
    }

    public void setAuthSDKInfo(String info) {
        authSdkInfo = info;
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        uiConfig = config;
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    public void getLoginToken(Context context, int timeoutMillis) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                TokenResultListener l = listener;
                if (l == null) return;
                String phone = phoneNumber();
                TokenRet ret = new TokenRet();
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(authSdkInfo)) {
                    ret.setCode(CODE_GET_TOKEN_FAIL);
                    ret.setMsg(TextUtils.isEmpty(phone) ? "no phone number" : "auth SDK info not set");
                    l.onTokenFailed(JSON.toJSONString(ret));
                } else {
                    ret.setCode(CODE_SUCCESS);
                    ret.setMsg("get token success");
                    ret.setToken("gw-" + Base64.encodeToString(phone.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP));
                    l.onTokenSuccess(JSON.toJSONString(ret));
                }
            }
        });
    }

    /** The stand-in shows no login page, so there is no loading spinner or page to close. */
    public void hideLoginLoading() {
    }

    public void quitLoginPage() {
    }
}
