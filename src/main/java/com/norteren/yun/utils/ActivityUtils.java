/*
 * Builds Intents for the app's screens, puts their extras under fixed string keys, and starts
 * them. Most launches go through the two guarded helpers below, which drop the call when
 * FastClickUtil.isFastClick() returns true, so a double tap opens the screen once.
 * goJumpToActivity, goPublishActivity and the Fragment overload of goBindPhoneActivity start the
 * screen with no guard. The shared-view goPreviewActivity and goScaleImageActivity run the check
 * themselves. Preview media lists are not put in the Intent; they are handed over through the
 * ExtraUtil singleton, where the preview screen has to read them.
 */
package com.norteren.yun.utils;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.norteren.lib.utils.FastClickUtil;
import com.norteren.yun.R;
import com.norteren.yun.activity.AddPhotoActivity;
import com.norteren.yun.activity.AlbumNotifyDetailActivity;
import com.norteren.yun.activity.AlbumNotifyListActivity;
import com.norteren.yun.activity.AlbumSettingActivity;
import com.norteren.yun.activity.BindPhoneActivity;
import com.norteren.yun.activity.ImageActivity;
import com.norteren.yun.activity.LoginActivity;
import com.norteren.yun.activity.MoreMediaActivity;
import com.norteren.yun.activity.PhotoListActivity;
import com.norteren.yun.activity.UserInfoActivity;
import com.norteren.yun.activity.UserInfoFixActivity;
import com.norteren.yun.activity.WebViewActivity;
import com.norteren.yun.activity.friendManager.MembersActivity;
import com.norteren.yun.activity.recorder.RecordPublishActivity;
import com.norteren.yun.activity.recorder.RecordSettingActivity;
import com.norteren.yun.activity.recorder.RecorderActivity;
import com.norteren.yun.activity.shareAlbum.ChooseActivity;
import com.norteren.yun.activity.shareAlbum.ShareAlbumDetailActivity;
import com.norteren.yun.activity.shareAlbum.SharePublishActivity;
import com.norteren.yun.entity.MediaBean;
import com.norteren.yun.enums.AlbumType;
import com.norteren.yun.ui.preview.PreviewActivity;
import com.norteren.yun.ui.uploading.UploadDownloadListActivity;

import java.util.ArrayList;
import java.util.List;

public class ActivityUtils {

    /**
     * 防止 快速点击
     *
     * @param mContext
     * @param intent
     */
    public static void startActivity(Context mContext, Intent intent) {

        // When the guard trips, the launch is dropped silently, with no retry and no signal to the
        // caller.
        if (!FastClickUtil.isFastClick()) {
            mContext.startActivity(intent);
        }
    }

    /**
     * 防止 快速点击
     *
     * @param mActivity
     * @param intent
     */
    public static void startActivityForResult(Activity mActivity, Intent intent, int requestCode) {

        // A dropped launch also means the caller's onActivityResult never fires for this
        // requestCode.
        if (!FastClickUtil.isFastClick()) {
            mActivity.startActivityForResult(intent, requestCode);
        }
    }


    /**
     * Starts the class directly, with no extras and no fast-click guard.
     */
    public static void goJumpToActivity(Activity mActivity, Class<?> activityClass) {
        Intent intent = new Intent(mActivity, activityClass);
        mActivity.startActivity(intent);
    }

    public static void goShareAlbumDetailActivity(Activity activity, String albumID, boolean owner) {
        Intent intent = new Intent(activity, ShareAlbumDetailActivity.class);
        // The target reads these values back by key, so a key rename has to be made on both sides.
        intent.putExtra("albumId", albumID);
        intent.putExtra("owner", owner);
        startActivity(activity, intent);
    }

    public static void goPhotoListActivity(Context context, String albumId, String title, AlbumType albumType, boolean owner) {
        Intent intent = new Intent(context, PhotoListActivity.class);
        intent.putExtra("id", albumId);
        intent.putExtra("title", title);
        // The enum's type value is stored rather than the enum itself, so a null albumType throws
        // NullPointerException before anything is launched.
        intent.putExtra("albumType", albumType.type);
        intent.putExtra("owner", owner);
        startActivity(context, intent);
    }

    public static void goAddPhotoActivity(FragmentActivity activity, int requestCode,
                                          String id, List<MediaBean> selectMedia, AlbumType albumType) {
        Intent intent = new Intent(activity, AddPhotoActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("albumType", albumType.type);
        // The cast only holds when selectMedia really is an ArrayList; any other List
        // implementation throws ClassCastException here.
        intent.putParcelableArrayListExtra("list", (ArrayList<? extends Parcelable>) selectMedia);
        startActivityForResult(activity, intent, requestCode);
    }

    public static void goPreviewActivity(FragmentActivity activity, String previewItemId, List<MediaBean> previewData, AlbumType albumType) {
        // Passes a null albumId, so the preview screen gets no album id extra value.
        goPreviewActivity(activity, previewItemId, previewData, albumType, null);
    }

    public static void goPreviewActivity(FragmentActivity activity, String previewItemId, List<MediaBean> previewData, AlbumType albumType, String albumId) {
        Intent intent = new Intent(activity, PreviewActivity.class);
        intent.putExtra("key_media_id", previewItemId);
        intent.putExtra("albumType", albumType.type);
        intent.putExtra("albumId", albumId);
        // The list is stored in ExtraUtil before the guarded start. If the guard then drops the
        // launch, the list stays there until it is next read or overwritten.
        ExtraUtil.getInstance().putPreviewMediaList(previewData);
        startActivity(activity, intent);
    }

    public static void goPreviewActivity(FragmentActivity activity,
                                         View shareItemView,
                                         String previewItemId, List<MediaBean> previewData, AlbumType albumType) {
        // Here the guard runs before anything is stored, so a dropped tap leaves ExtraUtil
        // untouched.
        if (!FastClickUtil.isFastClick()) {
            Intent intent = new Intent(activity, PreviewActivity.class);
            intent.putExtra("key_media_id", previewItemId);
            intent.putExtra("albumType", albumType.type);
            ExtraUtil.getInstance().putPreviewMediaList(previewData);
            // Scene transitions exist only from API 21 (LOLLIPOP). Older devices get a null bundle
            // and a plain start. The shared element name "shareItemView" must match the transition
            // name used in the target screen.
            Bundle transitionBundle = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                    ? ActivityOptions.makeSceneTransitionAnimation(activity, shareItemView, "shareItemView").toBundle()
                    : null;
            // Starts directly, because the fast-click check was already done above.
            activity.startActivity(intent, transitionBundle);
        }

    }

    public static void goPublishActivity(Activity activity, String albumId, ArrayList<MediaBean> publishPhotoList, int requestCode) {
        // A null list returns without launching, while an empty list still launches. This path has
        // no fast-click guard.
        if (publishPhotoList == null) return;

        Intent intent = new Intent(activity, RecordPublishActivity.class);
        intent.putExtra("albumId", albumId);
        // The key is spelled "ke_publish_photos", and the target must use that exact string.
        intent.putParcelableArrayListExtra("ke_publish_photos", publishPhotoList);
        activity.startActivityForResult(intent, requestCode);

    }

    public static void goBindPhoneActivity(Activity activity, String thirdUserId, int requestCode) {
        Intent intent = new Intent(activity, BindPhoneActivity.class);
        // Only this overload sends third_user_id; the other two overloads open the same screen
        // without it.
        intent.putExtra("third_user_id", thirdUserId);
        startActivityForResult(activity, intent, requestCode);
    }

    public static void goBindPhoneActivity(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, BindPhoneActivity.class);
        startActivityForResult(activity, intent, requestCode);
    }

    public static void goBindPhoneActivity(Fragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), BindPhoneActivity.class);
        // The result goes to the fragment's onActivityResult, and there is no fast-click guard.
        // The fragment must be attached, because the Intent is built from getActivity().
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void goMoreMediaActivity(Activity activity,
                                           String itemId,
                                           String publishInfo,
                                           boolean canDelete,
                                           int requestCode) {
        Intent intent = new Intent(activity, MoreMediaActivity.class);
        intent.putExtra("itemId", itemId);
        intent.putExtra("publishInfo", publishInfo);
        // canDelete travels under the key "delete".
        intent.putExtra("delete", canDelete);
        startActivityForResult(activity, intent, requestCode);
    }

    public static void goWebViewActivity(Activity activity, String url, String title) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        // The URL travels under "loadUrl", not "url".
        intent.putExtra("loadUrl", url);
        intent.putExtra("title", title);
        startActivity(activity, intent);
    }

    public static void goRecordActivity(Activity activity, String albumId) {
        Intent intent = new Intent(activity, RecorderActivity.class);
        intent.putExtra("albumId", albumId);
        startActivity(activity, intent);
    }

    public static void goChooseActivity(Activity activity, ArrayList<MediaBean> selectMediaList, int requestCode) {
        Intent intent = new Intent(activity, ChooseActivity.class);
        // The parameter type is ArrayList, so this resolves to the Serializable overload of
        // putExtra rather than putParcelableArrayListExtra, still under the key "list".
        intent.putExtra("list", selectMediaList);
        startActivityForResult(activity, intent, requestCode);
    }

    public static void goSharePublishActivity(Activity activity, ArrayList<MediaBean> selectList, String id) {
        Intent intent = new Intent(activity, SharePublishActivity.class);
        intent.putExtra("list", selectList);
        intent.putExtra("albumId", id);
        startActivity(activity, intent);
    }

    public static void goUserInfoActivity(Activity activity, String albumID, String userId) {
        Intent intent = new Intent(activity, UserInfoActivity.class);
        // The extras are keyed by name, so the swapped order of albumID and userId in the
        // parameter list does not matter here.
        intent.putExtra("userId", userId);
        intent.putExtra("albumId", albumID);
        startActivity(activity, intent);
    }

    public static void goMembersActivity(Activity activity, String albumID, boolean isOwner, String title, int requestCode) {
        Intent intent = new Intent(activity, MembersActivity.class);
        intent.putExtra("albumId", albumID);
        intent.putExtra("isOwner", isOwner);
        intent.putExtra("albumTitle", title);
        ActivityUtils.startActivityForResult(activity, intent, requestCode);
    }

    public static void goRecordSettingActivity(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, RecordSettingActivity.class);
        startActivityForResult(activity, intent, requestCode);
    }

    /**
     * @param activity
     * @param albumTitle 相册名字
     * @param albumId    相册id
     * @param requestCode
     */
    public static void goAlbumNotifyListActivity(Activity activity, String albumTitle,String albumId, int requestCode) {
        Intent intent = new Intent(activity, AlbumNotifyListActivity.class);
        intent.putExtra("albumTitle", albumTitle);
        intent.putExtra("albumId", albumId);
        startActivityForResult(activity, intent, requestCode);
    }

    /**
     * 跳转相册设置界面
     */
    public static void goAlbumSettingActivity(Activity activity, boolean isOwner,String albumId, String albumTitle, int requestCode) {
        Intent intent = new Intent(activity, AlbumSettingActivity.class);
        intent.putExtra("albumId", albumId);
        intent.putExtra("isOwner", isOwner);
        intent.putExtra("albumTitle", albumTitle);
        startActivityForResult(activity, intent,requestCode);
    }

    /**
     * 修改用户信息界面
     * */
    public static void goUserInfoFixActivity(Activity activity, String title, String textStart, String textFix, int requestCode) {
        Intent intent = new Intent(activity, UserInfoFixActivity.class);
        intent.putExtra("title", title);
        // textStart is sent as "text" and textFix as "hint", so the names differ between caller
        // and target.
        intent.putExtra("text", textStart);
        intent.putExtra("hint", textFix);
        startActivityForResult(activity, intent, requestCode);
    }

    /**
     * 相册通知详情
     * */
    public static void goAlbumNotifyDetailActivity(Activity activity, String albumTitle, String messageId, int requestCode) {
        Intent intent = new Intent(activity, AlbumNotifyDetailActivity.class);
        intent.putExtra("albumTitle", albumTitle);
        intent.putExtra("messageId", messageId);
        startActivityForResult(activity, intent, requestCode);
    }

    /**
     * 登录界面
     * */
    public static void goLoginActivity(Activity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        ActivityUtils.startActivity(activity, intent);
    }

    public static void goScaleImageActivity(FragmentActivity mContext, MediaBean mediaBean){
        // A null bean returns before the guard, so nothing is launched.
        if(mediaBean == null) return;
        if (!FastClickUtil.isFastClick()) {
            Intent intent = new Intent(mContext, ImageActivity.class);
            intent.putExtra("mediaBean", mediaBean);
            mContext.startActivity(intent);
            // The fade pair replaces the default transition for this launch only, and it is
            // applied only when the start is actually attempted.
            mContext.overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
        }
    }

    public static void goUploadingListActivity(Activity activity,int showIndex){
        Intent intent = new Intent(activity, UploadDownloadListActivity.class);
        // showIndex is passed as an int extra; the target decides which list it selects.
        intent.putExtra("showIndex", showIndex);
        startActivity(activity, intent);
    }
}
