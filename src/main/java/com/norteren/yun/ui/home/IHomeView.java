/*
 * Callbacks through which HomePresenter delivers user info and version data, or sends the screen
 * to login.
 */
package com.norteren.yun.ui.home;

import com.norteren.lib.mvp.IBaseView;
import com.norteren.lib.user.UserInfo;

import org.json.JSONObject;

public interface IHomeView extends IBaseView {

    void setUserInfo(UserInfo userInfo);

    void getAppVersionSuccess(JSONObject jsonObject);

    void goLogin();
}
