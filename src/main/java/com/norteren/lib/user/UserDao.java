/*
 * Keeps the signed-in user's profile, id, token and refresh token in memory and mirrors each one
 * to ConfigService under fixed keys. Setters write both the field and the stored value. Getters
 * use the field and fall back to ConfigService when it is null or empty, then keep what they
 * loaded. Login state is judged by a non-empty user id alone. clear resets the fields and removes
 * the stored keys, together with some auto-upload and last-album settings.
 */
package com.norteren.lib.user;

import android.text.TextUtils;

import com.norteren.lib.config.ConfigService;
import com.norteren.lib.utils.JsonUtil;

public class UserDao {

    private static UserDao userDao;

    public static UserDao getInstance() {
        if (userDao == null) {
            userDao = new UserDao();
        }
        return userDao;
    }

    private UserInfo userInfo;

    public void saveUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        // userInfo must be non-null because getId is called on it; the id is also stored under its
        // own key, so userIsLogin works without parsing the profile JSON.
        setUserId(userInfo.getId());
        String json = JsonUtil.beanToJson(userInfo);
        ConfigService.saveValue("key_user_info", json);
    }

    public UserInfo getUserInfo() {
        if (userInfo == null) {
            String json = ConfigService.getStringValue("key_user_info");
            // If jsonToBean yields null, the field stays null and the next call reads
            // ConfigService again.
            userInfo = (UserInfo) JsonUtil.jsonToBean(json, UserInfo.class);
        }
        return userInfo;
    }

    public void setUserId(String userId) {
        this.userId = userId;
        ConfigService.saveValue("key_user_id", userId);
    }

    private String userId;

    public String getUserId() {
        // isEmpty treats null and "" alike, so an empty cached id is re-read from ConfigService on
        // every call.
        if (TextUtils.isEmpty(userId)) {
            userId = ConfigService.getStringValue("key_user_id");
        }
        return userId;
    }

    private String userName;
    private int gender;

    private String token;

    public void saveToken(String token) {
        this.token = token;
        ConfigService.saveValue("config_cookie_string", token);
    }

    public String getToken() {
        if (TextUtils.isEmpty(token)) {
            token = ConfigService.getStringValue("config_cookie_string");
        }
        return token;
    }


    private String refreshToken;

    public void saveRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
        ConfigService.saveValue("config_refresh_token", refreshToken);
    }

    public String getRefreshToken() {
        if (TextUtils.isEmpty(refreshToken)) {
            refreshToken = ConfigService.getStringValue("config_refresh_token");
        }
        return refreshToken;
    }


    public boolean userIsLogin() {
        return !TextUtils.isEmpty(getUserId());
    }

    public void clear() {
        // Nulling the fields makes later getters fall back to ConfigService, whose keys are
        // removed just below.
        userInfo = null;
        userId = null;
        token = null;
        refreshToken = null;
        ConfigService.remove("config_cookie_string");
        ConfigService.remove("config_refresh_token");
        ConfigService.remove("key_user_info");
        ConfigService.remove("key_user_id");
        ConfigService.remove("key_auto_delete_Local");
        ConfigService.remove("key_auto_upload_Local");
        ConfigService.remove("last_album_id");
        ConfigService.remove("last_album_title");

    }

}
