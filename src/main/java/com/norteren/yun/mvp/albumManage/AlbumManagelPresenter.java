/*
 * Turns album management actions into network calls and routes the results back to the view. Each
 * public method builds a parameter map and hands it to the model with a fixed endpoint. Each
 * callback then hides the loading indicator and reports success or failure to the view. Every
 * callback first checks that the view is still attached, since the response can arrive after it is
 * gone. Delete and share show the loading indicator before sending; on failure they also call
 * setNoViewVisibility with VISIBLE and report false.
 */
package com.norteren.yun.mvp.albumManage;

import android.view.View;

import com.norteren.lib.mvp.BasePresenter;
import com.norteren.lib.net.INetCallBack;
import com.norteren.lib.net.NetApi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AlbumManagelPresenter extends BasePresenter<IAlbumManagelView, AlbumManagelModel> {

    public AlbumManagelPresenter() {
    }

    @Override
    public AlbumManagelModel getModel() {
        // Returns a fresh model each time it is called.
        return new AlbumManagelModel();
    }

    /**
     * 相册列表
     */
    public void getAlbumData(int pageNum, int pageSize) {
        // Paging values are sent unchanged as pageNum and pageSize; the raw response object goes
        // to the view, which parses it.
        Map<String, Object> map = new HashMap<>();
        map.put("pageNum", pageNum);
        map.put("pageSize", pageSize);
        model.getAlbumList(NetApi.ALBUM_MANAGE_LIST, map, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (baseView == null)
                    return;
                baseView.setLoadingVisibility(View.GONE);
                baseView.getAlbumListSuccess(jsonObject);
            }

            @Override
            public void onFail(String message) {
                if (baseView == null)
                    return;
                baseView.setLoadingVisibility(View.GONE);
                baseView.getAlbumListFail(message);
            }
        });
    }

    /**
     * 删除相册
     */
    public void delAlbumMessage(String albumId) {
        baseView.setLoadingVisibility(View.VISIBLE);
        Map<String, Object> map = new HashMap<>();
        map.put("albumId", albumId);
        // The view receives only a boolean; the body of a successful delete response is not read.
        model.delAlbum(NetApi.ALBUM_MANAGE_DEL, map, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (baseView == null)
                    return;
                baseView.setLoadingVisibility(View.GONE);
                baseView.delAlbum(true);
            }

            @Override
            public void onFail(String message) {
                if (baseView == null)
                    return;
                baseView.setLoadingVisibility(View.GONE);
                baseView.setNoViewVisibility(View.VISIBLE);
                baseView.delAlbum(false);
            }
        });
    }

    /**
     * 分享相册
     */
    public void shareAlbum(String albumId) {
        baseView.setLoadingVisibility(View.VISIBLE);
        Map<String, Object> map = new HashMap<>();
        map.put("albumId", albumId);
        // type is sent as the fixed value 2 with every share request.
        map.put("type", 2);
        model.shareAlbum(NetApi.ALBUM_MANAGE_SHARE, map, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (baseView == null)
                    return;
                baseView.setLoadingVisibility(View.GONE);
                baseView.shareAlbum(true);
            }

            @Override
            public void onFail(String message) {
                if (baseView == null)
                    return;
                baseView.setLoadingVisibility(View.GONE);
                baseView.setNoViewVisibility(View.VISIBLE);
                baseView.shareAlbum(false);
            }
        });
    }
}
