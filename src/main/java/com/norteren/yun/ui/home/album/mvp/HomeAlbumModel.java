/*
 * Thin network model for the home album screen: each method hands the endpoint and parameter map
 * straight to the base class, creation as a POST and both list reads as GETs, with results going
 * to the given callback.
 */
package com.norteren.yun.ui.home.album.mvp;

import com.norteren.lib.net.INetCallBack;
import com.norteren.lib.net.netmodel.BaseNetModel;

import java.util.Map;

import org.json.JSONObject;

public class HomeAlbumModel extends BaseNetModel {
    public void createNewAlbum(String api, Map map, INetCallBack<JSONObject> callBack) {
        doPost(api, map, callBack);
    }
    public void getPersonalAlbum(String api, Map map, INetCallBack<JSONObject> callBack) {
        doGet(api, map, callBack);
    }

    public void getMyShareAlbumList(String api, Map map, INetCallBack<JSONObject> callBack) {
        doGet(api, map, callBack);
    }
}
