/*
 * Loads one album message, keeps a local copy of it, and applies likes, comments, replies, comment
 * deletions and title edits to that copy as the server confirms each one. getNotifyDetailData
 * fills the shared messageBeans field, and later success handlers read or change it before
 * rebinding the view. doLike, addReply and deleteComment dereference that field, so the detail
 * must load before them. Each successful change ends with setActivityResult on the view.
 */
package com.norteren.yun.mvp.notifyDetail;

import com.norteren.lib.mvp.BasePresenter;
import com.norteren.lib.net.INetCallBack;
import com.norteren.lib.utils.JsonUtil;
import com.norteren.lib.utils.LogUtil;
import com.norteren.yun.entity.MulitAlbumMessageBeans;
import com.norteren.yun.entity.MulitAlbumMessageBeans.CommentBean;
import com.norteren.yun.entity.MulitAlbumMessageBeans.InteractBean;
import com.norteren.yun.entity.MulitAlbumMessageBeans.LikeBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NotifyDetailPresenter extends BasePresenter<NotifyDetailView, NotifyDetailModel> {
    /**
     * Local copy of the loaded message. It is null until getNotifyDetailData succeeds and is
     * replaced on each later load.
     */
    MulitAlbumMessageBeans messageBeans;

    @Override
    public NotifyDetailModel getModel() {
        return new NotifyDetailModel();
    }

    public void getNotifyDetailData(String messageId) {
        // Starts from BasePresenter's getParamMap() rather than a fresh HashMap, unlike the other
        // calls in this presenter.
        Map<String, Object> paramMap = getParamMap();
        paramMap.put("messageId", messageId);
        model.getNotifyDetailData(paramMap, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                if (baseView == null) {
                    return;
                }
                JSONObject jsonObject = JsonUtil.getJSONObject(object, "data");
                // The data object is mapped onto MulitAlbumMessageBeans and kept in messageBeans.
                // The info view and the photo list adapter are bound from it first.
                messageBeans = (MulitAlbumMessageBeans) JsonUtil.jsonToBean(jsonObject, MulitAlbumMessageBeans.class);

                baseView.bindMessageInfoView(messageBeans);

                baseView.bindMessageListAdapter(messageBeans.getResourceVOList());

                // Comments are rebound only when both the interact block and its comment list
                // exist. Otherwise the comment view keeps whatever it already shows.
                InteractBean interact = messageBeans.interact;
                if (interact == null) {
                    return;
                }
                if (interact.comments != null) {
                    baseView.bindCommentView(interact.comments);
                }
            }

            @Override
            public void onFail(String error) {
                if (baseView == null) {
                    return;
                }
                baseView.showToast(error);
            }
        });
    }

    /**
     * Deletes the whole message. On success the view gets true and then setActivityResult; on
     * failure it gets false alone.
     */
    public void delAlbumMessage(final String messageId) {
        Map<String, Object> map = new HashMap<>();
        map.put("messageId", messageId);
        model.delAlbumMessage(map, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                if (baseView == null) {
                    return;
                }

                baseView.delMessageSuccess(true);
                baseView.setActivityResult();
            }

            @Override
            public void onFail(String error) {
                if (baseView == null) {
                    return;
                }

                baseView.delMessageSuccess(false);
            }
        });
    }

    /**
     * The server returns the LikeBean for this like or unlike. The local like list is updated to
     * match instead of reloading the whole message.
     */
    public void doLike(String messageId, final boolean favorite) {
        model.postLike(messageId, favorite, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                JSONObject jsonObject = JsonUtil.getJSONObject(object, "data");
                LikeBean likeBean = (LikeBean) JsonUtil.jsonToBean(jsonObject, LikeBean.class);
                // isLike is set even when interact is null, so the rebound info view reflects the
                // new state either way.
                messageBeans.isLike = favorite;
                if (messageBeans.interact != null) {
                    if (messageBeans.interact.likes == null) {
                        messageBeans.interact.likes = new ArrayList<>();
                    }
                    List<LikeBean> likes = messageBeans.interact.likes;
                    // Liking appends the returned bean. Unliking removes every entry whose id
                    // equals the returned id: likes with ids a, b, a and a returned id of a leave
                    // just b.
                    if (favorite) {
                        likes.add(likeBean);
                    } else {
                        // Iterator.remove lets entries be dropped during the loop without a
                        // ConcurrentModificationException.
                        for (Iterator<LikeBean> iterator = likes.iterator(); iterator.hasNext(); ) {
                            LikeBean likeBean1 = iterator.next();
                            if (likeBean1.id.equals(likeBean.id)) {
                                iterator.remove();
                            }
                        }
                    }
                }
                // The view is refreshed only if it is still attached. The local copy is updated
                // regardless.
                if (baseView != null) {
                    baseView.bindMessageInfoView(messageBeans);
                    baseView.setActivityResult();
                }
            }

            @Override
            public void onFail(String error) {
                baseView.showToast(error);
            }
        });
    }

    /**
     * Posts a top-level comment on the message and appends the returned CommentBean to the local
     * comment list.
     */
    public void addComment(String content, String messageID) {
        Map<String, Object> map = new HashMap<>();
        map.put("content", content);
        map.put("messageId", messageID);
        model.addComment(map, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                JSONObject json = JsonUtil.getJSONObject(object, "data");
                CommentBean comment = (CommentBean) JsonUtil.jsonToBean(json, CommentBean.class);
                List<CommentBean> commentBeans;
                // If the message never loaded or has no interact block, the new comment goes into
                // a fresh list that is shown but not stored. The view then sees only that one
                // comment.
                if (messageBeans == null || messageBeans.interact == null) {
                    commentBeans = new ArrayList<>();
                } else {
                    if (messageBeans.interact.comments == null) {
                        messageBeans.interact.comments = new ArrayList<>();
                    }
                    commentBeans = messageBeans.interact.comments;
                }
                commentBeans.add(comment);
                baseView.bindCommentView(commentBeans);
                baseView.sendSuccess();
                baseView.setActivityResult();
            }

            @Override
            public void onFail(String error) {
                if (baseView == null) {
                    return;
                }
                baseView.showToast(error);
            }
        });
    }

    /**
     * Replies to an existing comment. The returned reply is appended at the end of the same flat
     * comments list that holds top-level comments.
     */
    public void addReply(String replayContent, String commentId) {
        Map<String, Object> map = new HashMap<>();
        map.put("content", replayContent);
        map.put("commentId", commentId);
        model.addReply(map, new INetCallBack<JSONObject>() {

            @Override
            public void onSuccess(JSONObject object) {
                JSONObject json = JsonUtil.getJSONObject(object, "data");
                CommentBean comment = (CommentBean) JsonUtil.jsonToBean(json, CommentBean.class);
                // Requires messageBeans and its interact block to be set. Only a missing comments
                // list is created here.
                if (messageBeans.interact.comments == null) {
                    messageBeans.interact.comments = new ArrayList<>();
                }
                List<CommentBean> commentBeans = messageBeans.interact.comments;
                commentBeans.add(comment);
                baseView.bindCommentView(commentBeans);
                baseView.sendSuccess();
                baseView.setActivityResult();
            }

            @Override
            public void onFail(String error) {

            }
        });
    }

    /**
     * Deletes a comment by id, sent under the key "id", then drops every local comment with that
     * id before rebinding.
     */
    public void deleteComment(final String commentId) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", commentId);
        model.deleteComment(map, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                // Requires the message and its comment list to be loaded. The list is bound back
                // even when no id matched.
                List<CommentBean> comments = messageBeans.interact.comments;
                for (Iterator<CommentBean> iterator = comments.iterator(); iterator.hasNext(); ) {
                    CommentBean commentBean1 = iterator.next();
                    if (commentBean1.id.equals(commentId)) {
                        iterator.remove();
                    }
                }
                baseView.bindCommentView(comments);
                baseView.setActivityResult();
            }

            @Override
            public void onFail(String error) {

            }
        });
    }

    /**
     * Renames the message. The view gets the title echoed in the reply's data object, not the one
     * that was sent.
     */
    public void editMessageTitle(String messageId, String title) {
        Map<String, Object> map = new HashMap<>();
        map.put("messageId", messageId);
        map.put("title", title);
        model.editMessageTitle(map, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                JSONObject jsonObject = JsonUtil.getJSONObject(object, "data");
                LogUtil.logd("editMessageTitle", object.toString());
                String string = JsonUtil.getString(jsonObject, "title");
                baseView.editMessageTitleSuccess(string);
                baseView.setActivityResult();
            }

            // A failed rename is only logged, and the view is not told.
            @Override
            public void onFail(String error) {
                LogUtil.logd("editMessageTitle", error);
            }
        });
    }
}
