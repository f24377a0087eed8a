/*
 * Asks the server for upload slots for a post of shared-album media. It splits the selection into
 * items already on the cloud, which are sent as a comma-joined id list, and local files, which are
 * described in a JSON array. From the reply it marks each local bean as on the cloud. Beans that
 * get an upload address are wrapped as FileBeans and handed to UploadManager, and the rest go to
 * syncMediaDao. Results reach the screen through SharePublishView.
 */
package com.norteren.yun.activity.shareAlbum;

import android.text.TextUtils;

import com.norteren.lib.mvp.IBaseView;
import com.norteren.lib.net.INetCallBack;
import com.norteren.lib.net.NetApi;
import com.norteren.lib.net.netmodel.NetModel;
import com.norteren.lib.utils.JsonUtil;
import com.norteren.yun.entity.FileBean;
import com.norteren.yun.entity.MediaBean;
import com.norteren.yun.upload.BaseUploadModel;
import com.norteren.yun.upload.BaseUploadPresenter;
import com.norteren.yun.upload.UploadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SharePublishPresenterVM extends BaseUploadPresenter<SharePublishPresenterVM.SharePublishView, SharePublishPresenterVM.SharePublishModel> {


    /**
     * Returns a new model on every call; getUploadTokenList does not use it, because it posts
     * through its own NetModel.
     */
    @Override
    public SharePublishPresenterVM.SharePublishModel getModel() {
        return new SharePublishPresenterVM.SharePublishModel();
    }

    public class SharePublishModel extends BaseUploadModel {


        @Override
        public void getUploadToken(Map<String, Object> paramsMap, INetCallBack callBack) {
            doPost(NetApi.GET_UPLOAD_LIST_TOKEN, paramsMap, callBack);
        }
    }

    /**
     * Stops at the first local file over the size limit, after showing a toast, and sends no
     * request in that case.
     */
    public void getUploadTokenList(List<MediaBean> mediaList, String content, String albumId) {
        // 获取 端侧id和mediaBean的关系
        final Map<String, MediaBean> idBeanMap = new HashMap<>();
        //已上传到服务器的id
        StringBuilder imgIds = new StringBuilder();
        JSONArray jsonArray = new JSONArray();
        for (MediaBean mediaBean : mediaList) {
            // Items already on the cloud are identified only by mediaId, so no file size check or
            // JSON entry is made for them.
            if (mediaBean.onCloud) {
                //如果已经上传到服务器了，就加入到imgIds
                imgIds.append(mediaBean.mediaId).append(",");
            } else {
                long fileSize = new File(mediaBean.mediaPath).length();
                // Two 10-bit shifts turn bytes into whole mebibytes, truncating the remainder. A
                // 300.9 MiB file counts as 300 and passes, while 301 MiB fails the over-300 test.
                fileSize = fileSize >> 10 >> 10;
                if (fileSize > 300) {
                    baseView.showToast("单个文件小于300M才能上传哦");
                    return;
                }
                JSONObject jsonObject = new JSONObject();
                JsonUtil.put(jsonObject, "mediaType", mediaBean.mediaType);
                JsonUtil.put(jsonObject, "fileExt", mediaBean.fileExt);
                JsonUtil.put(jsonObject, "fileId", mediaBean.fileId);
                JsonUtil.put(jsonObject, "fileTime", mediaBean.fileTime);
                jsonArray.put(jsonObject);
                // Keyed by fileId so each reply entry can be matched back to its bean; two beans
                // sharing a fileId would leave only the later one.
                idBeanMap.put(mediaBean.fileId, mediaBean);
            }
        }
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("fileJson", jsonArray.toString());
        paramsMap.put("albumId", albumId);
        // Each id is followed by a comma, so two cloud items with ids a and b give "a,b," and no
        // cloud items give an empty string.
        paramsMap.put("resourceIds", imgIds.toString());
        paramsMap.put("messageTitle", content);
        INetCallBack callBack = new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                JSONArray jsonArray = JsonUtil.getJSONArray(data, "data");
                if (jsonArray != null) {
                    List<FileBean> resultList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject item = JsonUtil.getJSONObject(jsonArray, i);
                        String resourceId = JsonUtil.getString(item, "resourceId");
                        String uploadAddress = JsonUtil.getString(item, "uploadAddress");
                        String uploadAuth = JsonUtil.getString(item, "uploadAuth");
                        String fileId = JsonUtil.getString(item, "fileId");
                        String mediaUrl = JsonUtil.getString(item, "mediaUrl");
                        // The reply is matched back to the local bean by the fileId sent in the
                        // request, and the bean is updated in place with the server's id and URL.
                        MediaBean bean = idBeanMap.get(fileId);
                        bean.mediaId = resourceId;
                        bean.mediaUrl = mediaUrl;
                        bean.onCloud = true;

                        // Only entries that carry an upload address need the file sent. Those
                        // beans are removed from the map, so the map then holds just the entries
                        // without an address.
                        if (!TextUtils.isEmpty(uploadAddress)) {
                            FileBean fileBean = new FileBean(bean);
                            fileBean.uploadAddress = uploadAddress;
                            fileBean.uploadAuth = uploadAuth;
                            fileBean.albumId = albumId;
                            resultList.add(fileBean);
                            idBeanMap.remove(fileId);
                        }
                    }
                    syncMediaDao(idBeanMap);

                    // The screen is told the outcome before the upload starts, with true when at
                    // least one file is queued and false when nothing needs sending.
                    if (resultList.size() > 0) {
                        if (baseView != null) {
                            baseView.publishComplete(true);
                        }
                        UploadManager.INSTANCE.startUpload(resultList, true);
                    } else {
                        if (baseView != null) {
                            baseView.publishComplete(false);
                        }
                    }
                } else {
                    if (baseView != null) {
                        baseView.publishComplete(false);
                    }
                }
            }

            @Override
            public void onFail(String msg) {
                if (baseView == null) return;
                baseView.dismissProgress();
                baseView.showToast(msg);
            }
        };
        new NetModel().doPost(NetApi.GET_UPLOAD_LIST_TOKEN, paramsMap, callBack);
    }

    /**
     * Callbacks the presenter uses in addition to the base view contract, such as showToast.
     */
    public interface SharePublishView extends IBaseView {

        void publishComplete(boolean success);

        void dismissProgress();
    }
}
