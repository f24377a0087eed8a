/*
 * Network calls for one album message's detail screen: fetching, deleting, liking, commenting,
 * replying, deleting comments and renaming the message. Most methods send a map the presenter
 * builds. postLike alone builds its own map from its arguments.
 */
package com.norteren.yun.mvp.notifyDetail;

import com.norteren.lib.net.INetCallBack;
import com.norteren.lib.net.NetApi;
import com.norteren.lib.net.netmodel.BaseNetModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NotifyDetailModel extends BaseNetModel {
    /**
     * Uses a fixed path rather than a NetApi constant, and the presenter puts messageId in the
     * map.
     */
    public void getNotifyDetailData(Map<String, Object> map, INetCallBack callBack) {
        doGet("/media/album/message", map, callBack);
    }

    public void delAlbumMessage(Map<String, Object> map, INetCallBack callBack) {
        doPost(NetApi.SHARE_DEL_CONTENT, map, callBack);
    }

    /**
     * The like flag is sent as a boolean under "like". The presenter passes true to add the user's
     * like and false to remove it.
     */
    public void postLike(String messageId, boolean isFavorite, INetCallBack<JSONObject> callBack) {
        Map<String, Object> map = new HashMap<>();
        map.put("like", isFavorite);
        map.put("messageId", messageId);
        doPost("/interact/comment/set/like", map, callBack);
    }

    public void addComment(Map<String, Object> map, INetCallBack callBack) {
        doPost("/interact/comment/add", map, callBack);
    }

    //回复评论
    public void addReply(Map<String, Object> map, INetCallBack<JSONObject> callBack) {
        doPost("/interact/comment/reply/add", map, callBack);
    }

    /**
     * The comment to delete is identified by the map the presenter fills, keyed "id".
     */
    public void deleteComment(Map<String, Object> map, INetCallBack<JSONObject> callBack) {
        doPost("/interact/comment/del", map, callBack);
    }

    public void editMessageTitle(Map<String, Object> map, INetCallBack<JSONObject> callBack) {
        doPost("/media/album/message/modify/title", map, callBack);
    }
}
