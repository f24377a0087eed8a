/*
 * Network layer for album membership: each method forwards a caller-built parameter map as a GET
 * or POST. Only getInviteToken fixes its own endpoint.
 */
package com.norteren.yun.mvp.members;

import com.norteren.lib.net.INetCallBack;
import com.norteren.lib.net.NetApi;
import com.norteren.lib.net.netmodel.BaseNetModel;

import java.util.Map;

import org.json.JSONObject;

public class MembersModel extends BaseNetModel {

    public void getMembersList(String url, Map map, INetCallBack<JSONObject> callBack) {
        doGet(url, map, callBack);
    }

    /**
     * A plain POST. The presenter also uses it to remove another member, with a different URL.
     */
    public void userLeave(String url, Map map, INetCallBack<JSONObject> back) {
        doPost(url, map, back);
    }

    public void addFriend(String url, Map map, INetCallBack<JSONObject> callBack) {
        doPost(url, map, callBack);
    }

    public void getInviteToken(Map map, INetCallBack<JSONObject> back) {
        doGet(NetApi.SHARE_GET_INVITE_TOKEN, map, back);
    }
}
