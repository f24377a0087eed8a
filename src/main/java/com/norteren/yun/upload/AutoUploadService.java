/*
 * Background service that backs up local media not yet on the cloud in groups of up to ten, using
 * the VOD upload SDK. upload() scans MediaManager.myMixMediaList into mediaQueue, nextMediaList()
 * takes the next group and hands it to MediaBeanQueue, and getUploadTokenFromNet() asks the server
 * for a per-file upload address and auth. Files that get an address go to uploadClient.
 * SdkUploadCallback removes each file from prepareUploadFiles as it succeeds or fails; when that
 * list empties, nextMediaList() runs again. The static isUploading and interrupt flags are shared
 * with callers and stop the loop between groups.
 */
package com.norteren.yun.upload;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.vod.upload.VODUploadCallback;
import com.alibaba.sdk.android.vod.upload.VODUploadClientImpl;
import com.alibaba.sdk.android.vod.upload.common.VodUploadStateType;
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.norteren.lib.net.INetCallBack;
import com.norteren.lib.net.NetApi;
import com.norteren.lib.net.netmodel.NetModel;
import com.norteren.lib.notify.NotifyManager;
import com.norteren.lib.utils.JsonUtil;
import com.norteren.lib.utils.LogUtil;
import com.norteren.yun.MyApplication;
import com.norteren.yun.dao.MediaManager;
import com.norteren.yun.entity.FileBean;
import com.norteren.yun.entity.MediaBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class AutoUploadService extends Service {
    final String TAG = "AutoUploadService";

    /**
     * True while a run is active; it is read by startAutoUpload and onStartCommand to avoid
     * starting a second run.
     */
    public static boolean isUploading;
    /**
     * Set by stopUpload or onDestroy and checked at the start of each group, so a stop takes
     * effect when the current group ends.
     */
    private static boolean interrupt = false;

    public static void startAutoUpload(Context context) {
        // Does nothing when this service or UploadManager is already uploading, or when the device
        // is not on Wi-Fi.
        if (isUploading || UploadManager.INSTANCE.isUploading() || !MyApplication.getInstance().isWifiConnection()) {
            return;
        }
        context.startService(new Intent(context, AutoUploadService.class));
    }

    public static void stopService(Context context) {
        // The interrupt flag is raised before stopping, so any callback still pending that reaches
        // nextMediaList ends the run instead of starting another group.
        stopUpload();
        context.stopService(new Intent(context, AutoUploadService.class));
    }

    public static void stopUpload() {
        interrupt = true;
    }

    protected List<FileBean> prepareUploadFiles;

    private LinkedList<MediaBean> mediaQueue;

    protected int uploadCount;

    private String albumId = "autoUpload";

    public AutoUploadService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initUploader();
        prepareUploadFiles = new ArrayList<>();
        mediaQueue = new LinkedList<>();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A repeated start during an active run is ignored. Otherwise the interrupt flag is reset
        // so a previous stop does not end the new run at once.
        if (!isUploading) {
            interrupt = false;
            if(mediaQueue == null){
                mediaQueue = new LinkedList<MediaBean>();
            }

            if(prepareUploadFiles == null){
                prepareUploadFiles = new ArrayList<>();
            }

            upload();
        }
        // Asks the system to recreate the service and redeliver the intent if it is killed while
        // running.
        return START_REDELIVER_INTENT;
    }

    protected int indexOf = 0;
    /**
     * Maximum number of beans sent in one token request and upload round.
     */
    protected final int groupSize = 10;

    //自动备份部分
    protected void upload() {
        Iterator<MediaBean> it = MediaManager.myMixMediaList.iterator();
        while (it.hasNext()) {
            MediaBean bean = it.next();
            // Despite its name, checkMediaUploaded is true for beans that still need uploading.
            if (checkMediaUploaded(bean)) {
                mediaQueue.add(bean);
            }
        }
        // With nothing to upload, isUploading stays false and no finish notification is sent.
        if (mediaQueue.size() > 0) {
            nextMediaList();
        }
    }

    private void nextMediaList() {
        if (interrupt) {
            isUploading = false;
            isUploading = false;
            uploadClient.clearFiles();
            skdUploadFinish();
            return;
        }
        // Another upload owns the network. This ends the run without changing the queue.
        if (UploadManager.INSTANCE.isUploading()) {
            isUploading = false;
            return;
        }
        isUploading = true;
        List<MediaBean> medias = new ArrayList<>();
        // Takes beans from the head of the queue, re-checking each one, until ten qualify or the
        // queue runs out. For example, 25 qualifying beans go out as groups of 10, 10 and 5. A
        // final call with an empty queue takes the else branch and ends the run.
        while (mediaQueue.size() > 0) {
            MediaBean cb = mediaQueue.remove(0);
            if (checkMediaUploaded(cb)) {
                medias.add(cb);
            }
            if (medias.size() >= groupSize) {
                break;
            }
        }
        if (medias.size() > 0) {
            MediaBeanQueue.INSTANCE.addAutoBackupQueue(medias);
            getUploadTokenFromNet();
        } else {
            // The run is over: the flags are reset, the SDK file list is cleared, and the finish
            // notification is sent.
            isUploading = false;
            interrupt = false;
            uploadClient.clearFiles();
            skdUploadFinish();
        }
    }


    private boolean checkMediaUploaded(MediaBean bean) {
        // A bean qualifies only when it is not flagged onCloud, has no mediaUrl, and has both a
        // fileId and a local path.
        if (!bean.onCloud && TextUtils.isEmpty(bean.mediaUrl) && bean.fileId!=null && bean.mediaPath!=null) {
            return true;
        }
        return false;
    }

    private void getUploadTokenFromNet() {
        List<MediaBean> bakList = MediaBeanQueue.INSTANCE.takeFormAutoBackupQueue();
        final Map<String, MediaBean> mediaMap = new HashMap<>();
        JSONArray fileList = new JSONArray();
        Iterator<MediaBean> it = bakList.iterator();
        while (it.hasNext()) {
            MediaBean bean = it.next();
            // Integer division in megabytes truncates. A 300.9 MB file gives 300 and is kept; a
            // 301 MB file gives 301 and is skipped for this run.
            long sizeM = bean.size / 1024 / 1024;
            if (sizeM > 300) {
                continue;
            }
            JSONObject json = new JSONObject();
            JsonUtil.put(json, "mediaType", bean.mediaType);
            JsonUtil.put(json, "fileExt", bean.fileExt);
            JsonUtil.put(json, "fileId", bean.fileId);
            JsonUtil.put(json, "fileTime", bean.fileTime);
            fileList.put(json);
            // mediaMap keys each bean by fileId, so the server response can be matched back to its
            // bean.
            mediaMap.put(bean.fileId, bean);
        }
        if (fileList.length() == 0) {
            // Every bean in the group was too large, so the service moves straight to the next
            // group.
            nextMediaList();
            return;
        }
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("fileJson", fileList.toString());
        new NetModel().doPost(NetApi.GET_UPLOAD_LIST_TOKEN, bodyMap, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject callBack) {
                // Resets the per-group state that the SDK callbacks use for matching and progress
                // counting.
                prepareUploadFiles.clear();
                uploadCount = 0;
                JSONArray array = JsonUtil.getJSONArray(callBack, "data");
                if (array == null || array.length() == 0) {
                    // An empty data array changes no bean. The group is saved as is and the
                    // service moves on.
                    uploadMediaDao(mediaMap);
                    nextMediaList();
                    return;
                }
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = JsonUtil.getJSONObject(array, i);
                    String resourceId = JsonUtil.getString(json, "resourceId");
                    String uploadAddress = JsonUtil.getString(json, "uploadAddress");
                    String uploadAuth = JsonUtil.getString(json, "uploadAuth");
                    String fileId = JsonUtil.getString(json, "fileId");
                    String mediaUrl = JsonUtil.getString(json, "mediaUrl");
                    MediaBean bean = mediaMap.get(fileId);
                    bean.mediaId = resourceId;
                    bean.mediaUrl = mediaUrl;
                    // A returned upload address means the file must be sent. It is removed from
                    // mediaMap so it is saved only after its upload succeeds. Without an address
                    // the file is marked as already on the cloud.
                    if (!TextUtils.isEmpty(uploadAddress)) {
                        FileBean fileBean = new FileBean(bean);
                        fileBean.uploadAddress = uploadAddress;
                        fileBean.uploadAuth = uploadAuth;
                        prepareUploadFiles.add(fileBean);
                        mediaMap.remove(fileId);
                    }else{
                        bean.onCloud = true;
                    }
                }
                // Saves the beans left in mediaMap, that is, those marked onCloud and any the
                // response did not mention.
                uploadMediaDao(mediaMap);
                if (prepareUploadFiles.size() > 0) {
                    Iterator<FileBean> it = prepareUploadFiles.iterator();
                    while (it.hasNext()){
                        String filePath = it.next().filePath;
                        uploadClient.addFile(filePath, null);
                    }

                    VodUploadStateType status = uploadClient.getStatus();
                    // The client is started only if it is not already running. The files just
                    // added are queued in it either way.
                    if(status != VodUploadStateType.STARTED){
                        uploadClient.start();
                        Log.d(TAG, "uploadClient.start()");
                    }
                } else {
                    nextMediaList();
                }
            }

            @Override
            public void onFail(String errorMessage) {
                // On a token request failure this group is dropped for the current run and the
                // next one is tried.
                nextMediaList();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Raises interrupt so no later callback starts a new group, then stops the SDK client.
        interrupt = true;
        isUploading = false;
        uploadClient.stop();
        super.onDestroy();
        LogUtil.logd(TAG, "onDestroy");
    }

    protected VODUploadClientImpl uploadClient;

    private void initUploader() {
        uploadClient = new VODUploadClientImpl(MyApplication.getInstance());
        SdkUploadCallback callback = new SdkUploadCallback();
        uploadClient.init(callback);
    }

    class SdkUploadCallback extends VODUploadCallback {
        @Override
        public void onUploadStarted(UploadFileInfo uploadFileInfo) {
            //开始上传
            Log.d(TAG, "onUploadSucceed():" + uploadFileInfo.getFilePath());
            // 如果是STS上传，则在onUploadStarted时调用setUploadAuthAndAddress
            Iterator<FileBean> it = prepareUploadFiles.iterator();
            while (it.hasNext()) {
                FileBean fileBean = it.next();
                MediaBean sdb = fileBean.getMediaBean();
                // Matches the SDK file to its FileBean by local path, then supplies that file's
                // auth and address before its upload proceeds.
                if (sdb.mediaPath.equals(uploadFileInfo.getFilePath())) {
                    uploadClient.setUploadAuthAndAddress(uploadFileInfo, fileBean.uploadAuth, fileBean.uploadAddress);
                    break;
                }
            }
        }

        @Override
        public void onUploadSucceed(UploadFileInfo info) {
            super.onUploadSucceed(info);
            Log.d(TAG, "onUploadSucceed():" + info.getFilePath());
            Iterator<FileBean> it = prepareUploadFiles.iterator();
            while (it.hasNext()) {
                FileBean fileBean = it.next();
                MediaBean mediaBean = fileBean.getMediaBean();
                String path = info.getFilePath();
                // Saves the uploaded bean, which now carries the mediaId and mediaUrl from the
                // token response. The total shown is done plus remaining: with three files, the
                // first success reports 1 of 3.
                if (path.equals(mediaBean.mediaPath)) {
                    MediaManager.updateMedia(mediaBean);
                    it.remove();
                    uploadCount++;
                    uploadProgress(uploadCount, uploadCount + prepareUploadFiles.size());
                    break;
                }
            }
            // A failed file is removed in onUploadFailed, so the next group starts once every file
            // of this one has finished.
            if(prepareUploadFiles.size() == 0){
                skdUploadSucceed();
                nextMediaList();
            }
        }

        @Override
        public void onUploadFailed(UploadFileInfo info, String code, String message) {
            super.onUploadFailed(info, code, message);
            Log.d(TAG, "onUploadFailed():" + message);
            Iterator<FileBean> it = prepareUploadFiles.iterator();
            while (it.hasNext()) {
                // Removing the failed file keeps the group from stalling. The file is not saved,
                // so it still qualifies on a later run.
                if (info.getFilePath().equals(it.next().getMediaBean().mediaPath)) {
                    it.remove();
                    break;
                }
            }
            if (prepareUploadFiles.size() == 0) {
                nextMediaList();
            }
        }

        @Override
        public void onUploadProgress(UploadFileInfo info, long uploadedSize, long totalSize) {
            super.onUploadProgress(info, uploadedSize, totalSize);
        }

        @Override
        public void onUploadTokenExpired() {
            Log.d(TAG, "onUploadTokenExpired():");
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
    }

    /**
     * Collects the map's beans and saves them in one batch. An empty map makes no MediaManager
     * call.
     */
    private void uploadMediaDao(Map<String, MediaBean> mediaBeanMap) {
        Set<String> keys = mediaBeanMap.keySet();
        List<MediaBean> arr = new ArrayList<>();
        Iterator<String> it = keys.iterator();
        while (it.hasNext()) {
            arr.add(mediaBeanMap.get(it.next()));
        }
        if (arr.size() > 0) {
            MediaManager.updateMedia(arr);
        }
    }

    private int progress = 0;

    public void uploadProgress(int uploadedCount, int totalCount) {
        // Progress notifications stop once a stop has been requested.
        if (interrupt) return;
        NotifyManager.sendAutoUploadProgress(uploadedCount, totalCount);
    }

    public void skdUploadSucceed(){
        NotifyManager.sendAutoUploadSucceed();
    }

    public void skdUploadFinish(){
        NotifyManager.sendAutoUploadFinish();
    }
}
