/*
 * Network calls for adding media to an album, built on the upload model base class. Both methods
 * post their params to the same NetApi.GET_UPLOAD_LIST_TOKEN endpoint through the inherited
 * doPost.
 */
package com.norteren.yun.mvp.addPhoto;

import com.norteren.lib.net.INetCallBack;
import com.norteren.lib.net.NetApi;
import com.norteren.yun.upload.BaseUploadModel;

import java.util.Map;

import org.json.JSONObject;

public class AddPhotoModel extends BaseUploadModel {

    public void addResourceToNet(Map<String, Object> params, INetCallBack<JSONObject> callBack) {
        doPost(NetApi.GET_UPLOAD_LIST_TOKEN, params, callBack);
    }

    @Override
    public void getUploadToken(Map<String, Object> params, INetCallBack callBack) {
        doPost(NetApi.GET_UPLOAD_LIST_TOKEN, params, callBack);
    }
}
