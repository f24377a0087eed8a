/*
 * Screen callbacks for a shared album's detail page. Member header and message list arrive as raw
 * JSON. Message and album deletion report a boolean outcome. Likes and comments arrive as parsed
 * beans. Row positions come back with them so the view can update the matching item.
 */
package com.norteren.yun.mvp.shareAlbumDetail;

import com.norteren.lib.mvp.IBaseView;
import com.norteren.yun.entity.MulitAlbumMessageBeans;

import org.json.JSONObject;

public interface IShareAlbumDetailView extends IBaseView {
	void bindHeadView(JSONObject result);
	/**
	 * The presenter passes View.VISIBLE before some requests and View.GONE when replies arrive.
	 */
	void setLoadingVisibility(int visibility);
	void addMemberSuccess(JSONObject result);
	void addMemberFail(String msg);
	void setMessageList(JSONObject result);
	void getMessageListFail(String msg);
	void delMessage(boolean isSuccess);
	//获取邀请Token成功
	void getInviteTokenSuccess(JSONObject data);
	void delAlbum(boolean isSuccess);
	void likeSuccess(MulitAlbumMessageBeans.LikeBean data, boolean isSelect, int position);
	void commentSuccess(MulitAlbumMessageBeans.CommentBean result);
	void deleteCommentSuccess(int itemPosition, int commentPosition);
	void setCommentCountText(int count);
	void editMessageTitleSuccess(String s, int itemPosition);
}
