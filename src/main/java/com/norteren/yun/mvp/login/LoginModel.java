/*
 * Builds the parameter maps for the login requests and sends them through BaseNetModel. The WeChat
 * token request reads the appId and appSecret that WeixinDao holds, so
 * LoginPresenter.getWeixinAppId has to have stored them first. The returned token and openId then
 * feed wxLogin.
 */
package com.norteren.yun.mvp.login;

import com.norteren.lib.net.INetCallBack;
import com.norteren.lib.net.NetApi;
import com.norteren.lib.net.netmodel.BaseNetModel;
import com.norteren.yun.wxapi.WeixinDao;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginModel extends BaseNetModel {

    /**
     * 获取微信 appId
     */
    public void getWeixinAppId(INetCallBack iNetCallBack) {
        // Capacity 16 is the HashMap default; the map stays empty because the request needs no
        // parameters.
        Map map = new HashMap(16);
        doGet(NetApi.WX_GET_APPID, map, iNetCallBack);
    }

    /**
     * 用已保存的 appId、appSecret 和授权 code 向微信获取 accessToken
     */
    public void getWxAccessTokeAndLogin(String code,INetCallBack iNetCallBack){
        String appId = WeixinDao.getInstance().getAppId();
        String appSecret = WeixinDao.getInstance().getAppSecret();
        HashMap<String,Object> map = new HashMap<>(16);
        map.put("appid", appId);
        map.put("secret", appSecret);
        map.put("code", code);
        map.put("grant_type", "authorization_code");
        // Despite the method name, only the token exchange happens here; LoginPresenter chains the
        // login call on success.
        doGet("https://api.weixin.qq.com/sns/oauth2/access_token", map, iNetCallBack);
    }

    /**
     * 微信第三方登录
     * @param accessToken
     * @param openId
     * @param iNetCallBack
     */
    public void wxLogin(String accessToken, String openId ,INetCallBack iNetCallBack){
        Map<String,Object> map = new HashMap<>(16);
        map.put("accessToken",accessToken);
        map.put("thirdType",3);
        map.put("openId",openId);
        doPost(NetApi.ANDROID_URL_THIRD_LOGIN,map, iNetCallBack);
    }

    /**
     * 游客登录
     */
    public void visitLogin(INetCallBack<JSONObject> iNetCallBack){
        Map map = new HashMap();
        doPost("/user/third/auth/visitor/login", map, iNetCallBack);
    }
}
