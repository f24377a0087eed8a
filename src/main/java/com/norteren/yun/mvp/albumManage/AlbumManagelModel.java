/*
 * Thin network layer for the album management screen: each method passes the caller's URL,
 * parameter map and callback to the inherited request helpers, fetching the list by GET and
 * sending delete and share requests by POST.
 */
package com.norteren.yun.mvp.albumManage;

import com.norteren.lib.net.INetCallBack;
import com.norteren.lib.net.netmodel.BaseNetModel;

import java.util.Map;

import org.json.JSONObject;

public class AlbumManagelModel extends BaseNetModel {

    public AlbumManagelModel() {
    }

    /**
     * 相册列表
     */
    public void getAlbumList(String url, Map<String, Object> map, INetCallBack<JSONObject> iNetCallBack) {
        doGet(url, map, iNetCallBack);
    }

    /**
     * 删除相册
     */
    public void delAlbum(String url, Map<String, Object> map, INetCallBack<JSONObject> iNetCallBack) {
        doPost(url, map, iNetCallBack);
    }

    /**
     * 分享相册
     */
    public void shareAlbum(String url, Map<String, Object> map, INetCallBack<JSONObject> iNetCallBack) {
        doPost(url, map, iNetCallBack);
    }
}
