/*
 * Network layer for the photo screen. Delete, share-token and upload-token requests pass a
 * parameter map to doPost on an endpoint. Downloads start a DownloadTask over a media list. Every
 * result comes back only through the supplied callback or listener.
 */
package com.norteren.yun.mvp.allPhotoActivity;

import com.norteren.lib.net.INetCallBack;
import com.norteren.lib.net.NetApi;
import com.norteren.lib.net.netmodel.BaseNetModel;
import com.norteren.yun.entity.MediaBean;
import com.norteren.yun.server.DownloadTask;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AllPhotoModel extends BaseNetModel {
    /**
     * 删除媒体
     */
    public void deleteMedias(String deleteMediaList, Map mediaMap, INetCallBack callBack) {
        // Unlike the other requests, the endpoint here is passed in by the caller instead of being
        // fixed in this method.
        doPost(deleteMediaList, mediaMap, callBack);
    }

    /**
     * 分享
     */

    public void getShareToken(Map params, INetCallBack<JSONObject> callBack) {
        doPost(NetApi.SHARE_GET_SHARE_MEDIA_TOKEN, params, callBack);
    }

    public void getUploadToken(Map mediaMap, INetCallBack<JSONObject> callBack) {
        doPost(NetApi.GET_UPLOAD_LIST_TOKEN, mediaMap, callBack);
    }

    /**
     * 下载
     */
    public void downloadMedia(List<MediaBean> fileBeans, DownloadTask.OnDownLoadListener onDownLoadListener) {
        // A new task is created for each call, so separate downloads run with their own listener.
        new DownloadTask(onDownLoadListener).execute(fileBeans);
    }

}
