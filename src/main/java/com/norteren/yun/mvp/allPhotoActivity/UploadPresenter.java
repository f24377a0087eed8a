/*
 * Uploads local media in batches through the VOD upload client, and subclasses build on it.
 * uploadMediaBean splits the list into groups of up to 30. For each group it posts the file
 * metadata to request upload addresses and credentials, saves files that need no upload straight
 * to the media database, and queues the rest on the client. The callback counts every finished,
 * failed or expired file; when the batch is done, uploadComplete requests the next group or ends
 * the run. uploadFileBean skips the token request for files that already carry credentials,
 * isUploading blocks a second run, and the empty hooks report start, progress and finish.
 */
package com.norteren.yun.mvp.allPhotoActivity;

import android.text.TextUtils;

import com.alibaba.sdk.android.vod.upload.VODUploadCallback;
import com.alibaba.sdk.android.vod.upload.VODUploadClientImpl;
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.norteren.lib.mvp.BasePresenter;
import com.norteren.lib.mvp.IBaseView;
import com.norteren.lib.net.INetCallBack;
import com.norteren.lib.net.NetApi;
import com.norteren.lib.net.netmodel.BaseNetModel;
import com.norteren.lib.net.netmodel.NetModel;
import com.norteren.lib.thread.ThreadUtils;
import com.norteren.lib.utils.JsonUtil;
import com.norteren.lib.utils.LogUtil;
import com.norteren.lib.utils.ToastUtils;
import com.norteren.yun.MyApplication;
import com.norteren.yun.dao.MediaManager;
import com.norteren.yun.entity.FileBean;
import com.norteren.yun.entity.MediaBean;
import com.norteren.yun.upload.UploadQueue;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能：上传文件提取出来的类
 */
public abstract class UploadPresenter<V extends IBaseView, M extends BaseNetModel> extends BasePresenter<V, M> {
    final String TAG = "UploadPresenter";
    //一次申请上传令牌个数
    protected final int groupSize = 30;
    protected VODUploadClientImpl uploadClient;
    protected boolean isUploading;//是否正在上传
    /**
     * Counts files of the current batch that reached success, failure or token expiry; it is reset
     * per batch, and equality with prepareUploadFiles.size() marks the batch as done.
     */
    protected int currentUploadCount;//已经上传的图片
    protected int totalCount;//要上传的文件总数
    /**
     * Starts at 1 and grows by one for each file handled by a callback, saved without upload, or
     * counted by the upload queue check; this is the value uploadProgress reports.
     */
    protected int progress = 1;//实际进度
    /**
     * Position in waitForUploadList where the next batch starts; uploadComplete ends the run once
     * it reaches totalCount.
     */
    protected int indexOf = 0;
    /**
     * Checked only in nextMediaList, so it stops further batches from being requested but does not
     * cancel a token request already sent.
     */
    protected boolean interrupt;//是否中断上传
    protected String albumId;
    /**
     * Each resourceId returned by the token request is appended, followed by a comma, across all
     * batches of a run.
     */
    protected StringBuilder resourceIds = new StringBuilder();//已经上传成功的文件的resourceId
    private List<MediaBean> waitForUploadList;//要上传的图片列表,文件列表分批上传
    /**
     * Files of the current batch; the upload callbacks match the reported file path against these
     * entries.
     */
    private List<FileBean> prepareUploadFiles = new ArrayList<>();//将要上传的文件

    /**
     * The upload client is created and initialized here so that every later method can use it.
     */
    public UploadPresenter() {
        initUploader();
    }

    /**
     * Stops further batches, stops the client and clears isUploading so that a new run may begin.
     */
    public void stopUpload() {
        interrupt = true;//中断上传
        uploadClient.stop();
        isUploading = false;
    }

    private void initUploader() {
        uploadClient = new VODUploadClientImpl(MyApplication.getInstance());
        MyVODUploadCallback callback = new MyVODUploadCallback();
        uploadClient.init(callback);
    }

    /**
     * Uploads with no album, so no albumId parameter is sent.
     */
    protected int uploadMediaBean(List<MediaBean> mediaBeans) {
        return uploadMediaBean(mediaBeans, null);
    }

    //上传一组文件
    protected int uploadMediaBean(List<MediaBean> mediaBeans, String albumId) {
        // While a run is active this returns -1 and leaves state untouched; otherwise it resets
        // the counters, stores the list, starts the first batch and returns 1.
        if (isUploading) {
            return -1;//防止重复上传
        }
        this.albumId = albumId;
        totalCount = mediaBeans.size();
        progress = 1;
        indexOf = 0;
        interrupt = false;
        this.waitForUploadList = mediaBeans;
        isUploading = true;
        nextMediaList();
        return 1;
    }

    /**
     * 功能：上传已经带有上传地址和凭证的文件
     */
    protected int uploadFileBean(List<FileBean> fileBeans) {
        if (isUploading) {
            return -1;//防止重复上传
        }
        prepareUploadFiles.clear();
        uploadClient.clearFiles();
        currentUploadCount = 0;
        progress = 1;
        isUploading = true;
        totalCount = fileBeans.size();
        // indexOf equals the list size, so the uploadComplete after this single batch goes
        // straight to allUploadFinish and never requests tokens.
        indexOf = fileBeans.size();
        prepareUploadFiles.addAll(fileBeans);
        int progressplus = UploadQueue.getInstence().checkFileBeanList(prepareUploadFiles);
        progress += progressplus;

        // With no file left, uploadComplete runs at once and ends the run, because indexOf already
        // equals totalCount.
        if (prepareUploadFiles.size() > 0) {
            for (FileBean fileBean : prepareUploadFiles) {
                String filePath = fileBean.getMediaBean().mediaPath;
                // Files are added with no metadata; onUploadStarted attaches each file's address
                // and credentials.
                uploadClient.addFile(filePath, null);
            }
            uploadClient.start();
        } else {
            uploadComplete();
        }

        return 1;
    }

    //分批申请上传令牌
    private void nextMediaList() {
        // A stopped run ends here; stopUpload has already cleared isUploading.
        if (interrupt) {
            return;
        }
        List<MediaBean> temp = new ArrayList<>();
        // Example with 65 items: the first call takes items 0 to 29 and sets indexOf to 30, and
        // the next takes 30 to 59, setting it to 60. The last call finds only 5, and indexOf
        // becomes 65, which equals totalCount.
        for (int i = indexOf; i < waitForUploadList.size(); i++) {
            temp.add(waitForUploadList.get(i));
            if (temp.size() >= groupSize) {
                indexOf = i + 1;//下次从这里开始
                getUploadTokenFromNet(temp);
                // Clearing is fine because getUploadTokenFromNet has already copied the items into
                // its map and JSON array before it returns.
                temp.clear();
                return;
            }
        }
        if (temp.size() > 0) {
            indexOf += temp.size();
            getUploadTokenFromNet(temp);
        }
    }

    private void getUploadTokenFromNet(List<MediaBean> waitForUploadList) {
        Map<String, MediaBean> mediaBeanMap = new HashMap<>();
        JSONArray jsonArray = new JSONArray();
        for (MediaBean mediaBean : waitForUploadList) {
            //1.判断文件体积，超过300M不能上传
            File file = new File(mediaBean.mediaPath);
            // The size is in whole MB by integer division. A 300.9 MB file truncates to 300 and is
            // kept, while one of 301 MB or more is skipped and not added to progress.
            if (file.length() / 1024 / 1024 > 300) {
                ToastUtils.show(MyApplication.getInstance(), "单个文件小于300M才能上传哦");
                continue;
            }
            JSONObject jsonObject = new JSONObject();
            JsonUtil.put(jsonObject, "mediaType", mediaBean.mediaType);
            JsonUtil.put(jsonObject, "fileExt", mediaBean.fileExt);
            JsonUtil.put(jsonObject, "fileId", mediaBean.fileId);
            JsonUtil.put(jsonObject, "fileTime", mediaBean.fileTime);
            jsonArray.put(jsonObject);
            // The map is keyed by fileId so that the response entries can be matched back to their
            // MediaBean.
            mediaBeanMap.put(mediaBean.fileId, mediaBean);
        }

        // If the whole batch was skipped, the run moves on to the next batch or finishes.
        if (jsonArray.length() == 0) {//没有可上传的文件
            uploadComplete();
            return;
        }

        Map<String, Object> params = new HashMap<>();
        // albumId is sent only when non-empty; the file metadata goes as one JSON array string.
        if (!TextUtils.isEmpty(albumId)) {
            params.put("albumId", albumId);
        }
        params.put("fileJson", jsonArray.toString());
        new NetModel().doPost(NetApi.GET_UPLOAD_LIST_TOKEN, params, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Per-batch state is reset before it is filled from this response.
                uploadClient.clearFiles();
                prepareUploadFiles.clear();
                currentUploadCount = 0;

                //2. 数据库保存更新状态
                JSONArray dataArray = JsonUtil.getJSONArray(jsonObject, "data");
                if (dataArray != null && dataArray.length() != 0) {
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject jsonObjectItem = JsonUtil.getJSONObject(dataArray, i);
                        String resourceId = JsonUtil.getString(jsonObjectItem, "resourceId");
                        String uploadAddress = JsonUtil.getString(jsonObjectItem, "uploadAddress");
                        String uploadAuth = JsonUtil.getString(jsonObjectItem, "uploadAuth");
                        String fileId = JsonUtil.getString(jsonObjectItem, "fileId");
                        String mediaUrl = JsonUtil.getString(jsonObjectItem, "mediaUrl");
                        resourceIds.append(resourceId).append(",");

                        // Every returned entry marks its MediaBean as on the cloud with the new id
                        // and URL; only entries with an upload address become FileBeans and leave
                        // the map.
                        MediaBean mediaBean = mediaBeanMap.get(fileId);
                        mediaBean.mediaId = resourceId;
                        mediaBean.mediaUrl = mediaUrl;
                        mediaBean.onCloud = true;//已经发送
                        if (!TextUtils.isEmpty(uploadAddress)) {//上传地址不为空
                            FileBean fileBean = new FileBean(mediaBean);
                            fileBean.uploadAddress = uploadAddress;
                            fileBean.uploadAuth = uploadAuth;
                            prepareUploadFiles.add(fileBean);
                            mediaBeanMap.remove(fileId);
                        }
                    }
                    // Entries still in the map got no upload address, so they are written to the
                    // database without uploading and counted in progress.
                    saveMediaDao(mediaBeanMap);//无需上传的文件直接保存到数据库

                    //3.处理那些已经存在的图片
                    int progressplus = UploadQueue.getInstence().checkFileBeanList(prepareUploadFiles);
                    progress += progressplus;

                    //4. 开始上传
                    if (prepareUploadFiles.size() > 0) {
                        for (FileBean fileBean : prepareUploadFiles) {
                            String filePath = fileBean.getMediaBean().mediaPath;
                            uploadClient.addFile(filePath, null);
                        }
                        // Starting the client leads to one callback per file, and those callbacks
                        // drive the batch to its end.
                        uploadClient.start();
                    } else {
                        uploadComplete();
                    }
                } else {//token获取完成
                    // An empty data array counts as a finished batch.
                    uploadComplete();
                }
            }

            @Override
            public void onFail(String errorMsg) {
                LogUtil.logd("UploadPresenter", "getUploadTokenFromNet onFail:" + errorMsg);
                // indexOf was already advanced past this batch, so its files are not requested
                // again.
                uploadComplete();//出现了问题，跳过这一批
            }
        });
    }

    //保存无需上传的文件到数据库
    protected void saveMediaDao(Map<String, MediaBean> mediaBeanMap) {
        // The map values are gathered into one list so that the database gets a single update
        // call.
        Set<String> keys = mediaBeanMap.keySet();
        List<MediaBean> temp = new ArrayList<>();
        for (String key : keys) {
            temp.add(mediaBeanMap.get(key));
        }
        progress += temp.size();
        if (temp.size() > 0) {
            MediaManager.updateMedia(temp);
        }
    }

    //上传成功上传失败，或者token获取完毕，都可以触发
    private void uploadComplete() {
        // Both upload paths end here: once indexOf reaches totalCount the run ends, otherwise the
        // next batch is requested.
        if (indexOf >= totalCount) {
            allUploadFinish();
        } else {
            nextMediaList();
        }
    }

    private void allUploadFinish() {
        // isUploading is cleared before the UI callback is posted, so uploadFinish can start a new
        // run.
        isUploading = false;
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                uploadFinish();
            }
        });
    }

    /**
     * Hook called from onUploadStarted with each file's path as its upload begins; it is empty
     * here.
     */
    protected void startUpload(String filePath) {

    }

    /**
     * Hook called for each uploaded file after onUploadSucceed has saved it and removed it from
     * the upload queue; an override replaces this database update.
     */
    protected void uploadSucceed(MediaBean mediaBean) {
        MediaManager.updateMedia(mediaBean);//上传成功就更新
    }


    /**
     * Receives the running progress and totalCount on the UI thread while files upload; it is
     * empty here.
     */
    protected void uploadProgress(int progress, int totalCount) {

    }

    /**
     * Runs on the UI thread after the last batch, once isUploading is false.
     */
    protected void uploadFinish() {

    }

    /**
     * Callback for the upload client: success, failure and token expiry each add one to
     * currentUploadCount and progress, so the end of a batch is detected whatever the outcome.
     */
    class MyVODUploadCallback extends VODUploadCallback {

        /**
         * 上传成功的回调
         *
         * @param uploadFileInfo 指定的上传文件信息
         */
        @Override
        public void onUploadSucceed(UploadFileInfo uploadFileInfo) {
            super.onUploadSucceed(uploadFileInfo);
            LogUtil.logd(TAG, "onUploadSucceed():" + uploadFileInfo.getFilePath());
            // Finds the batch entry whose mediaPath matches the finished file; only the first
            // match is saved, removed from the queue and passed to the hook.
            for (FileBean fileBean : prepareUploadFiles) {
                MediaBean mediaBean = fileBean.getMediaBean();
                if (uploadFileInfo.getFilePath().equals(mediaBean.mediaPath)) {
                    //将更新完毕的MediaBean保存到数据库
                    MediaManager.updateMedia(mediaBean);
                    UploadQueue.getInstence().deleteFileBean(fileBean);//删除上传队列
                    uploadSucceed(mediaBean);
                    break;
                }
            }
            currentUploadCount++;
            progress++;
            // The batch ends only when every queued file has reported.
            if (currentUploadCount == prepareUploadFiles.size()) {
                uploadComplete();//这一批上传完成了，再去找下一批
            }
        }

        /**
         * 上传失败的回调
         *
         * @param uploadFileInfo 指定的上传文件信息
         * @param code           上传错误码
         * @param message        上传失败消息
         */
        @Override
        public void onUploadFailed(UploadFileInfo uploadFileInfo, String code, String message) {
            super.onUploadFailed(uploadFileInfo, code, message);
            currentUploadCount++;
            progress++;
            //去除失败的上传文件
            for (FileBean fileBean : prepareUploadFiles) {
                if (uploadFileInfo.getFilePath()
                        .equals(fileBean.getMediaBean().mediaPath)) {
                    UploadQueue.getInstence().deleteFileBean(fileBean);//删除上传队列
                    break;
                }
            }
            LogUtil.logd(TAG, "onUploadFailed():" + message);
            if (currentUploadCount == prepareUploadFiles.size()) {
                uploadComplete();//这一批处理完了，再去找下一批
            }
        }

        /**
         * 上传进度回调
         *
         * @param uploadFileInfo 指定的上传文件信息
         * @param uploadedSize   已上传的bytes大小
         * @param totalSize      总共需要上传的bytes大小
         */
        @Override
        public void onUploadProgress(final UploadFileInfo uploadFileInfo, final long uploadedSize, final long totalSize) {
            super.onUploadProgress(uploadFileInfo, uploadedSize, totalSize);
            // progress is read when the runnable runs on the UI thread, so it shows the file count
            // at that moment; the byte counts are not passed on.
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    uploadProgress(progress, totalCount);
                    LogUtil.logd(TAG, "onUploadProgress():" + uploadFileInfo.getFilePath());
                }
            });
        }

        /**
         * 上传凭证或者上传地址已过期的回调
         */
        @Override
        public void onUploadTokenExpired() {
            super.onUploadTokenExpired();
            LogUtil.logd(TAG, "onUploadTokenExpired()");
            // Counts the file as handled, like a failure.
            currentUploadCount++;
            progress++;
            if (currentUploadCount == prepareUploadFiles.size()) {
                uploadComplete();//这一批处理完了，再去找下一批
            }
        }

        /**
         * 上传重试的回调
         *
         * @param code    错误码
         * @param message 错误信息
         */
        @Override
        public void onUploadRetry(String code, String message) {
            LogUtil.logd(TAG, "onUploadRetry()");
            super.onUploadRetry(code, message);
        }

        /**
         * 上传重试成功后的回调
         */
        @Override
        public void onUploadRetryResume() {
            LogUtil.logd(TAG, "onUploadRetryResume()");
            super.onUploadRetryResume();
        }

        /**
         * 上传开始的回调，设置该文件的上传凭证和地址
         *
         * @param uploadFileInfo 指定的上传文件信息
         */
        @Override
        public void onUploadStarted(UploadFileInfo uploadFileInfo) {
            // Matches by fileBean.filePath and hands that file's credentials and address to the
            // client, since addFile was given none.
            for (FileBean fileBean : prepareUploadFiles) {
                if (fileBean.filePath.equals(uploadFileInfo.getFilePath())) {
                    uploadClient.setUploadAuthAndAddress(uploadFileInfo, fileBean.uploadAuth, fileBean.uploadAddress);
                    startUpload(fileBean.filePath);
                    LogUtil.logd(TAG, "onUploadStarted() mediaPath=" + fileBean.getMediaBean().mediaPath);
                    break;
                }
            }
        }
    }
}
