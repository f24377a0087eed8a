/*
 * Network model for the home screen: it fetches user info by GET and creates albums by POST,
 * passing the caller's URL, params and callback straight to the base model.
 */
package com.norteren.yun.ui.home;

import com.norteren.lib.net.INetCallBack;
import com.norteren.lib.net.netmodel.BaseNetModel;

import java.util.Map;

public class HomeModel extends BaseNetModel {

    public void getUserInfo(String url, Map map, INetCallBack callBack) {
        doGet(url, map, callBack);
    }

    public void createNewAlbum(String url, Map map, INetCallBack callBack) {
        doPost(url, map, callBack);
    }
}
