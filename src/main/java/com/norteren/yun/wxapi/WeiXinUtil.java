/*
 * Wraps the SDK calls that start a WeChat login. regToWx creates and registers the API object with
 * the app id from WeixinDao, and isWXAppInstalledAndSupported and sendAuth use that object, so
 * regToWx must run before them. The login result arrives in WXEntryActivity, which rebroadcasts
 * the code under action and WX_CODE.
 */
package com.norteren.yun.wxapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeiXinUtil {

	private static final String TAG = "WeiXinUtil";
	public static String action = "jike.action.login.weixin";// 登录结果广播的 action
	public static String WX_CODE = "weixin_code";
	private Context mContext;

	/**
	 * Static, so the id from the last regToWx call on any instance is the one kept.
	 */
	private static String appId;
	private IWXAPI api;

	public WeiXinUtil(Context mContext){
		this.mContext = mContext;
	}

	public void regToWx(){
		appId = WeixinDao.getInstance().getAppId();
		api = WXAPIFactory.createWXAPI(mContext, appId, true);
		api.registerApp(appId);
	}

	// 解除与微信绑定
	public void unRegisterFromWx(){
		if( api != null ){
			api.unregisterApp();
		}

	}
	
	// 判断微信是否已安装
	public boolean isWXAppInstalledAndSupported(){
		return api.isWXAppInstalled();
	}

	// 微信认证
	public void sendAuth(){
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		// Appending the current time in milliseconds makes the state value different for each
		// request.
		req.state = "jike_wx_auth_" + System.currentTimeMillis();
		api.sendReq(req);
	}
	
	private String buildTransaction(final String type) {  
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type   
                + System.currentTimeMillis();  
    }

}
