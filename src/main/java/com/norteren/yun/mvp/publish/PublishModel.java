/*
 * A network model for publishing. Both calls take the endpoint from the caller and pass the
 * parameters and callback straight to BaseNetModel's GET or POST helper.
 */
package com.norteren.yun.mvp.publish;

import com.norteren.lib.net.INetCallBack;
import com.norteren.lib.net.netmodel.BaseNetModel;

import java.util.Map;

import org.json.JSONObject;

public class PublishModel extends BaseNetModel {
    public PublishModel() {
        super();
    }

    public void getMyShareAlbumList(String url, Map<String, Object> params, INetCallBack<JSONObject> callBack) {
        doGet(url, params, callBack);
    }

    public void getUploadAuthAndAddress(String url, Map<String,Object> params, INetCallBack callBack) {
        doPost(url, params, callBack);
    }
}
