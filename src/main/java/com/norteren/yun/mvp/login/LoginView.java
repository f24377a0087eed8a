package com.norteren.yun.mvp.login;

import com.norteren.lib.mvp.IBaseView;

public interface LoginView extends IBaseView {

    /**
     * 登录成功
     */
    void phoneLoginSuccess();

    /**
     * 登录失败
     */
    void phoneLoginFail();

    /**
     * 获取授权keys 成功
     */
    void getAuthSuccess(String phoneAuthApKey);

    /**
     * 获取授权keys 失败
     */
    void getAuthFail();

    /**
     * 注册到微信
     */
    void registerToWX();

    /**
     * 微信注册失败
     */
    void wxRegisterFail();

    /**
     * 微信登录成功
     */
    void wxLoginSuccess();

    /**
     * 微信号未与手机号绑定
     * @param thridUserId 微信第三方用户ID
     */
    void bindUserPhone(String thridUserId);

    /**
     * 游客登录
     */
    void visitLoginSuccess();
}
