/*
 * Presenter for the all-photos screen, with three flows. Deleting removes media locally through
 * MediaStore or remotely by resource id. Backing up queues local media in MediaBeanQueue, then
 * getUploadToken fetches upload addresses batch by batch through its own callback and hands the
 * collected FileBeans to UploadManager when the queue is empty. Sharing collects resource ids of
 * cloud media in shareResourceId, uploads media not yet in the cloud under the share album, and
 * getShareToken turns the ids into a share link. shareMedia resets the shared share state, so it
 * must run before getShareToken.
 */
package com.norteren.yun.mvp.allPhotoActivity;

import android.provider.MediaStore;
import android.text.TextUtils;

import com.norteren.lib.mvp.BasePresenter;
import com.norteren.lib.net.INetCallBack;
import com.norteren.lib.net.NetApi;
import com.norteren.lib.notify.NotifyManager;
import com.norteren.lib.utils.JsonUtil;
import com.norteren.lib.utils.LogUtil;
import com.norteren.yun.dao.MediaDao;
import com.norteren.yun.dao.MediaManager;
import com.norteren.yun.download.DownloadListManager;
import com.norteren.yun.entity.FileBean;
import com.norteren.yun.entity.MediaBean;
import com.norteren.yun.enums.MediaType;
import com.norteren.yun.push.UmengManager;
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

public class AllPhotoPresenter extends BasePresenter<AllPhotoView, AllPhotoModel> {

    private String TAG = "AllPhotoPresenter";
    /**
     * Album labels written to FileBean.albumId: one for backup uploads and one for share uploads.
     */
    public static String albumId = "backups";
    public static String shareId = "shareWx";
    private static final int JUST_UPLOAD = 0;
    private static final int UPLOAD_SHARE = 1;
    private int Status = JUST_UPLOAD;


    /**
     * FileBeans that need uploading, gathered across every getUploadToken batch. The list is
     * cleared only once it is handed to UploadManager after the queue runs dry.
     */
    List<FileBean> prepareUploadFiles = new ArrayList<>();
    /**
     * Comma-joined resource ids for the share request, with a trailing comma left in place.
     * shareMedia clears it and then appends to it, and getShareUploadAddress also appends to it.
     */
    StringBuilder shareResourceId = new StringBuilder();
    /**
     * Set by cancelShare(true) and cleared by each shareMedia. It is read only at the start of
     * getShareToken.
     */
    boolean cancelShare = false;

    @Override
    public AllPhotoModel getModel() {
        return new AllPhotoModel();
    }


    /**
     * 删除媒体
     */
    public void deleteMedia(Set<MediaBean> selectedFiles, boolean deleteLocal) {
        // Null or empty input only shows a toast, and deleteFinish is not called.
        if (selectedFiles == null || selectedFiles.size() == 0) {
            baseView.showToast("什么都没有选中");
            return;
        }
        // Local delete removes the MediaStore row whose data column equals the file path. Types
        // other than image or video skip MediaStore but still lose their local MD5 record.
        if (deleteLocal) {
            for (MediaBean bean : selectedFiles) {
                if (bean.mediaType == MediaType.Image.type) {
                    String[] arg = new String[]{bean.mediaPath};
                    activity.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            MediaStore.Images.Media.DATA + "=?", arg);

                } else if (bean.mediaType == MediaType.Video.type) {
                    String[] arg = new String[]{bean.mediaPath};
                    activity.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            MediaStore.Images.Media.DATA + "=?", arg);
                }
                MediaDao.deleteLocalMD5(bean.mediaPath);
            }
            // Success is reported whatever row counts the MediaStore deletes returned.
            baseView.deleteFinish(true);
        } else {
            // Remote delete sends ids like "a,b," for mediaIds a and b. The fileIds are kept so
            // that the local database entries are removed only after the server confirms.
            List<String> fileIds = new ArrayList<>();
            StringBuilder sb = new StringBuilder();
            for (MediaBean bean : selectedFiles) {
                sb.append(bean.mediaId).append(",");
                fileIds.add(bean.fileId);
            }
            Map params = new HashMap();
            params.put("resourceIds", sb.toString());
            model.deleteMedias(NetApi.DELETE_MEDIA_LIST, params, new INetCallBack<JSONObject>() {
                @Override
                public void onSuccess(JSONObject response) {
                    if (JsonUtil.getBoolean(response, "success")) {
                        if (fileIds.size() > 0) {
                            MediaManager.deleteMedia(fileIds);
                        }
                        baseView.deleteFinish(true);
                    } else {
                        baseView.deleteFinish(false);
                    }
                }

                @Override
                public void onFail(String msg) {
                    LogUtil.logd(TAG, "deleteMedia onFail:" + msg);
                    baseView.deleteFinish(false);
                }
            });
        }

    }


    /**
     * Only beans missing locally that have a download URL are queued. When none qualify, the user
     * is told the media is already saved.
     */
    public void downFiles(Set<MediaBean> selectedFiles) {
        List<MediaBean> fileBeans = new ArrayList<>();
        for (MediaBean bean : selectedFiles) {
            if (!bean.onLocal && bean.getDownloadUrl() != null) {
                fileBeans.add(bean);
            }
        }
        if (fileBeans.size() == 0) {
            baseView.showToast("本机已保存");
            return;
        }
        baseView.showToast("后台下载中...");
        DownloadListManager.INSTANCE.download(fileBeans);
    }

    /**
     * Media already in the cloud are skipped. Size is in whole MiB by integer division: a 300.9
     * MiB file gives 300 and passes, while 301 MiB aborts the whole call before anything is
     * queued.
     */
    public void uploadMedia(Set<MediaBean> selectedFiles) {
        Status = JUST_UPLOAD;
        ArrayList<MediaBean> prepareUpload = new ArrayList<>();
        for (MediaBean mediaBean : selectedFiles) {
            if (mediaBean.onCloud) {
                continue;
            }
            long fileSize = new File(mediaBean.mediaPath).length() / 1024 / 1024;
            if (fileSize > 300) {
                baseView.showToast("单个文件小于300M才能上传哦");
                return;
            }
            prepareUpload.add(mediaBean);
        }
        // Queuing first lets getUploadToken drain the batches. If every item was already in the
        // cloud, the view is told that nothing was uploaded.
        if (prepareUpload.size() > 0) {
            MediaBeanQueue.INSTANCE.addBackupQueue(prepareUpload);
            getUploadToken();
        } else {
            baseView.showToast("已全部备份");
            baseView.getUploadTokenComplete(false);
        }

    }


    /**
     * Takes one batch from the backup queue per call and calls itself again from the success
     * callback until the queue is empty. At that point, pending FileBeans are started and reported
     * as false; with none pending, completion is reported as true and a success notification is
     * posted.
     */
    private void getUploadToken() {

        List<MediaBean> uploadList = MediaBeanQueue.INSTANCE.takeFormBackupQueue();
        if (uploadList.size() <= 0) {
            if (prepareUploadFiles.size() > 0) {
                UploadManager.INSTANCE.startUpload(prepareUploadFiles);
                prepareUploadFiles.clear();
                baseView.getUploadTokenComplete(false);
            } else {
                baseView.getUploadTokenComplete(true);
                NotifyManager.HomeLocalUploadSuccess();
            }
            return;
        }
        // The map is keyed by fileId so that response rows can be matched back to their beans. If
        // a batch holds duplicate fileIds, only the last bean is kept.
        Map<String, MediaBean> mediaMap = new HashMap<>();
        JSONArray mediaArray = new JSONArray();
        for (MediaBean mediaBean : uploadList) {
            JSONObject media = new JSONObject();
            JsonUtil.put(media, "mediaType", mediaBean.mediaType);
            JsonUtil.put(media, "fileExt", mediaBean.fileExt);
            JsonUtil.put(media, "fileId", mediaBean.fileId);
            JsonUtil.put(media, "fileTime", mediaBean.fileTime);
            mediaArray.put(media);
            mediaMap.put(mediaBean.fileId, mediaBean);
        }
        Map params = new HashMap();
        params.put("fileJson", mediaArray.toString());
        model.getUploadToken(params, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                // A row with an uploadAddress becomes a FileBean and leaves the map. A row without
                // one marks the bean as already in the cloud. The map is left holding beans that
                // need no upload, plus any the server did not return, and syncMediaDao writes
                // these to the database.
                JSONArray fileArray = JsonUtil.getJSONArray(response, "data");
                if (fileArray != null && fileArray.length() != 0) {
                    for (int i = 0; i < fileArray.length(); i++) {
                        JSONObject fileJson = JsonUtil.getJSONObject(fileArray, i);
                        String resourceId = JsonUtil.getString(fileJson, "resourceId");
                        String uploadAddress = JsonUtil.getString(fileJson, "uploadAddress");
                        String uploadAuth = JsonUtil.getString(fileJson, "uploadAuth");
                        String fileId = JsonUtil.getString(fileJson, "fileId");
                        String mediaUrl = JsonUtil.getString(fileJson, "mediaUrl");
                        MediaBean media = mediaMap.get(fileId);
                        if (media != null) {
                            media.mediaId = resourceId;
                            media.mediaUrl = mediaUrl;
                            if (!TextUtils.isEmpty(uploadAddress)) {
                                FileBean fileBean = new FileBean(media);
                                fileBean.albumId = albumId;
                                fileBean.uploadAddress = uploadAddress;
                                fileBean.uploadAuth = uploadAuth;
                                prepareUploadFiles.add(fileBean);
                                mediaMap.remove(fileId);
                            } else {
                                // 云端存在
                                media.onCloud = true;
                            }
                        }

                    }

                    syncMediaDao(mediaMap);

                }
                // The loop continues even when data is empty or missing, so the next batch is
                // still requested.
                getUploadToken();
            }

            @Override
            public void onFail(String msg) {
                // A failure ends the loop. Batches still in the queue and FileBeans already
                // collected stay where they are until a later upload call.
                baseView.getUploadTokenComplete(false);
            }
        });
    }


    /**
     * Copies the map values into a list and updates the database only when at least one bean is
     * left.
     */
    protected void syncMediaDao(Map<String, MediaBean> mediaMap) {
        Set<String> ketSet = mediaMap.keySet();
        List<MediaBean> dbUploadMedia = new ArrayList<>();
        for (String key : ketSet) {
            dbUploadMedia.add(mediaMap.get(key));
        }
        if (dbUploadMedia.size() > 0) {
            MediaManager.updateMedia(dbUploadMedia);
        }
    }

    /**
     * Set by shareMedia. getShareToken uses its thumbnail as the share image.
     */
    private MediaBean firstMediaBean;

    /**
     * Requires a non-empty set, because iterator().next() throws on an empty one. Unlike
     * uploadMedia, an oversized file is only skipped with a toast and the share continues; media
     * already in the cloud contribute their existing mediaId straight away.
     */
    public void shareMedia(Set<MediaBean> selectedMedias) {
        cancelShare = false;
        shareResourceId.setLength(0);
        firstMediaBean = selectedMedias.iterator().next();
        List<MediaBean> shareMedias = new ArrayList<>();
        for (MediaBean mediaBean : selectedMedias) {
            if (mediaBean.onCloud) {
                shareResourceId.append(mediaBean.mediaId).append(",");
            } else {
                long fileSize = new File(mediaBean.mediaPath).length() / 1024 / 1024;
                if (fileSize > 300) {
                    baseView.showToast("文件过大，已为您过滤掉");
                } else {
                    shareMedias.add(mediaBean);
                }
            }
        }
        // Media that need uploading go through the share queue first. Otherwise the token is
        // requested at once with the ids gathered so far.
        if (shareMedias.size() > 0) {
            MediaBeanQueue.INSTANCE.addToShareQueue(shareMedias);
            getShareUploadAddress();
        } else {
            getShareToken();
        }

    }


    /**
     * Unlike the backup flow, this takes a single queue batch and does not loop.
     */
    private void getShareUploadAddress() {

        List<FileBean> list1 = new ArrayList<>();
        Map<String, MediaBean> mediaMap = new HashMap<>();
        JSONArray mediaArray = new JSONArray();
        List<MediaBean> mediaBeans = MediaBeanQueue.INSTANCE.takeFromShareQueue();
        for (MediaBean mediaBean : mediaBeans) {
            JSONObject media = new JSONObject();
            JsonUtil.put(media, "mediaType", mediaBean.mediaType);
            JsonUtil.put(media, "fileExt", mediaBean.fileExt);
            JsonUtil.put(media, "fileId", mediaBean.fileId);
            JsonUtil.put(media, "fileTime", mediaBean.fileTime);
            mediaArray.put(media);
            mediaMap.put(mediaBean.fileId, mediaBean);
        }
        Map params = new HashMap();
        params.put("fileJson", mediaArray.toString());
        model.getUploadToken(params, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONArray fileArray = JsonUtil.getJSONArray(response, "data");
                if (fileArray != null && fileArray.length() != 0) {
                    for (int i = 0; i < fileArray.length(); i++) {
                        JSONObject fileJson = JsonUtil.getJSONObject(fileArray, i);
                        String resourceId = JsonUtil.getString(fileJson, "resourceId");
                        String uploadAddress = JsonUtil.getString(fileJson, "uploadAddress");
                        String uploadAuth = JsonUtil.getString(fileJson, "uploadAuth");
                        String fileId = JsonUtil.getString(fileJson, "fileId");
                        String mediaUrl = JsonUtil.getString(fileJson, "mediaUrl");
                        // Every returned resourceId is added to the share ids, including rows with
                        // no matching bean.
                        shareResourceId.append(resourceId).append(",");
                        MediaBean media = mediaMap.get(fileId);
                        if (media == null) {
                            continue;
                        }
                        media.mediaId = resourceId;
                        media.mediaUrl = mediaUrl;
                        if (!TextUtils.isEmpty(uploadAddress)) {
                            FileBean fileBean = new FileBean(media);
                            fileBean.albumId = shareId;
                            fileBean.uploadAddress = uploadAddress;
                            fileBean.uploadAuth = uploadAuth;
                            list1.add(fileBean);
                            mediaMap.remove(fileId);
                        } else {
                            // 云端存在
                            media.onCloud = true;
                        }
                    }
                    syncMediaDao(mediaMap);

                }
                // When uploads are needed, a progress dialog is shown and the upload is started
                // with the flag set to true. getShareToken is not called on this branch, so the
                // token request waits for a later call.
                if (list1.size() > 0) {
                    baseView.showShareProgressDialog(mediaBeans);
                    UploadManager.INSTANCE.startUpload(list1, true);
                } else {
                    getShareToken();
                }
            }

            @Override
            public void onFail(String msg) {
                // Failure is reported through the same upload-token callback that the backup flow
                // uses.
                baseView.getUploadTokenComplete(false);
            }
        });

    }

    /**
     * Only true has any effect. It sets the flag that stops the next getShareToken request and
     * reports the upload as incomplete.
     */
    public void cancelShare(boolean b) {
        if (b) {
            cancelShare = true;
            baseView.getUploadTokenComplete(false);
        }
    }

    /**
     * Sends the accumulated ids. On success, data.shareToken is used as the page URL and shared
     * together with the first media's thumbnail. On failure, the message parsed from msg is shown.
     */
    public void getShareToken() {
        if (cancelShare) {
            return;
        }
        Map params = new HashMap();
        params.put("resourceIds", shareResourceId.toString());
        model.getShareToken(params, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONObject dataJson = JsonUtil.getJSONObject(response, "data");
                String pageUrl = JsonUtil.getString(dataJson, "shareToken");
                // firstMediaBean is null unless shareMedia ran first.
                UmengManager.obtin().shareMediaList(activity, pageUrl, firstMediaBean.getThumb());
                baseView.getShareTokenSuccess(true);
            }

            @Override
            public void onFail(String msg) {
                LogUtil.logd(TAG, "getShareToken onFail:" + msg);
                baseView.showToast(JsonUtil.getMessage(msg));
                baseView.getShareTokenSuccess(false);
            }
        });
    }
}
