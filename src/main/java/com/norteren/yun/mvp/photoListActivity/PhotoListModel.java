/*
 * Builds request parameters for album operations and sends them through the doGet and doPost
 * helpers inherited via AllPhotoModel. Each call hands the server's JSON reply to the caller's
 * callback.
 */
package com.norteren.yun.mvp.photoListActivity;

import com.norteren.lib.net.INetCallBack;
import com.norteren.lib.net.NetApi;
import com.norteren.yun.mvp.allPhotoActivity.AllPhotoModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PhotoListModel extends AllPhotoModel {

    /**
     * Fetches one page of an album's media with a GET. pageNum is passed through unchanged, and
     * the presenter treats 1 as the first page.
     */
    public void getMediaByAlbumId(String albumId, int pageSize, int pageNum, INetCallBack<JSONObject> back) {
        Map<String, Object> params = new HashMap<>();
        params.put("albumId", albumId);
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        doGet(NetApi.GET_PHOTOS_BY_ALBUMID, params, back);
    }

    public void renameAlbum(String albumId, String title, INetCallBack<JSONObject> back) {
        Map<String, Object> params = new HashMap<>();
        params.put("albumId", albumId);
        params.put("title", title);
        doPost(NetApi.ALBUM_FIX_NAME, params, back);
    }

    public void deleteAlbum(String albumId, INetCallBack<JSONObject> back) {
        Map<String, Object> params = new HashMap<>();
        params.put("albumId", albumId);
        doPost(NetApi.ALBUM_MANAGE_DEL, params, back);
    }

    /**
     * The caller chooses the endpoint, so this one POST serves removal from both personal and
     * shared albums.
     */
    public void removePhoto(String url, Map<String, Object> params, INetCallBack callBack) {
        doPost(url, params, callBack);
    }
}
