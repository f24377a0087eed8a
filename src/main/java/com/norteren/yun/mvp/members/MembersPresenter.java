/*
 * Drives the album members screen: each public method builds a parameter map, sends it through
 * MembersModel and reports the JSON reply back to MembersView. Listing and leaving drop replies
 * once the view is gone, while adding, deleting and fetching an invite token call the view
 * directly. After a successful leave, the remembered last album is cleared from ConfigService when
 * it is the album just left. That keeps the stored id and title from pointing at an album the user
 * no longer belongs to.
 */
package com.norteren.yun.mvp.members;

import com.norteren.lib.config.ConfigService;
import com.norteren.lib.mvp.BasePresenter;
import com.norteren.lib.net.INetCallBack;
import com.norteren.lib.net.NetApi;
import com.norteren.lib.utils.JsonUtil;
import com.norteren.yun.mvp.shareAlbumDetail.IShareAlbumDetailPresenter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MembersPresenter extends BasePresenter<MembersView, MembersModel> implements IShareAlbumDetailPresenter {
    private String inviteTag;
    private String userId;

    @Override
    public MembersModel getModel() {
        return new MembersModel();
    }

    /**
     * Paged request: pageNum and pageSize go to the server as given, with no range checks here.
     */
    public void getMembersList(final String albumId, int pageNum, int pageSize) {
        Map map = new HashMap();
        map.put("pageNum", pageNum);
        map.put("pageSize", pageSize);
        map.put("albumId", albumId);
        model.getMembersList(NetApi.SHARE_LIST_MEMBER, map, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                // The view may have been detached while the request was in flight, and a null view
                // means the reply is ignored.
                if (baseView == null) {
                    return;
                }

                // The member array is nested as data.members.items and is read one level at a time
                // through JsonUtil before binding.
                JSONObject json = JsonUtil.getJSONObject(object, "data");
                JSONObject mem = JsonUtil.getJSONObject(json, "members");
                JSONArray jsonArray = JsonUtil.getJSONArray(mem, "items");
                baseView.bindMembers(jsonArray);
            }

            @Override
            public void onFail(String error) {
                if (baseView == null) {
                    return;
                }
            }
        });
    }

    /**
     * Leaves the album as the current user. Only a successful reply touches the stored last-album
     * settings.
     */
    public void userLeave(final String albumId) {
        Map map = new HashMap();
        map.put("albumId", albumId);
        model.userLeave(NetApi.FRIEND_MANAGE_EXIT, map, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                if (baseView == null) {
                    return;
                }

                // The stored id is compared with the album just left. For example, last_album_id
                // "42" and albumId "42" remove both last_album_id and last_album_title, while a
                // stored "7" leaves them in place.
                String id = ConfigService.getStringValue("last_album_id");
                if (id != null && albumId.equals(id)) {
                    ConfigService.remove("last_album_id", "last_album_title");
                }
                baseView.userLeave(true);
            }

            @Override
            public void onFail(String error) {
                if (baseView == null) {
                    return;
                }
                baseView.userLeave(false);
            }
        });
    }

    /**
     * Sends the album id and phone number. The raw JSON reply or error text goes to the view,
     * which must judge success itself.
     */
    @Override
    public void addMember(final String albumId, String mobile) {
        Map map = new HashMap();
        map.put("albumId", albumId);
        map.put("mobile", mobile);
        model.addFriend(NetApi.SHARE_ADD_MEMBER, map, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                baseView.addMembers(object);
            }

            @Override
            public void onFail(String error) {
                baseView.addMembersFial(error);
            }
        });

    }

    /**
     * Fetches an invite token for the album. On success, only the reply's data object is passed to
     * the view.
     */
    @Override
    public void getInviteToken(String albumId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("albumId", albumId);
        model.getInviteToken(map, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                JSONObject json = JsonUtil.getJSONObject(object, "data");
                baseView.getInviteTokenSuccess(json);
            }

            @Override
            public void onFail(String error) {

            }
        });
    }

    /**
     * Removes another user from the album. The parameters shadow the same-named fields, which this
     * method leaves untouched.
     */
    public void delMember(final String albumId, final String userId, String inviteTag) {
        Map map = new HashMap();
        map.put("albumId", albumId);
        map.put("userId", userId);
        map.put("inviteTag", inviteTag);
        // Reuses the model's userLeave POST with the delete endpoint, and userId is handed back to
        // delMembers along with the reply.
        model.userLeave(NetApi.FRIEND_MANAGE_DEL, map, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                baseView.delMembers(object, userId);
            }

            @Override
            public void onFail(String error) {
                baseView.delMembersFail(error);
            }
        });
    }
}
