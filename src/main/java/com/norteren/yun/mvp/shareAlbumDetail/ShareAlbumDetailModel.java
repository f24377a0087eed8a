/*
 * Network layer for the shared album detail screen, built on BaseNetModel's doGet and doPost. The
 * message list, message deletion, member list and add-member calls take their endpoint from the
 * caller. The remaining calls use fixed endpoints. The class holds no fields, and responses go to
 * the callback each method receives.
 */
package com.norteren.yun.mvp.shareAlbumDetail;

import com.norteren.lib.net.INetCallBack;
import com.norteren.lib.net.NetApi;
import com.norteren.lib.net.netmodel.BaseNetModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ShareAlbumDetailModel extends BaseNetModel {
	public void getMessageList(String api, Map<String, Object> params, INetCallBack<JSONObject> callback) {
		doGet(api, params, callback);
	}
	//删除相册消息
	public void delAlbumMessage(String api, Map<String, Object> params, INetCallBack<JSONObject> callback) {
		doPost(api, params, callback);
	}

	public void getMemberList(String api, Map<String, Object> params, INetCallBack<JSONObject> callback) {
		doGet(api, params, callback);
	}

	public void addMember(String api, Map<String, Object> params, INetCallBack<JSONObject> callback) {
		doPost(api, params, callback);
	}

	//获取邀请信息
	public void getInviteToken(Map<String, Object> params, INetCallBack<JSONObject> callback) {
		// The invite-token endpoint is fixed here, while the caller supplies only the albumId
		// parameter.
		doGet(NetApi.SHARE_GET_INVITE_TOKEN, params, callback);
	}

	public void postLike(String id, boolean isSelect, INetCallBack<JSONObject> callback) {
		// Unlike the other methods, this one builds its own map. like carries the requested
		// selected state and messageId names the target message.
		Map<String, Object> params = new HashMap<>();
		params.put("like", isSelect);
		params.put("messageId", id);
		doPost("/interact/comment/set/like", params, callback);
	}

	/**
	 * Comments target a message, while addReply below targets an existing comment through the
	 * caller's params.
	 */
	public void addComment(Map<String, Object> params, INetCallBack callback) {
		doPost("/interact/comment/add", params, callback);
	}

	public void addReply(Map<String, Object> params, INetCallBack<JSONObject> callback) {
		doPost("/interact/comment/reply/add", params, callback);
	}

	public void deleteComment(Map<String, Object> params, INetCallBack<JSONObject> callback) {
		doPost("/interact/comment/del", params, callback);
	}

	/**
	 * The count is read with GET, while the comment changes above all use POST.
	 */
	public void getCommentCount(Map<String, Object> params, INetCallBack<JSONObject> callback) {
		doGet("/interact/comment/count", params, callback);
	}

	public void editMessageTitle(Map<String, Object> params, INetCallBack<JSONObject> callback) {
		doPost("/media/album/message/modify/title", params, callback);
	}

}
