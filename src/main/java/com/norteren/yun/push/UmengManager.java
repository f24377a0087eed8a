package com.norteren.yun.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.norteren.lib.net.NetApi;
import com.norteren.lib.user.UserDao;
import com.norteren.lib.utils.LogUtil;
import com.norteren.lib.utils.ToastUtils;
import com.norteren.yun.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Stand-in for the Umeng analytics, push and share calls (the Umeng share SDK is not in the build):
 * events and the push alias are logged through LogUtil; the invite goes out as a WeChat mini
 * program card through the WeChat SDK, the media share through the system share sheet.
 */
public class UmengManager {

    private static final String TAG = "UmengManager";
    private static UmengManager instance;
    private String wxAppId;

    public static synchronized UmengManager obtin() {
        if (instance == null) {
            instance = new UmengManager();
        }
        return instance;
    }

    public static void onEvent(Context context, String eventId, String label) {
        LogUtil.logd(TAG, "event " + eventId + " " + label);
    }

    /** Binds push messages to the logged-in user. */
    public void setAlias() {
        LogUtil.logd(TAG, "alias " + UserDao.getInstance().getUserId());
    }

    /** The WeChat app used for sharing. */
    public void addWXPlatformToUM(String appId, String appSecret) {
        wxAppId = appId;
    }

    /** Sends the album invite (the invite data as the mini program page query) to a WeChat chat. */
    public void inviteWithMin(Activity activity, JSONObject data) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, wxAppId);
        if (!api.isWXAppInstalled()) {
            ToastUtils.show(activity, "尚未安装微信");
            return;
        }
        StringBuilder query = new StringBuilder();
        if (data != null) {
            for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                String key = keys.next();
                query.append(query.length() == 0 ? "?" : "&").append(key).append('=').append(Uri.encode(data.optString(key)));
            }
        }
        WXMiniProgramObject mini = new WXMiniProgramObject();
        mini.webpageUrl = NetApi.H5baseUrl;
        mini.userName = "gh_000000000000";
        mini.path = "pages/index/index" + query;
        WXMediaMessage message = new WXMediaMessage(mini);
        message.title = "邀请你加入共享相册";
        Bitmap thumb = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher);
        if (thumb != null) message.setThumbImage(thumb);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "invite" + System.currentTimeMillis();
        req.message = message;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /** Opens the share sheet for the shared media page of shareToken. */
    public void shareMediaList(Activity activity, String shareToken, String thumbUrl) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "分享照片");
        intent.putExtra(Intent.EXTRA_TEXT, NetApi.H5baseUrl + "share?shareToken=" + Uri.encode(shareToken));
        activity.startActivity(Intent.createChooser(intent, "分享到"));
    }

    /** Named analytics events. */
    public static class onEvent {

        private onEvent() {
        }

        public static void inviteFriend(Context context) {
            UmengManager.onEvent(context, "invite_friend", "邀请好友");
        }

        public static void autoUpload(Context context) {
            UmengManager.onEvent(context, "auto_upload", "自动备份");
        }

        public static void openAlbum(Context context) {
            UmengManager.onEvent(context, "open_album", "打开相册");
        }

        public static void albumUpload(Context context) {
            UmengManager.onEvent(context, "album_upload", "相册上传");
        }

        public static void homeUpload(Context context) {
            UmengManager.onEvent(context, "home_upload", "首页上传");
        }

        public static void uploadCloud(Context context) {
            UmengManager.onEvent(context, "upload_cloud", "上传云端");
        }
    }
}
