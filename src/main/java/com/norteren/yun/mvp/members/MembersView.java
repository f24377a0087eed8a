/*
 * Callbacks the members presenter uses to report list, leave, add, delete and invite-token
 * results. Add and delete pass raw JSON or raw error text.
 */
package com.norteren.yun.mvp.members;

import com.norteren.lib.mvp.IBaseView;

import org.json.JSONArray;
import org.json.JSONObject;

public interface MembersView extends IBaseView {
    void bindMembers(JSONArray object);

    void userLeave(boolean isSuccess);

    void addMembers(JSONObject object);

    void addMembersFial(String message);

    void delMembers(JSONObject object, String userId);

    void delMembersFail(String error);

    void getInviteTokenSuccess(JSONObject jsonObject);
}
