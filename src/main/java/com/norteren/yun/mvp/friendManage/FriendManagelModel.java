/*
 * Thin network layer for friend management: listing and invite-token lookups are sent as GET
 * requests, deletion and addition as POST, and each result goes straight to the caller's callback.
 */
package com.norteren.yun.mvp.friendManage;

import com.norteren.lib.net.INetCallBack;
import com.norteren.lib.net.NetApi;
import com.norteren.lib.net.netmodel.BaseNetModel;

import java.util.Map;

import org.json.JSONObject;

public class FriendManagelModel extends BaseNetModel {

    public void getFriendList(String url, Map args, INetCallBack<JSONObject> iNetCallBack) {
        doGet(url, args, iNetCallBack);
    }

    public void delFriend(String url, Map args, INetCallBack<JSONObject> iNetCallBack) {
        doPost(url, args, iNetCallBack);
    }

    public void addFriend(String url, Map args, INetCallBack<JSONObject> iNetCallBack) {
        doPost(url, args, iNetCallBack);
    }

    /**
     * The endpoint is fixed here, not passed in.
     */
    public void getInviteToken(Map map,INetCallBack<JSONObject> iNetCallBack) {
        doGet(NetApi.SHARE_GET_INVITE_TOKEN, map, iNetCallBack);
    }
}
