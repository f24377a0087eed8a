package com.norteren.yun.wxapi;

import com.norteren.lib.config.ConfigService;
import com.norteren.lib.utils.RSAUtil;

/**
 * One instance per process, created on the first getInstance call.
 */
public class WeixinDao {

	private static WeixinDao weixinDao;
	private String appid;
	private String appSecret;
	private String decryptKey = "RSA_PRIVATE_KEY_PLACEHOLDER";
	/**
	 * The stored value is cached encrypted and decrypted on every call. Returns null when nothing
	 * is stored.
	 */
	public String getAppId() {
		if( appid == null ){
			appid = ConfigService.getStringValue("wx_app_id");
		}

        if(appid!=null){
            return RSAUtil.decrypt(appid, decryptKey);
        }else{
            return null;
        }
	}

	/**
	 * Expects the encrypted form, since getAppId decrypts it. The value is also persisted.
	 */
	public void setAppId(String appId) {
		this.appid = appId;
		ConfigService.saveValue("wx_app_id", appId);
	}

	public String getAppSecret() {
		if( appSecret == null ){
			appSecret = ConfigService.getStringValue("wx_app_secret");
		}
		if(appSecret!=null) {
            return  RSAUtil.decrypt(appSecret, decryptKey);
        }else{
		    return null;
        }
	}

	public void setAppSecret(String appSecret) {
		this.appSecret = appSecret;
		ConfigService.saveValue("wx_app_secret", appSecret);
	}

	public static WeixinDao getInstance(){
		if( weixinDao == null ){
			weixinDao = new WeixinDao();
		}
		return weixinDao;
	}
	
	
}
