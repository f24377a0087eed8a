/*
 * Callbacks the notify-detail presenter uses to show a message, its photos and its comments. It
 * also reports sent comments, deletions, title edits and that the activity result changed.
 */
package com.norteren.yun.mvp.notifyDetail;

import com.norteren.lib.mvp.IBaseView;
import com.norteren.yun.activity.shareAlbum.ResourceVOListBean;
import com.norteren.yun.entity.MulitAlbumMessageBeans;

import java.util.List;

public interface NotifyDetailView extends IBaseView {
    void bindMessageInfoView(MulitAlbumMessageBeans messageBeans);
    void bindMessageListAdapter(List<ResourceVOListBean> photoBeans);
    void bindCommentView(List<MulitAlbumMessageBeans.CommentBean> commentVoBeans);
    void sendSuccess();
    void setActivityResult();

    void delMessageSuccess(boolean success);

    void editMessageTitleSuccess(String title);
}
