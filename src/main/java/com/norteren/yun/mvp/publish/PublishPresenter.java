/*
 * Uploads local media through the Alibaba VOD upload client. It first asks the server for per-file
 * upload auth and address, matches the reply entries to the selected files by fileId, and then
 * starts the client. The client's callback supplies each file's credentials as that file starts
 * and counts successes. When the count reaches the number of selected files, it deletes the local
 * files (always on Android 10 and later, otherwise unless a save setting is on), requests a
 * refresh of shared home albums, and notifies the view on the UI thread. selectedFiles and
 * uploadCount are shared between the request callbacks and the upload callback; each new batch
 * clears both the file list and the client's queue. The presenter also loads the user's shared
 * albums for selection.
 */
package com.norteren.yun.mvp.publish;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.sdk.android.vod.upload.VODUploadCallback;
import com.alibaba.sdk.android.vod.upload.VODUploadClientImpl;
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;
import com.norteren.lib.config.ConfigService;
import com.norteren.lib.mvp.BasePresenter;
import com.norteren.lib.net.INetCallBack;
import com.norteren.lib.net.NetApi;
import com.norteren.lib.notify.NotifyManager;
import com.norteren.lib.thread.ThreadUtils;
import com.norteren.lib.utils.JsonUtil;
import com.norteren.lib.utils.LogUtil;
import com.norteren.yun.MyApplication;
import com.norteren.yun.entity.FileBean;
import com.norteren.yun.entity.MediaBean;
import com.norteren.yun.enums.AlbumType;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PublishPresenter extends BasePresenter<PublishView, PublishModel> {
    /**
     * Files of the current batch. Each FileBean carries its MediaBean and, once the server
     * replies, its uploadAuth and uploadAddress. The list is rebuilt by every uploadMedia or
     * publishToAlbum call.
     */
    private List<FileBean> selectedFiles;
    /**
     * Counts successful uploads in the current batch. It is reset to zero just before the client
     * starts and compared with selectedFiles.size() to detect the end of the batch.
     */
    private int uploadCount;
    private String TAG = "PublishPresenter";
    private VODUploadClientImpl uploadClient;

    public PublishPresenter() {
        super();
        // initUpload runs in the constructor so that selectedFiles and uploadClient exist before
        // any upload method is called.
        initUpload();
    }

    @Override
    public PublishModel getModel() {
        return new PublishModel();
    }

    private void initUpload() {
        selectedFiles = new ArrayList<>();
        final VODUploadCallback callback = new VODUploadCallback() {
            @Override
            public void onUploadSucceed(UploadFileInfo info) {
                super.onUploadSucceed(info);
                LogUtil.logd("publish", "onUploadSucceed");
                // Only successes advance the count, so a batch of 3 finishes on the third success.
                // Failed uploads go to the superclass handler and are not counted.
                uploadCount++;
                if (uploadCount == selectedFiles.size()) {
                    deleteFiles(selectedFiles);
                    // Asks NotifyManager to refresh home albums of the shared type.
                    NotifyManager.refreshHomeAlbum(AlbumType.SHARE.type,1000L);
                    if (baseView != null) {
                        // ThreadUtils.runOnUiThread makes publishFinish run on the UI thread,
                        // whatever thread delivered the upload callback.
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                baseView.publishFinish();
                            }
                        });
                    }
                }
            }

            @Override
            public void onUploadFailed(UploadFileInfo info, String code, String message) {
                super.onUploadFailed(info, code, message);
            }

            @Override
            public void onUploadProgress(UploadFileInfo info, long uploadedSize, long totalSize) {
                super.onUploadProgress(info, uploadedSize, totalSize);
            }

            @Override
            public void onUploadTokenExpired() {
                super.onUploadTokenExpired();
            }

            @Override
            public void onUploadRetry(String code, String message) {
                super.onUploadRetry(code, message);
            }

            @Override
            public void onUploadRetryResume() {
                super.onUploadRetryResume();
            }

            @Override
            public void onUploadStarted(UploadFileInfo info) {
                // When the client starts a file, the matching FileBean is found by comparing its
                // mediaPath with the file path, and its auth and address are handed to the client.
                // A file with no match gets no credentials.
                for (FileBean fileBean : selectedFiles) {
                    if (fileBean.getMediaBean().mediaPath.equals(info.getFilePath())) {
                        uploadClient.setUploadAuthAndAddress(info, fileBean.uploadAuth, fileBean.uploadAddress);
                        break;
                    }
                }
            }
        };
        // Created once per presenter with the application context and bound to the callback above.
        // Later batches reuse it after clearFiles.
        uploadClient = new VODUploadClientImpl(MyApplication.getInstance());
        uploadClient.init(callback);
    }

    /**
     * 删除文件
     */
    private void deleteFiles(List<FileBean> files) {
        for (FileBean fileBean : files) {
            // Deletes by FileBean.filePath rather than by the MediaBean's mediaPath used for
            // uploading.
            File file = new File(fileBean.filePath);
            if(file.exists()){
                // On API 29 (Android 10) and later the file is deleted whatever
                // config_record_save_photo says. On older versions it is kept when that setting is
                // true.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    LogUtil.logd("publish", "10.0 delete");
                    file.delete();
                } else {
                    boolean isSave = ConfigService.getBooleanValue("config_record_save_photo");
                    if (!isSave) {
                        LogUtil.logd("publish", "delete");
                        file.delete();
                    }
                }
            }
        }
    }

    /**
     * Fetches only the first page of at most 100 shared albums. Albums beyond that are not
     * requested.
     */
    public void getMyShareAlbumList() {
        Map<String, Object> params = new HashMap<>();
        params.put("pageNum", 1);
        params.put("pageSize", 100);
        model.getMyShareAlbumList(NetApi.GET_SHARE_SELECT_LIST, params, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                if (baseView == null) return;
                JSONObject data = JsonUtil.getJSONObject(response, "data");
                JSONArray items = JsonUtil.getJSONArray(data, "items");
                List<JSONObject> list = new ArrayList<>();
                // A missing items array still binds an empty list, so the view always gets a list
                // on success. Null entries are skipped.
                if (items == null) {
                    baseView.bindDataAlbumDialog(list);
                    return;
                }
                for (int i = 0; i < items.length(); i++) {
                    JSONObject object = JsonUtil.getJSONObject(items, i);
                    if (object != null) {
                        list.add(object);
                    }
                }
                baseView.bindDataAlbumDialog(list);
            }

            @Override
            public void onFail(String message) {
                // Failure is only logged; the view is not told.
                LogUtil.logd("PublishPresenter", message);
            }
        });
    }

    /**
     * Starts a plain backup upload. If any file's size in whole MiB exceeds 300, the whole call
     * returns before credentials are requested. The files already added stay in selectedFiles and
     * nothing uploads.
     */
    public void uploadMedia(List<MediaBean> medias) {
        uploadClient.clearFiles();
        selectedFiles.clear();
        JSONArray fileArray = new JSONArray();
        for (MediaBean mediaBean : medias) {
            File file = new File(mediaBean.mediaPath);
            // Integer division truncates: a 300.9 MiB file gives 300 and passes, while a 301 MiB
            // file gives 301 and stops the call. A missing file has length 0 and passes.
            long size = file.length() / 1024 / 1024;
            if (size > 300) {
                return;
            }
            FileBean fileBean = new FileBean(mediaBean);
            selectedFiles.add(fileBean);

            // Per-file metadata sent to the server. Its fileId is how each reply entry is matched
            // back to its FileBean.
            JSONObject object = new JSONObject();
            JsonUtil.put(object, "mediaType", mediaBean.mediaType);
            JsonUtil.put(object, "fileExt", mediaBean.fileExt);
            JsonUtil.put(object, "fileId", mediaBean.fileId);
            JsonUtil.put(object, "fileTime", mediaBean.fileTime);
            fileArray.put(object);
        }
        getUploadAuthAndAddress(fileArray);
    }

    /**
     * 获取上传信息
     */
    private void getUploadAuthAndAddress(JSONArray fileArray) {
        Map<String, Object> params = new HashMap<>();
        params.put("fileJson", fileArray.toString());
        model.getUploadAuthAndAddress(NetApi.GET_UPLOAD_LIST_TOKEN, params, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                JSONArray array = JsonUtil.getJSONArray(json, "data");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = JsonUtil.getJSONObject(array, i);
                        String resourceId = JsonUtil.getString(object, "resourceId");
                        String uploadAddress = JsonUtil.getString(object, "uploadAddress");
                        String uploadAuth = JsonUtil.getString(object, "uploadAuth");
                        String fileId = JsonUtil.getString(object, "fileId");
                        JsonUtil.getString(object, "mediaUrl");
                        for (FileBean fileBean : selectedFiles) {
                            // Each reply entry is matched to the first selected file with the same
                            // fileId. equals is called on the local fileId, so that value must be
                            // non-null.
                            if (!fileBean.getMediaBean().fileId.equals(fileId)) continue;
                            fileBean.uploadAddress = uploadAddress;
                            fileBean.uploadAuth = uploadAuth;
                            // The server's resourceId becomes the media's mediaId.
                            fileBean.getMediaBean().mediaId = resourceId;

                            String path = fileBean.getMediaBean().mediaPath;
                            VodInfo vodInfo = new VodInfo();
                            vodInfo.setTitle("备份");
                            vodInfo.setDesc(path);
                            // In this flow a file is queued with the client only once its
                            // credentials arrive, so a selected file with no reply entry is never
                            // uploaded.
                            uploadClient.addFile(path, vodInfo);
                            break;
                        }
                    }
                    // The counter is reset right before start, so each batch counts from zero.
                    uploadCount = 0;
                    uploadClient.start();
                }
            }

            @Override
            public void onFail(String message) {
                // Failure is only logged: the client is not started and the view is not told.
                LogUtil.logd(TAG, message);
            }
        });
    }

    /**
     * 发布到阿里云
     */
    public void publishToAlbum(ArrayList<MediaBean> medias, String albumId, String albumTitle) {
        // Unlike uploadMedia, each file is queued with the client inside the loop, and the reply
        // only fills in auth, address and mediaId, which onUploadStarted then supplies per file.
        uploadClient.clearFiles();
        selectedFiles.clear();
        JSONArray fileArray = new JSONArray();
        for (MediaBean mediaBean : medias) {
            FileBean fileBean = new FileBean(mediaBean);
            // The FileBean is added before the size check, so a file over 300 MiB is left in
            // selectedFiles when the call returns.
            selectedFiles.add(fileBean);

            String path = mediaBean.mediaPath;
            File file = new File(path);
            file.exists();
            // Same whole-MiB truncation as in uploadMedia: the call returns on the first file
            // whose result is above 300.
            long size = file.length() / 1024 / 1024;
            if (size > 300) {
                return;
            }
            VodInfo vodInfo = new VodInfo();
            vodInfo.setTitle("备份");
            vodInfo.setDesc(path);
            uploadClient.addFile(path, vodInfo);

            JSONObject object = new JSONObject();
            JsonUtil.put(object, "mediaType", mediaBean.mediaType);
            JsonUtil.put(object, "fileExt", mediaBean.fileExt);
            JsonUtil.put(object, "fileId", mediaBean.fileId);
            JsonUtil.put(object, "fileTime", mediaBean.fileTime);
            fileArray.put(object);
        }
        // TextUtils.isEmpty is true for both null and "". A blank albumId stops the call after the
        // files are queued, so no credentials are requested and the client is not started.
        if (TextUtils.isEmpty(albumId)) return;
        Map<String, Object> params = new HashMap<>();
        params.put("fileJson", fileArray.toString());
        // A single album id is sent under albumIds, together with albumTitle as the message title.
        params.put("albumIds", albumId);
        params.put("messageTitle", albumTitle);
        model.getUploadAuthAndAddress(NetApi.GET_SHARE_MEDIA_LIST_TOKEN, params, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                JSONArray array = JsonUtil.getJSONArray(json, "data");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = JsonUtil.getJSONObject(array, i);
                        String resourceId = JsonUtil.getString(object, "resourceId");
                        String uploadAddress = JsonUtil.getString(object, "uploadAddress");
                        String uploadAuth = JsonUtil.getString(object, "uploadAuth");
                        String fileId = JsonUtil.getString(object, "fileId");
                        JsonUtil.getString(object, "mediaUrl");
                        for (FileBean fileBean : selectedFiles) {
                            if (!fileBean.getMediaBean().fileId.equals(fileId)) continue;
                            fileBean.uploadAddress = uploadAddress;
                            fileBean.uploadAuth = uploadAuth;
                            fileBean.getMediaBean().mediaId = resourceId;
                            break;
                        }
                    }
                    // The client starts only when the reply holds a data array. Without one, the
                    // queued files never start.
                    uploadCount = 0;
                    uploadClient.start();
                }
            }

            @Override
            public void onFail(String message) {
                LogUtil.logd(TAG, message);
            }
        });
    }
}
