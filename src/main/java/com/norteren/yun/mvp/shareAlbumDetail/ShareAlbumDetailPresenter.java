/*
 * Mediates the shared album detail screen. Each public method builds a parameter map, sends it
 * through ShareAlbumDetailModel (or a separate NetModel for album deletion), and turns the JSON
 * reply into calls on IShareAlbumDetailView. Methods that show the loading indicator hide it again
 * in both the success and failure callbacks. Row positions given by the caller are passed
 * unchanged through the callback, so the view can update the right item.
 */
package com.norteren.yun.mvp.shareAlbumDetail;

import android.view.View;

import com.norteren.lib.mvp.BasePresenter;
import com.norteren.lib.net.INetCallBack;
import com.norteren.lib.net.NetApi;
import com.norteren.lib.net.netmodel.NetModel;
import com.norteren.lib.notify.NotifyManager;
import com.norteren.lib.utils.JsonUtil;
import com.norteren.lib.utils.LogUtil;
import com.norteren.yun.entity.MulitAlbumMessageBeans;
import com.norteren.yun.enums.AlbumType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ShareAlbumDetailPresenter extends BasePresenter<IShareAlbumDetailView, ShareAlbumDetailModel> implements IShareAlbumDetailPresenter {
	private String TAG = "ShareAlbumDetailPresenter";

	@Override
	public ShareAlbumDetailModel getModel() {
		return new ShareAlbumDetailModel();
	}

	public void getMemberData(String albumId) {
		Map<String, Object> params = new HashMap<>();
		params.put("albumId", albumId);
		params.put("pageNum", 1);
		// Fetches only the first page of up to 200 members. The whole response goes to
		// bindHeadView unparsed.
		params.put("pageSize", 200);
		model.getMemberList(NetApi.SHARE_LIST_MEMBER, params, new INetCallBack<JSONObject>() {
			@Override
			public void onSuccess(JSONObject result) {
				baseView.bindHeadView(result);
			}

			@Override
			public void onFail(String error) {
			}
		});
	}

	@Override
	public void addMember(String shareAlbumId, String phoneNumber) {
		// Loading is shown before the request and hidden in both callbacks, once the view is
		// confirmed non-null.
		baseView.setLoadingVisibility(View.VISIBLE);
		Map<String, Object> params = new HashMap<>();
		params.put("albumId", shareAlbumId);
		params.put("mobile", phoneNumber);
		model.addMember(NetApi.SHARE_ADD_MEMBER, params, new INetCallBack<JSONObject>() {
			@Override
			public void onSuccess(JSONObject result) {
				// The reply can arrive after the view is gone. Returning early keeps the callback
				// from calling into a null view.
				if (baseView == null) {
					return;
				}
				baseView.setLoadingVisibility(View.GONE);
				baseView.addMemberSuccess(result);
				baseView.showToast("添加成功");
			}

			@Override
			public void onFail(String error) {
				if (baseView == null) {
					return;
				}
				baseView.setLoadingVisibility(View.GONE);
				baseView.addMemberFail(JsonUtil.getMessage(error));
			}
		});
	}

	public void getAlbumData(String albumId, int pageNum, int pageSize) {
		Map<String, Object> params = new HashMap<>();
		params.put("albumId", albumId);
		params.put("pageNum", pageNum);
		params.put("pageSize", pageSize);
		model.getMessageList(NetApi.SHARE_LIST_CONTENT, params, new INetCallBack<JSONObject>() {
			@Override
			public void onSuccess(JSONObject result) {
				if (baseView == null) {
					return;
				}
				// This method never shows the indicator itself, yet hides it on both outcomes.
				baseView.setLoadingVisibility(View.GONE);
				baseView.setMessageList(result);
			}

			@Override
			public void onFail(String error) {
				if (baseView == null) {
					return;
				}
				baseView.setLoadingVisibility(View.GONE);
				// Unlike addMember, the raw error string is forwarded without JsonUtil.getMessage.
				baseView.getMessageListFail(error);
			}
		});
	}

	public void delAlbumMessage(String albumMessageId) {
		baseView.setLoadingVisibility(View.VISIBLE);
		Map<String, Object> params = new HashMap<>();
		params.put("messageId", albumMessageId);
		model.delAlbumMessage(NetApi.SHARE_DEL_CONTENT, params, new INetCallBack<JSONObject>() {
			@Override
			public void onSuccess(JSONObject result) {
				if (baseView == null) {
					return;
				}
				baseView.setLoadingVisibility(View.GONE);
				// The outcome reaches the view only as a boolean: true here and false in onFail.
				baseView.delMessage(true);
			}

			@Override
			public void onFail(String error) {
				if (baseView == null) {
					return;
				}
				baseView.setLoadingVisibility(View.GONE);
				baseView.delMessage(false);
			}
		});
	}

	@Override
	public void getInviteToken(String albumId) {
		HashMap<String, Object> params = new HashMap<>();
		params.put("albumId", albumId);
		model.getInviteToken(params, new INetCallBack<JSONObject>() {
			@Override
			public void onSuccess(JSONObject result) {
				// Only the data sub-object is forwarded to the view.
				JSONObject data = JsonUtil.getJSONObject(result, "data");
				baseView.getInviteTokenSuccess(data);
			}

			@Override
			public void onFail(String error) {
				baseView.showToast(JsonUtil.getMessage(error));
			}
		});
	}

	public void deleteAlbum(String albumId) {
		baseView.setLoadingVisibility(View.VISIBLE);
		Map<String, Object> params = new HashMap<>();
		params.put("albumId", albumId);
		// Album deletion uses a fresh NetModel and the ALBUM_MANAGE_DEL endpoint instead of this
		// presenter's model.
		NetModel netModel = new NetModel();
		netModel.doPost(NetApi.ALBUM_MANAGE_DEL, params, new INetCallBack<JSONObject>() {
			@Override
			public void onSuccess(JSONObject result) {
				if (baseView == null) {
					return;
				}
				baseView.setLoadingVisibility(View.GONE);
				baseView.delAlbum(true);
				//通知首页刷新相册
				NotifyManager.refreshHomeAlbum(AlbumType.SHARE.type);
			}

			@Override
			public void onFail(String error) {
				if (baseView == null) {
					return;
				}
				baseView.setLoadingVisibility(View.GONE);
				baseView.delAlbum(false);
				// After delAlbum(false), the raw error string is also shown as a toast.
				baseView.showToast(error);
			}
		});
	}

	public void doLike(String messageId, boolean isSelect, int position) {
		model.postLike(messageId, isSelect, new INetCallBack<JSONObject>() {
			@Override
			public void onSuccess(JSONObject result) {
				// Parses data into a LikeBean. isSelect and position are echoed from the call, so
				// the view knows which row and which state to apply.
				MulitAlbumMessageBeans.LikeBean data = (MulitAlbumMessageBeans.LikeBean) JsonUtil.jsonToBean(JsonUtil.getJSONObject(result, "data"), MulitAlbumMessageBeans.LikeBean.class);
				baseView.likeSuccess(data, isSelect, position);
			}

			@Override
			public void onFail(String error) {
				baseView.showToast(error);
			}
		});
	}

	public void addComment(String content, String messageId) {
		Map<String, Object> params = new HashMap<>();
		params.put("content", content);
		params.put("messageId", messageId);
		model.addComment(params, new INetCallBack<JSONObject>() {
			@Override
			public void onSuccess(JSONObject result) {
				// Comments and replies both become a CommentBean and share commentSuccess, so the
				// view handles them the same way.
				MulitAlbumMessageBeans.CommentBean commentBean = (MulitAlbumMessageBeans.CommentBean) JsonUtil.jsonToBean(JsonUtil.getJSONObject(result, "data"), MulitAlbumMessageBeans.CommentBean.class);
				baseView.commentSuccess(commentBean);
			}

			@Override
			public void onFail(String error) {
				baseView.showToast(JsonUtil.getMessage(error));
			}
		});
	}

	public void addReply(String content, String commentId) {
		Map<String, Object> params = new HashMap<>();
		params.put("content", content);
		params.put("commentId", commentId);
		model.addReply(params, new INetCallBack<JSONObject>() {
			@Override
			public void onSuccess(JSONObject result) {
				MulitAlbumMessageBeans.CommentBean commentBean = (MulitAlbumMessageBeans.CommentBean) JsonUtil.jsonToBean(JsonUtil.getJSONObject(result, "data"), MulitAlbumMessageBeans.CommentBean.class);
				baseView.commentSuccess(commentBean);
			}

			@Override
			public void onFail(String error) {
				baseView.showToast(JsonUtil.getMessage(error));
			}
		});
	}

	public void deleteComment(String commentId, final int itemPosition, final int commentPosition) {
		Map<String, Object> params = new HashMap<>();
		// The server expects the comment under the key id. The two positions are final so the
		// callback can pass them back to locate the message row and the comment within it.
		params.put("id", commentId);
		model.deleteComment(params, new INetCallBack<JSONObject>() {
			@Override
			public void onSuccess(JSONObject result) {
				baseView.deleteCommentSuccess(itemPosition, commentPosition);
			}

			@Override
			public void onFail(String error) {
				baseView.showToast(JsonUtil.getMessage(error));
			}
		});
	}

	public void getCommentCount(String albumId) {
		Map<String, Object> params = new HashMap<>();
		params.put("albumId", albumId);
		model.getCommentCount(params, new INetCallBack<JSONObject>() {
			@Override
			public void onSuccess(JSONObject result) {
				// Reads data.count. For example, {"data":{"count":12}} sets the comment count text
				// to 12.
				int data = JsonUtil.getInt(JsonUtil.getJSONObject(result, "data"), "count");
				baseView.setCommentCountText(data);
			}

			@Override
			public void onFail(String error) {
				// Failure is only logged, so the count text keeps its previous value.
				LogUtil.logd("getCommentCount", error);
			}
		});
	}

	public void editMessageTitle(String messageId, String title, final int itemPosition) {
		Map<String, Object> params = new HashMap<>();
		params.put("messageId", messageId);
		params.put("title", title);
		model.editMessageTitle(params, new INetCallBack<JSONObject>() {
			@Override
			public void onSuccess(JSONObject result) {
				// The view receives the title echoed in the reply's data object, not the title
				// argument that was sent.
				JSONObject data = JsonUtil.getJSONObject(result, "data");
				LogUtil.logd("editMessageTitle", result.toString());
				String s = JsonUtil.getString(data, "title");
				baseView.editMessageTitleSuccess(s, itemPosition);
			}

			@Override
			public void onFail(String error) {
				LogUtil.logd("editMessageTitle", error);
			}
		});
	}

}
