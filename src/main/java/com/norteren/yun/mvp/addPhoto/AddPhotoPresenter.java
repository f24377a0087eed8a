/*
 * Adds selected media to an album in two parallel branches: items already on the cloud are sent as
 * one comma-joined id list, and local files are queued for MD5 checking, then token requests go
 * out batch by batch before the upload starts. Each branch sets its own flag when it ends, and
 * addToAlbumComplete tells the view only once both flags are true. albumId and the flags are
 * fields read by asynchronous callbacks, and each addToAlbum call resets them.
 */
package com.norteren.yun.mvp.addPhoto;

import android.text.TextUtils;

import com.norteren.lib.net.INetCallBack;
import com.norteren.lib.utils.JsonUtil;
import com.norteren.lib.utils.LogUtil;
import com.norteren.yun.entity.FileBean;
import com.norteren.yun.entity.MediaBean;
import com.norteren.yun.server.FileMD5Task;
import com.norteren.yun.upload.BaseUploadPresenter;
import com.norteren.yun.upload.MediaBeanQueue;
import com.norteren.yun.upload.UploadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddPhotoPresenter extends BaseUploadPresenter<AddPhotoView, AddPhotoModel> {

    String TAG = "AddPhotoPresenter";

    /**
     * Set when the cloud-id request ends, on success or failure, or at once when no cloud items
     * were selected.
     */
    boolean resourceComplete;
    /**
     * Set when the token loop ends, on an empty queue or a failed request, or at once when nothing
     * needs uploading.
     */
    boolean getTokenComplete;
    String albumId;

    @Override
    public AddPhotoModel getModel() {
        return new AddPhotoModel();
    }


    /**
     * Adds the selected media to an album, uploading local files first.
     *
     * @param selectedPhotoSet media chosen by the user
     * @param albumId          target album
     */
    public void addToAlbum(Set<MediaBean> selectedPhotoSet, final String albumId) {
        // Reset so that completion from an earlier call cannot trigger uploadFinish early.
        resourceComplete = false;
        getTokenComplete = false;
        this.albumId = albumId;
        StringBuilder resourceIds = new StringBuilder();
        ArrayList<MediaBean> needUploadList = new ArrayList<>();
        // Local files that are missing or empty are skipped without a message.
        for (MediaBean mediaBean : selectedPhotoSet) {
            // already on the cloud: only its resource id is needed
            if (mediaBean.onCloud) {
                resourceIds.append(mediaBean.mediaId).append(",");
                continue;
            }
            File file = new File(mediaBean.mediaPath);
            long fileLength = 0l;
            if (file.exists()) {
                fileLength = file.length();
            } else {
                continue;
            }
            if (fileLength == 0) {
                continue;
            }

            // Integer division floors the size, so a 300.9 MB file gives 300 and passes, while 301
            // MB stops the whole call. Nothing is sent, cloud ids included, and both flags stay
            // false.
            if (fileLength / 1024 / 1024 > 300) {
                baseView.showToast("单个文件小于300M才能上传哦");
                return;
            }
            needUploadList.add(mediaBean);
        }

        // With no uploads pending, the token side counts as complete right away.
        if (needUploadList.size() != 0) {
            checkMD5AndUpload(needUploadList);
        } else {
            getTokenComplete = true;
        }

        // The id list ends with a comma, e.g. "a,b,". With no ids, addToAlbumComplete reports the
        // finish only when getTokenComplete is already true, meaning nothing was queued for
        // upload.
        if (resourceIds.length() != 0) {
            addResourceToNet(resourceIds);
        } else {
            resourceComplete = true;
            addToAlbumComplete();
        }

    }

    /**
     * Once the FileMD5Task finishes, the list is queued under albumId and the first token batch is
     * requested.
     */
    private void checkMD5AndUpload(final ArrayList<MediaBean> needUploadList) {
        new FileMD5Task(needUploadList, new FileMD5Task.Callback() {
            @Override
            public void onFinish() {
                MediaBeanQueue.INSTANCE.addAlbumUploadQueue(albumId, needUploadList);
                getUploadTokenFromNet();
            }
        }).execute();

    }

    /**
     * Requests upload tokens batch by batch from the queue, then starts uploading.
     */
    private void getUploadTokenFromNet() {
        // Each call takes the next batch from the shared queue. The method calls itself from
        // onSuccess until a batch comes back empty.
        List<MediaBean> mediaBeans = MediaBeanQueue.INSTANCE.takeFromAlbumUploadQueue();
        // queue drained: all tokens fetched, start the upload
        if (mediaBeans.size() <= 0) {
            getTokenComplete = true;
            addToAlbumComplete();
            // prepareUploadFiles collects files across all batches and is cleared after
            // startUpload, so a later call starts with nothing collected.
            UploadManager.INSTANCE.startUpload(prepareUploadFiles);
            prepareUploadFiles.clear();
            return;
        }

        // Keyed by fileId to match response items back to their beans.
        final Map<String, MediaBean> mediaMap = new HashMap<>();

        JSONArray jsonArray = new JSONArray();
        for (MediaBean mediaBean : mediaBeans) {
            JSONObject jsonObject = new JSONObject();
            JsonUtil.put(jsonObject, "mediaType", mediaBean.mediaType);
            JsonUtil.put(jsonObject, "fileExt", mediaBean.fileExt);
            JsonUtil.put(jsonObject, "fileId", mediaBean.fileId);
            JsonUtil.put(jsonObject, "fileTime", mediaBean.fileTime);
            jsonArray.put(jsonObject);
            mediaMap.put(mediaBean.fileId, mediaBean);
        }


        Map<String, Object> params = new HashMap<>();
        params.put("albumId", albumId);
        // fileJson is a JSON array string with mediaType, fileExt, fileId and fileTime for each
        // bean in the batch.
        params.put("fileJson", jsonArray.toString());

        model.getUploadToken(params, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject baseResponse) {
                JSONArray dataArray = JsonUtil.getJSONArray(baseResponse, "data");
                // A missing or empty data array skips syncMediaDao but still moves on to the next
                // batch.
                if (dataArray != null && dataArray.length() != 0) {
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject json = JsonUtil.getJSONObject(dataArray, i);
                        String resourceId = JsonUtil.getString(json, "resourceId");
                        String uploadAddress = JsonUtil.getString(json, "uploadAddress");
                        String uploadAuth = JsonUtil.getString(json, "uploadAuth");
                        String fileId = JsonUtil.getString(json, "fileId");
                        String mediaUrl = JsonUtil.getString(json, "mediaUrl");
                        // Every returned item is marked as on the cloud with its resource id and
                        // URL, whether or not it still has to be uploaded.
                        MediaBean mediaBean = mediaMap.get(fileId);
                        mediaBean.mediaId = resourceId;
                        mediaBean.mediaUrl = mediaUrl;
                        mediaBean.onCloud = true;
                        if(TextUtils.isEmpty(uploadAddress)){
                            // no upload address: the file is already on the server
                            continue;
                        }
                        FileBean fileBean = new FileBean(mediaBean);
                        fileBean.albumId = albumId;
                        fileBean.uploadAddress = uploadAddress;
                        fileBean.uploadAuth = uploadAuth;

                        // Removing the item from the map leaves only those that need no upload for
                        // syncMediaDao.
                        prepareUploadFiles.add(fileBean);
                        mediaMap.remove(fileId);
                    }
                    // media left in the map need no upload
                    syncMediaDao(mediaMap);
                }
                // continue with the next batch
                getUploadTokenFromNet();
            }

            @Override
            public void onFail(String message) {
                LogUtil.logd(TAG, "getUploadTokenFromNet onFail:" + message);
                // Ends the batch loop: later batches are not requested; files collected so far
                // are started.
                getTokenComplete = true;
                addToAlbumComplete();
                UploadManager.INSTANCE.startUpload(prepareUploadFiles);
                prepareUploadFiles.clear();
            }

        });
    }

    /**
     * Adds media already on the cloud to the album.
     *
     * @param resourceIds comma-separated resource ids
     */
    private void addResourceToNet(StringBuilder resourceIds) {
        Map<String, Object> params = new HashMap<>();
        params.put("albumId", albumId);
        params.put("resourceIds", resourceIds.toString());
        // An empty messageTitle is sent with every request.
        params.put("messageTitle", "");
        model.addResourceToNet(params, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                // Returning here leaves resourceComplete false, so no finish is reported.
                if (baseView == null) {
                    return;
                }
                resourceComplete = true;
                addToAlbumComplete();
            }

            @Override
            public void onFail(String message) {
                // A failure still completes this branch, so the view gets uploadFinish even though
                // the cloud items were not added.
                resourceComplete = true;
                addToAlbumComplete();
                LogUtil.logd(TAG, message);
            }
        });
    }


    private void addToAlbumComplete() {
        // Example: when the cloud-id request returns first, getTokenComplete is still false and
        // nothing happens; the token loop ending later fires uploadFinish.
        if (baseView != null && resourceComplete && getTokenComplete) {
            baseView.uploadFinish();
        }
    }

}
