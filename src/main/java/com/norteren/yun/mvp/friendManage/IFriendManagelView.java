/*
 * Callbacks FriendManagerPresenter uses to report friend-list, delete, add and invite-token
 * results; visibility setters take View constants such as View.GONE, as the presenter passes them.
 */
package com.norteren.yun.mvp.friendManage;

import com.norteren.lib.mvp.IBaseView;

import org.json.JSONObject;

public interface IFriendManagelView extends IBaseView {
    void getFriendListSuccess(JSONObject response);
    void getFriendListFail(String msg);
    //设置无成员时空视图的可见性
    void setNoViewVisibility(int vis);
    //是否删除成功
    void delFriend(boolean success);
    //是否新增成员成功
    void addFriend(boolean success);
    //设置加载布局的可见性
    void setLoadingVisibility(int vis);

    //获取邀请token成功后回调
    void getInviteTokenSuccess(JSONObject jsonObject);
}
