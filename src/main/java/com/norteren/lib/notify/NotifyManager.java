/*
 * Posts MessageEvents to the default EventBus so subscribers can react to album refreshes, logout,
 * upload progress, recording settings, token refresh and home-screen changes. Most helpers post at
 * once on the caller's thread. The delayed helpers and homeCloudDownloadSuccess go through a
 * Handler on the main Looper, so their events are posted from the main thread. Album refresh and
 * recorder deletion use postSticky, so a subscriber that registers later still gets the last one.
 * Type codes come from MessageEvent.TYPE and from the int constants declared here.
 */
package com.norteren.lib.notify;

import android.os.Handler;
import android.os.Looper;

import org.greenrobot.eventbus.EventBus;

public class NotifyManager {
    /**
     * Bound to the main Looper: runnables posted here run on the UI thread whatever thread posts
     * them.
     */
    static Handler handler = new Handler(Looper.getMainLooper());

    public static void postEmptyMessage(final int type) {
        // With two arguments the (int, T) constructor is chosen, so data, arg1 and arg2 are all
        // null.
        EventBus.getDefault().post(new MessageEvent<>(type, null));
    }

    /**
     * Even a delay of 0 defers the post to a later pass of the main loop instead of posting
     * inline.
     */
    public static void postEmptyMessage(final int type,int delayMillis) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new MessageEvent<>(type, null));
            }
        }, delayMillis);
    }

    public static void postMessage(MessageEvent messageEvent) {
        EventBus.getDefault().post(messageEvent);
    }


    public static void logout(String message) {
        EventBus.getDefault().post(new MessageEvent<>(MessageEvent.TYPE.LOGOUT, message));
    }


    public static void refreshHomeAlbum(final int id) {
        // A delay of 0 still goes through the main-thread Handler, so the event arrives after the
        // current main-thread work finishes.
        refreshHomeAlbum(id, 0);
    }

    public static void refreshHomeAlbum(final int id, long delay) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // EventBus keeps one sticky event per event class. Every sticky post here is a
                // MessageEvent, so a later sticky PUBLISH_DELETE_MEDIA replaces a pending
                // REFRESH_ALBUM, and the reverse.
                EventBus.getDefault().postSticky(new MessageEvent<>(MessageEvent.TYPE.REFRESH_ALBUM, id));
            }
        }, delay);
    }

    public static void notifyRecorderViewForDelete(String id) {
        EventBus.getDefault().postSticky(new MessageEvent<>(MessageEvent.TYPE.PUBLISH_DELETE_MEDIA, id));
    }


    public static final int FILE_MD5_ALL = 10001;
    public static final int FILE_MD5_LIST = 10002;
    public static final int FILE_MD5_HOME = 10003;


    public static void fileMD5Finish(int messageId, int arg1) {
        // The int lands in data, not in the arg1 field, because the two-argument constructor is
        // (type, data); fileMD5Finish(FILE_MD5_LIST, 5) gives data = 5.
        EventBus.getDefault().post(new MessageEvent<>(messageId, arg1));
    }


    public static final int ALL_PHOTO_UPLOAD_START = 10004;

    public static void allPhotoUploadStart(String message) {
        postMessage(new MessageEvent<String>(ALL_PHOTO_UPLOAD_START, message));
    }

    public static final int ALL_PHOTO_UPLOAD_PROGRESS = 10005;

    public static void allPhotoUploadProgress(int position, int size) {
        // Position and size are boxed into arg1 and arg2 and data stays null. For example, (3, 10)
        // gives arg1 = 3 and arg2 = 10.
        postMessage(new MessageEvent<Integer>(ALL_PHOTO_UPLOAD_PROGRESS, position, size));
    }

    public static final int ALL_PHOTO_UPLOAD_NEXT = 10006;

    public static void allPhotoUploadNext() {
        postEmptyMessage(ALL_PHOTO_UPLOAD_NEXT);
    }

    public static final int ALL_PHOTO_UPLOAD_FINISH = 10007;

    public static void allPhotoUploadFinish() {
        postEmptyMessage(ALL_PHOTO_UPLOAD_FINISH);
    }

    public static final int RECORD_CONFIG_QUALITY = 10008;

    public static void setRecordQuality() {
        postEmptyMessage(RECORD_CONFIG_QUALITY);
    }
    public static final int RECORD_CONFIG_FLIP = 10009;

    public static void setRecordFLIP() {
        postEmptyMessage(RECORD_CONFIG_FLIP);
    }

    public static final int AUTO_UPLOAD_PROGRESS = 10010;
    public static void sendAutoUploadProgress(int progress,int total) {
        // Same layout as the photo upload progress: progress goes in arg1, total in arg2, and data
        // is null.
        postMessage(new MessageEvent<Integer>(AUTO_UPLOAD_PROGRESS,progress,total));
    }


    public static final int AUTO_UPLOAD_FINISH = 10011;
    public static void sendAutoUploadFinish() {
        postEmptyMessage(AUTO_UPLOAD_FINISH);
    }


    public static final int AUTO_UPLOAD_SUCCESS = 10012;
    public static void sendAutoUploadSucceed() {
        postEmptyMessage(AUTO_UPLOAD_SUCCESS);
    }


    public static final int UPLOAD_PROGRESS = 10013;

    public static final int UPLOAD_FINISH = 10014;
    public static final int UPLOAD_COMPLETE = 10015;

    //通知首页云端下载成功
    public static final int HOME_CLOUD_DOWNLOAD_SUCCESS = 10016;
    //通知首页本地上传成功
    public static final int HOME_LOCAL_UPLOAD_SUCCESS = 10017;
    //通知首页云端删除成功
    public static final int HOME_CLOUD_DElETE_SUCCESS = 10018;

    public static void refreshUserToken() {
        postEmptyMessage(MessageEvent.TYPE.REFRESH_TOKEN);
    }


    public static void homeCloudDownloadSuccess(final int position) {
        // No delay, but the post is still moved onto the main thread through the Handler, so
        // subscribers see it after the current main-thread task.
        handler.post(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new MessageEvent<>(HOME_CLOUD_DOWNLOAD_SUCCESS, position));
            }
        });
    }

    public static void homeCloudDeleteSuccess() {
        postEmptyMessage(HOME_CLOUD_DElETE_SUCCESS);
    }

    public static void HomeLocalUploadSuccess() {
        postEmptyMessage(HOME_LOCAL_UPLOAD_SUCCESS);
    }

    public static void previewDeleteSuccess() {
        postEmptyMessage(MessageEvent.TYPE.PREVIEW_DELETE_MEDIA);
    }

    public static void sendUserInfoSaved() {
        postEmptyMessage(MessageEvent.TYPE.USER_INFO_SAVED);
    }
}
