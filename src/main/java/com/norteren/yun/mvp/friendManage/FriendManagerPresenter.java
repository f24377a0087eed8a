/*
 * Turns friend-management actions from the view into request parameter maps, sends them through
 * FriendManagelModel, and reports each outcome back on IFriendManagelView. Every callback first
 * checks that baseView is still set and returns silently if not. Deleting and adding show the
 * loading view before the request and hide it on either outcome. Listing only hides it, and the
 * invite-token lookup leaves the loading view alone.
 */
package com.norteren.yun.mvp.friendManage;

import android.view.View;

import com.norteren.lib.mvp.BasePresenter;
import com.norteren.lib.net.INetCallBack;
import com.norteren.lib.net.NetApi;
import com.norteren.lib.utils.JsonUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FriendManagerPresenter extends BasePresenter<IFriendManagelView, FriendManagelModel> {


    @Override
    public FriendManagelModel getModel() {
        return new FriendManagelModel();
    }


    /**
     * 获取朋友列表数据
     *
     * @param pageNum  当前页
     * @param pageSize 每页条数
     */
    public void getFriendData(int pageNum, int pageSize) {
        // Both paging values go in as boxed integers, so the request carries numbers such as
        // pageNum 1 and pageSize 20.
        Map map = new HashMap();
        map.put("pageNum", pageNum);
        map.put("pageSize", pageSize);
        model.getFriendList(NetApi.FRIEND_MANAGE_LIST, map, new INetCallBack<JSONObject>() {

            @Override
            public void onSuccess(JSONObject response) {
                // A null view means the response is dropped without touching UI state.
                if (baseView == null) {
                    return;
                }
                baseView.setLoadingVisibility(View.GONE);
                baseView.getFriendListSuccess(response);
            }

            @Override
            public void onFail(String msg) {
                if (baseView == null) {
                    return;
                }
                baseView.setLoadingVisibility(View.GONE);
                // The failure message is passed on unchanged, unlike delete and add, which reduce
                // the outcome to a boolean.
                baseView.getFriendListFail(msg);
            }
        });
    }


    /**
     * 删除成员
     *
     * @param albumId
     * @param userId
     */
    public void delFriend(String albumId, String userId, String inviteTag, boolean isDelByUserId) {
        baseView.setLoadingVisibility(View.VISIBLE);
        Map map = new HashMap();
        map.put("albumId", albumId);

        // Only one identifier is sent: with isDelByUserId true and userId u1 the body is albumId
        // plus userId u1, and inviteTag is ignored; with false, userId is ignored instead.
        if (isDelByUserId) {
            //true通过userId，false通过inviteTag
            map.put("userId", userId);
        } else {
            //true通过userId，false通过inviteTag
            map.put("inviteTag", inviteTag);
        }

        model.delFriend(NetApi.FRIEND_MANAGE_DEL, map, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                if (baseView == null) {
                    return;
                }
                baseView.setLoadingVisibility(View.GONE);
                // The view only learns success or failure; the response body and failure message
                // are discarded.
                baseView.delFriend(true);
            }

            @Override
            public void onFail(String msg) {
                if (baseView == null) {
                    return;
                }
                baseView.setLoadingVisibility(View.GONE);
                baseView.delFriend(false);
            }
        });
    }

    /**
     * 添加朋友
     *
     * @param albumId 相册ID
     * @param phone   手机号
     */
    public void addFriend(String albumId, String phone) {
        baseView.setLoadingVisibility(View.VISIBLE);
        Map map = new HashMap();
        map.put("albumId", albumId);
        // The phone number is sent under the key mobile.
        map.put("mobile", phone);

        model.addFriend(NetApi.SHARE_ADD_MEMBER, map, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                if (baseView == null) {
                    return;
                }
                baseView.setLoadingVisibility(View.GONE);
                baseView.addFriend(true);
            }

            @Override
            public void onFail(String msg) {
                if (baseView == null) {
                    return;
                }
                baseView.setLoadingVisibility(View.GONE);
                baseView.addFriend(false);
            }
        });
    }


    /**
     * 获取邀请token
     */
    public void getInviteToken(String albumId) {
        HashMap map = new HashMap();
        map.put("albumId", albumId);
        model.getInviteToken(map, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                if (baseView == null) {
                    return;
                }
                // Only the data object of the response is handed to the view, not the whole
                // envelope.
                JSONObject object = JsonUtil.getJSONObject(response, "data");
                baseView.getInviteTokenSuccess(object);
            }

            @Override
            public void onFail(String msg) {

            }
        });
    }

}
