/*
 * Runs the home screen's requests, stores their results locally, then notifies the attached view.
 * User info is saved to UserDao before setUserInfo is called. The app id and secret come from the
 * WeixinDao cache, or are fetched and cached, and are registered for sharing. Version data is
 * handed to the view unchanged. A failed token refresh sends the view to login. The media sync
 * pages through the cloud list, saving each page and requesting the next from the callback, with
 * pageNum as the shared cursor.
 */
package com.norteren.yun.ui.home;

import android.util.Log;

import com.norteren.lib.config.ConfigService;
import com.norteren.lib.mvp.BasePresenter;
import com.norteren.lib.net.INetCallBack;
import com.norteren.lib.net.NetApi;
import com.norteren.lib.net.netmodel.NetModel;
import com.norteren.lib.user.UserDao;
import com.norteren.lib.user.UserInfo;
import com.norteren.lib.utils.JsonUtil;
import com.norteren.lib.utils.LogUtil;
import com.norteren.yun.dao.MediaManager;
import com.norteren.yun.entity.MediaBean;
import com.norteren.yun.push.UmengManager;
import com.norteren.yun.wxapi.WeixinDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomePresenter extends BasePresenter<IHomeView, HomeModel> {
    @Override
    public HomeModel getModel() {
        // Returns a fresh HomeModel; the requests below go through the inherited model.
        return new HomeModel();
    }

    public void getUserInfo() {
        // Empty params; 16 is only the initial capacity.
        Map map = new HashMap(16);
        model.getUserInfo(NetApi.ANDROID_URL_USER_INFO, map, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                Log.i("wz", "userInfo:" + result.toString());
                // The data object is parsed and saved only when the success flag is true;
                // otherwise nothing reaches the view.
                if (JsonUtil.getBoolean(result, "success")) {
                    UserInfo userInfo = JsonUtil.jsonToBean(JsonUtil.getJSONObject(result, "data"), UserInfo.class);
                    UserDao.getInstance().saveUserInfo(userInfo);
                    // The response may arrive after detachView, so the view is checked first.
                    if (baseView != null) {
                        baseView.setUserInfo(userInfo);
                    }
                }
            }

            @Override
            public void onFail(String error) {
                Log.i("wz", "userInfo:" + error);
            }
        });
    }

    public void getWeixinAppId() {
        // A cached app id skips the request; null means the values have not been fetched yet.
        if (WeixinDao.getInstance().getAppId() != null) {
            String appId = WeixinDao.getInstance().getAppId();
            String appSecret = WeixinDao.getInstance().getAppSecret();

            UmengManager.obtin().addWXPlatformToUM(appId, appSecret);
            return;
        }

        NetModel netModel = new NetModel();
        netModel.doGet(NetApi.WX_GET_APPID, new HashMap(16), new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                if (JsonUtil.getBoolean(result, "success")) {
                    JSONObject jsonObject = JsonUtil.getJSONObject(result, "data");
                    // The values are cached only when data is present, so the next call then skips
                    // the network.
                    if (jsonObject != null) {
                        String appId = JsonUtil.getString(jsonObject, "appid");
                        String appSecret = JsonUtil.getString(jsonObject, "appSecret");
                        UmengManager.obtin().addWXPlatformToUM(appId, appSecret);
                        WeixinDao.getInstance().setAppId(appId);
                        WeixinDao.getInstance().setAppSecret(appSecret);
                    }

                }
            }

            @Override
            public void onFail(String error) {

            }
        });
    }


    //检测更新
    public void getAppVersion() {
        // Common params from the base presenter; the path is relative to the API host.
        Map map = getParamMap();
        String url = "/user/common/cdn/version";
        model.doGet(url, map, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // The data object is passed on as is; the view compares its version with the
                // installed one.
                JSONObject data = JsonUtil.getJSONObject(result, "data");
                if (baseView != null) {
                    baseView.getAppVersionSuccess(data);
                }
            }

            @Override
            public void onFail(String error) {

            }
        });
    }


    /**
     * 刷新用户token
     */
    public void refreshUserToken() {
        // The stored refresh token is sent along with the common params.
        String RefreshToken = UserDao.getInstance().getRefreshToken();
        Map map = getParamMap();
        map.put("refreshToken", RefreshToken);
        model.doPost("/user/auth/refreshToken", map, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                LogUtil.logd("home", "刷新token成功");
            }

            @Override
            public void onFail(String error) {
                LogUtil.logd("home", "刷新token失败:" + error);
                // On failure the user is told the login has expired and is sent to the login
                // screen.
                baseView.showToast("登陆失效，请重新登陆");
                baseView.goLogin();
            }
        });
    }


    /**
     * Page cursor starts at 0 and is incremented per page. It is reset to 0 once the last page
     * is reached, so a later call starts from the first page.
     */
    private int pageNum;

    public void getMediaListAtTime() {
        // Time of the last complete sync; 0 means there has been none, so the current time is
        // used.
        long time = ConfigService.getLongValue("key_media_update_time");
        if (time == 0) {
            time = System.currentTimeMillis();
        }
        Map<String, Object> map = new HashMap<>();
        map.put("pageNum", pageNum);
        // Example: with 450 items at 200 per page, pages 0, 1 and 2 are fetched, the last holding
        // 50.
        map.put("pageSize", 200);
        map.put("timestamp", time);
        NetModel netModel = new NetModel();
        netModel.doGet(NetApi.GET_ALL_PHOTO_LIST, map, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                List<MediaBean> mList = new ArrayList<>();
                JSONObject jsonObject = JsonUtil.getJSONObject(result, "data");
                JSONArray items = JsonUtil.getJSONArray(jsonObject, "items");
                int totalCount = JsonUtil.getInt(jsonObject, "totalCount");
                boolean hasNextPage = JsonUtil.getBoolean(jsonObject, "hasNextPage");
                // Missing items end the sync without resetting pageNum or the saved time.
                if (items == null) {
                    return;
                }
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item1 = JsonUtil.getJSONObject(items, i);
                    mList.add(new MediaBean(item1));
                }
                // Each page is saved before the next one is requested.
                MediaManager.saveCouldMedia(mList);
                if (hasNextPage) {
                    pageNum++;
                    // Recursing from the callback fetches the pages one after another. The
                    // timestamp stays the same across the run because it is only saved at the end.
                    getMediaListAtTime();
                } else {
                    // The cursor is reset so the next sync starts again from page 0.
                    pageNum = 0;
                    if (items.length() > 0) {
                        // The time is saved only when the last page has items, so an empty final
                        // page keeps the previous timestamp.
                        ConfigService.saveValue("key_media_update_time", System.currentTimeMillis());
                    }
                }

            }

            @Override
            public void onFail(String error) {
                // Failure is only logged; pageNum keeps its value, so the next call resumes from
                // that page.
                Log.i("Loading", NetApi.GET_ALL_PHOTO_LIST);
                Log.i("Loading", error);

            }
        });
    }


}
