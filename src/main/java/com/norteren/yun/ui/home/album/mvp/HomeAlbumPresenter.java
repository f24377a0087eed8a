/*
 * Presenter for the home album screen. It builds request parameter maps, calls the model or a
 * separate NetModel, and pushes the parsed results to IHomeAlbumView. When the device is offline,
 * the personal and shared album lists are served from JSON strings that ConfigService saved on the
 * last successful fetch, so the online success paths must keep writing those same keys. Album
 * creation has no offline path or cache. Personal albums reach the view as raw JSONObjects, while
 * shared albums are parsed with Gson into ShareAlbumsList items.
 */
package com.norteren.yun.ui.home.album.mvp;

import android.util.Log;

import com.google.gson.Gson;
import com.norteren.lib.config.ConfigService;
import com.norteren.lib.mvp.BasePresenter;
import com.norteren.lib.net.INetCallBack;
import com.norteren.lib.net.NetApi;
import com.norteren.lib.net.netmodel.NetModel;
import com.norteren.lib.utils.JsonUtil;
import com.norteren.yun.MyApplication;
import com.norteren.yun.entity.MediaBean;
import com.norteren.yun.entity.ShareAlbumsList;
import com.norteren.yun.enums.AlbumType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeAlbumPresenter extends BasePresenter<IHomeAlbumView, HomeAlbumModel> {
    @Override
    public HomeAlbumModel getModel() {
        return new HomeAlbumModel();
    }

    private List<MediaBean> localMediaLis;


    //创建新相册
    public void createNewAlbum(AlbumType albumType, String title) {
        // The request body carries the enum's type value and the title, and it is sent as a POST.
        Map<String, Object> map = new HashMap<>();
        map.put("albumType", albumType.type);
        map.put("title", title);
        // A failed create is logged and its error message is shown to the user.
        model.createNewAlbum(NetApi.CREATE_NEW_ALBUM, map, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                Log.i("wz", "createNewAlbum :" + jsonObject.toString());
                JSONObject data = JsonUtil.getJSONObject(jsonObject, "data");
                JsonUtil.getString(data, "id");
                // The enum is passed back with the response's data object so the view knows which
                // kind of album was just created.
                baseView.createSuccess(albumType, data);
            }

            @Override
            public void onFail(String errorMsg) {
                Log.i("wz", "createNewAlbum onFail:" + errorMsg);
                baseView.showToast(errorMsg);
            }
        });
    }

    //获取个人相册列表
    public void getPersonalAlbumList() {
        // Offline branch: it reads the items array cached by the last online success. With no
        // cache, or a cache that does not parse as an array, it returns without touching the view,
        // and any array entries that are not objects are skipped.
        if (!MyApplication.getInstance().isNetworkConnected()) {
            String cache = ConfigService.getStringValue("key_cache_person_album");
            if (cache == null) {
                return;
            }
            JSONArray jsonArray = JsonUtil.getJSONArray(cache);
            if (jsonArray == null) {
                return;
            }
            List<JSONObject> albumList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = JsonUtil.getJSONObject(jsonArray, i);
                if (jsonObject != null) {
                    albumList.add(jsonObject);
                }
            }
            baseView.updatePersonalAlbum(albumList);
            return;
        }

        Map<String, Object> map = new HashMap<>();
        // Only a fixed first page of at most 100 albums is requested, so albums beyond the
        // hundredth are not fetched.
        map.put("pageNum", 1);
        map.put("pageSize", 100);
        model.getPersonalAlbum(NetApi.GET_PRESONAL_ALBUM, map, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                Log.i("wz", NetApi.GET_PRESONAL_ALBUM);
                Log.i("wz", jsonObject.toString());
                JSONObject data = JsonUtil.getJSONObject(jsonObject, "data");
                JSONArray jsonArray = JsonUtil.getJSONArray(data, "items");
                List<JSONObject> albumList = new ArrayList<>();

                // A response without an items array gives the view an empty list and leaves the
                // earlier cache in place.
                if (jsonArray == null) {
                    if (baseView != null) {
                        baseView.updatePersonalAlbum(albumList);
                    }
                    return;
                }
                // The cache is written before the loop so the offline branch later rebuilds the
                // same list from the same array.
                ConfigService.saveValue("key_cache_person_album", jsonArray.toString());
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json = JsonUtil.getJSONObject(jsonArray, i);
                    if (json != null) {
                        albumList.add(json);
                    }
                }
                if (baseView != null) {
                    baseView.updatePersonalAlbum(albumList);
                }
            }


            @Override
            public void onFail(String errorMsg) {
                if (baseView != null) {
                    // On failure the view gets null rather than an empty list, which keeps a
                    // failure apart from a successful response with no albums.
                    baseView.updatePersonalAlbum(null);
                }
            }
        });
    }

    /**
     * Offline source for shared albums. The cache holds the whole response, not just its items as
     * the personal cache does, so the same success check and Gson parse as the online path run
     * again. No cache gives the view null, and an unsuccessful cached response gives null plus its
     * message as a toast.
     */
    private void getShareAlbumListCache() {
        String cache = ConfigService.getStringValue("key_cache_home_share_album");
        if (cache == null) {
            baseView.updateMyShareAlbum(null);
            return;
        }
        JSONObject dataJsonObject = JsonUtil.getJSONObject(cache);
        boolean success = JsonUtil.getSuccess(dataJsonObject);
        if (success) {
            ShareAlbumsList shareAlbumsList = new Gson().fromJson(dataJsonObject.toString(), ShareAlbumsList.class);
            List<ShareAlbumsList.DataBean.ItemsBean> results = shareAlbumsList.getData().getItems();
            baseView.updateMyShareAlbum(results);
        } else {
            baseView.updateMyShareAlbum(null);
            baseView.showToast(JsonUtil.getMessage(dataJsonObject));
        }
    }

    //获取我的分享列表
    public void getShareAlbumList(int pageNum, int pageSize) {
        if (!MyApplication.getInstance().isNetworkConnected()) {
            getShareAlbumListCache();
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("pageNum", pageNum);
        map.put("pageSize", pageSize);
        // A standalone NetModel carries this request instead of the presenter's model field.
        NetModel netModel = new NetModel();
        netModel.doGet(NetApi.SHARE_LIST, map, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject dataJsonObject) {
                boolean success = JsonUtil.getSuccess(dataJsonObject);
                if (success) {
                    // Only successful responses are cached, and they are stored as the full
                    // response string so getShareAlbumListCache can parse them the same way.
                    ConfigService.saveValue("key_cache_home_share_album", dataJsonObject.toString());
                    ShareAlbumsList shareAlbumsList = new Gson().fromJson(dataJsonObject.toString(), ShareAlbumsList.class);
                    List<ShareAlbumsList.DataBean.ItemsBean> results = shareAlbumsList.getData().getItems();
                    baseView.updateMyShareAlbum(results);
                } else {
                    baseView.updateMyShareAlbum(null);
                    baseView.showToast(JsonUtil.getMessage(dataJsonObject));
                }
            }

            @Override
            public void onFail(String errorMsg) {
                // A transport failure clears the list with null and shows the error text.
                baseView.updateMyShareAlbum(null);
                baseView.showToast(errorMsg);
            }
        });
    }
}
