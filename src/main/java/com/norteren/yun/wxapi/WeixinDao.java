/*
 * A lazily created single shared instance holds the app id and secret, which are read from and
 * saved to ConfigService under fixed keys. The values are cached in their stored encrypted form
 * and decrypted with RSAUtil using decryptKey on every getter call. Because of that, the setters
 * expect encrypted text rather than the plain value.
 */
package com.norteren.yun.wxapi;

import com.norteren.lib.config.ConfigService;
import com.norteren.lib.utils.RSAUtil;

public class WeixinDao {

	private static WeixinDao weixinDao;
	private String appid;
	private String appSecret;
	private String decryptKey = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgGDRmTTOGCoc+o3i08iWht7EIy3UUWQ3GRE4d/Nblqtxn0S8XPqB9yaLN/KEOzPzjoF+nFe6nRzNP4UBG/xeqVjlZJHHHqNEQfpdUMYvcnMk1rY5ussHKbuWVzHmERS00rRJHEjUGLTtZuQ4IpMbhcqzwnEiqsjHpoSVF400zHq/OVjS6tmKiGTQNHNjEZBh1Um+U12+C4SpdfX4BWRanTo0HoaNacUR73+qAzdqJJ7eVyeaRSUME6adA7vxZ3lBtjrLm/wn+O+RTcg807th2WK0P/2hBOFA7mn/lHh8m13vzyk3UP00pk1uI5xo0RJZfmWnZGupI57wb6m+cznBHD1GzUtSAPYkIqfsFMUGJOQFQTr+yFXUHVCqdV/xhdhUYEQ3nOUKNebi3H2JA+xrjBf3PdiV8xZg8axyPrm1IsGSpy/W6D2+tFzYYD5J4rsI1ZjYdBR0fn+kZF2TPXhe5LkM1Gn2NzH16AGJirNwMRsLwlpzmyRfe+cgCmg76Rs+YFYWIhrI+4fcYKOMRFHbufbyIPDKQIJMUnioad7AtWmyWJp7X/btK0K87M9xYHsqVp+XTyZGDeMd3gqVCurJz52YuCjl0Z8jaohF3DuqxyzUNJM6wDnJAQCCLLCoXeLVFbDnAqS6La75Geodf+juxcvXXra481EV3Nb4YRUbVgVkEMxSgncaBB6gYNnMdbyLQlq4imXq1Un816NNRGo6UqWfaS/WDVpmKS7Zk5OoqL1EBWNkTZbElEfvkrrKBVWfLq0FFpTv9Zv1epBsFERrff8vZgVji1EH/MMniA=";
	public String getAppId() {
		// The config lookup runs until a non-null value is cached; while the key is missing, each
		// call looks it up again and returns null.
		if( appid == null ){
			appid = ConfigService.getStringValue("wx_app_id");
		}

        if(appid!=null){
            // Only the encrypted text is cached, so decryption runs again on every call.
            return RSAUtil.decrypt(appid, decryptKey);
        }else{
            return null;
        }
	}

	public void setAppId(String appId) {
		this.appid = appId;
		// Saves under the same key that getAppId reads, so a later instance with an empty cache
		// gets this value.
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
		// Saves under the same key that getAppSecret reads, so it is decrypted the same way on the
		// next read.
		ConfigService.saveValue("wx_app_secret", appSecret);
	}

	public static WeixinDao getInstance(){
		if( weixinDao == null ){
			weixinDao = new WeixinDao();
		}
		return weixinDao;
	}
	
	
}
