/*
 * Shows an album's members in a four-column grid, led by control tiles: an add tile always, and a
 * tile that toggles delete mode only for owners. initView builds the grid and its adapter over the
 * shared membersList, so it must run before bindMembers uses the adapter. initData reads the album
 * id, title and owner flag from the intent and asks the presenter for the member list. The
 * presenter answers through the MembersView callbacks: bindMembers rebuilds the list, delMembers
 * removes one entry, and addMembers fetches the list again. An add or delete that succeeds sets
 * result 201, and leaving the album sets 200 and closes the screen.
 */
package com.norteren.yun.activity.friendManager;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norteren.lib.net.NetApi;
import com.norteren.lib.user.UserDao;
import com.norteren.lib.utils.JsonUtil;
import com.norteren.lib.utils.ToastUtils;
import com.norteren.yun.R;
import com.norteren.yun.activity.BaseActivity;
import com.norteren.yun.mvp.members.MembersPresenter;
import com.norteren.yun.mvp.members.MembersView;
import com.norteren.yun.push.UmengManager;
import com.norteren.yun.utils.ActivityUtils;
import com.norteren.yun.utils.DialogUtil;
import com.norteren.yun.utils.ImageBindUtils;
import com.norteren.yun.widgets.dialog.DefaultDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MembersActivity extends BaseActivity  implements MembersView{
    /**
     * Key whose presence marks a list entry as a control tile rather than a member; its value is
     * ACTION_ADD or ACTION_DEL.
     */
    static final String ACTION = "_action";
    static final String ACTION_ADD= "add";
    static final String ACTION_DEL= "del";
    static final String TAG = MembersActivity.class.getSimpleName();

    @BindView(R.id.recycle_view_friend_manage)
    RecyclerView recyclerView;

    MemberAdapter memberAdapter;
    MembersPresenter membersPresenter;
    /**
     * Follows the code passed to setResult: -1 until something changes, 201 after an add or
     * delete, 200 after leaving.
     */
    int ResultCode = -1;
    /**
     * Backing list shared with memberAdapter; it is changed in place and the adapter notified, so
     * reassigning it would leave the adapter on the old list.
     */
    List<JSONObject> membersList = new ArrayList<>();
    String albumId = "";
    /**
     * Decides in bindMembers whether the delete-mode tile is added.
     */
    boolean isOwner;
    /**
     * When true, member tiles show delete buttons (never for the creator) and avatar taps are
     * ignored.
     */
    boolean showAllDel = false;
    String myUserId = "";

    public int getContentViewRes() {
        return R.layout.activity_members;
    }

    @Override
    public void showToast(String text) {

    }

    public void initView() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(MembersActivity.this, 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        memberAdapter = new MemberAdapter(membersList);
        recyclerView.setAdapter(memberAdapter);
        myUserId = UserDao.getInstance().getUserInfo().getId();

    }

    public void initData() {
        membersPresenter = new MembersPresenter();
        membersPresenter.attachView(this);
        initTitle(getIntent().getStringExtra("albumTitle"));
        albumId = getIntent().getStringExtra("albumId");
        isOwner = getIntent().getBooleanExtra("isOwner", false);
        // Page 1 with size 500 fetches up to 500 members in one response, since nothing here loads
        // further pages.
        membersPresenter.getMembersList(albumId,1, 500);

    }

    @Override
    public void bindMembers(JSONArray data) {
        // The list is rebuilt from scratch with control tiles first, so they fill the first grid
        // cells. For example, an owner with 3 members gets 5 entries (add, del, m1, m2, m3) and a
        // non-owner gets 4. If a JSON call throws, the rest is skipped, including the adapter
        // notification.
        try {
            membersList.clear();
            membersList.add(new JSONObject().put(ACTION,ACTION_ADD));
            if(isOwner){
                membersList.add(new JSONObject().put(ACTION, ACTION_DEL));
            }
            for(int i=0;i<data.length();i++){
                membersList.add(data.getJSONObject(i));
            }
            memberAdapter.notifyDataSetChanged();
        } catch (Exception e) {

        }
    }

    /**
     * Every tile is redrawn because convert reads showAllDel for each row.
     */
    private void refreshView(boolean showAllDel) {
        this.showAllDel = showAllDel;
        memberAdapter.notifyDataSetChanged();
    }

    /**
     * Only the confirm button calls the presenter, whose answer arrives in delMembers or
     * delMembersFail; cancel just dismisses the dialog.
     */
    public void alertDel(String userId, String inviteTag) {
        DefaultDialog dialog = new DefaultDialog(MembersActivity.this);
        dialog.setTitle("提示！");
        dialog.setMessage("确定要删除此成员吗");
        dialog.setDialogSureBtn("确定",(View v1) -> membersPresenter.delMember(albumId, userId, inviteTag)
        );
        dialog.setDialogCancelBtn("考虑一下",(View v2) ->{
                    dialog.dismiss();
                }
        );
        dialog.show();
    }

    @Override
    public void userLeave(boolean success) {
        // Sets result 200 and closes only on success; a failed leave changes nothing here.
        if(success){
            ResultCode = 200;
            setResult(200);
            finish();
        }
    }

    @Override
    public void delMembers(JSONObject data, String memberId) {
        // On success this searches the list in order for the first entry whose "id" equals
        // memberId and removes it. refreshView(true) keeps delete mode on so more members can be
        // removed. If nothing matches, the list stays as it is but the success toast still shows.
        if(JsonUtil.getSuccess(data)){
            ResultCode = 201;
            setResult(201);
            int index = -1;
            for(int i=0;i<membersList.size();i++){
                JSONObject item = membersList.get(i);
                String userID = JsonUtil.getString(item, "id");
                if(memberId.equals(userID) ){
                    index = i;
                    break;
                }
            }
            if(index > -1){
                membersList.remove(index);
                refreshView(true);
            }

            ToastUtils.show(this,"删除成功 ");
        }else{
            ToastUtils.show( this, JsonUtil.getMessage(data));
        }
    }

    @Override
    public void delMembersFail(String result) {
        ToastUtils.show( this, JsonUtil.getMessage(result));
    }

    @Override
    public void addMembers(JSONObject data) {
        // On success the whole list is fetched again rather than inserted locally; the server
        // message is toasted either way.
        if(JsonUtil.getSuccess(data)){
            ResultCode = 201;
            setResult(201);
            membersPresenter.getMembersList(albumId,1, 500);
        }

        ToastUtils.show(this, JsonUtil.getMessage(data));
        UmengManager.onEvent(activity, "jk_00014", "三个点详情页-添加");
    }

    @Override
    public void addMembersFial(String data) {
        ToastUtils.show( this, JsonUtil.getMessage(data));
    }

    @Override
    public void getInviteTokenSuccess(JSONObject jsonObject) {
        UmengManager.obtin().inviteWithMin(this, jsonObject);
        UmengManager.onEvent.inviteFriend(activity);
    }

    /**
     * Each entry uses one layout with three sections (member, add tile, delete tile). convert
     * shows exactly one and hides the other two, because a recycled view keeps the visibility from
     * its previous entry.
     */
    public class MemberAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {

        public MemberAdapter(List<JSONObject> data) {
            super(R.layout.item_my_friend_child, data);

        }

        @Override
        public JSONObject getItem(int position) {
            return super.getItem(position);
        }

        @Override
        protected View getItemView(int layoutResId, ViewGroup parent) {
            View item = super.getItemView(layoutResId, parent);

            return item;
        }

        @Override
        protected void convert(BaseViewHolder helper, JSONObject item) {

            View icon = helper.getView(R.id.rl_user);
            View add = helper.getView(R.id.rl_add);
            View del = helper.getView(R.id.rl_del);

            // No ACTION key means the entry is a real member from the server.
            if (!item.has(ACTION)) {
                icon.setVisibility(View.VISIBLE);
                add.setVisibility(View.GONE);
                del.setVisibility(View.GONE);
                String iconUrlSmall = JsonUtil.getString(item, "iconUrlSmall");
                String name = JsonUtil.getString(item, "name");
                TextView tv_name = helper.getView(R.id.img_member_name);
                tv_name.setText(name);
                ImageView img_member_head = helper.getView(R.id.img_member_head);
                String userId = JsonUtil.getString(item, "id");
                String inviteTag = JsonUtil.getString(item, "inviteTag");
                boolean isCreator = JsonUtil.getBoolean(item, "isCreator");
                helper.setVisible(R.id.img_user_creator,isCreator);
                // showAllDel and isActivate are read when the tap happens, not when the tile is
                // bound. Taps do nothing in delete mode, and a member who is not activated gets a
                // toast instead of the profile.
                img_member_head.setOnClickListener(v-> {
                            if(showAllDel) return;
                            boolean isActivate = JsonUtil.getBoolean(item,"isActivate");
                            if(isActivate ){
                                ActivityUtils.goUserInfoActivity(MembersActivity.this,albumId,userId);
                            }else{
                                ToastUtils.show( MembersActivity.this, "亲爱的，该用户未注册，快去通知她/他吧！");
                            }
                        }
                );

                // The avatar URL is the user image host followed by the item's small icon path.
                ImageBindUtils.bindCircleImage(img_member_head, NetApi.ImageHostUser + iconUrlSmall);

                View more_del = helper.getView(R.id.img_member_del);

                more_del.setOnClickListener(v-> alertDel(userId, inviteTag));
                // The delete button is visible only in delete mode and never for the creator;
                // INVISIBLE keeps its space so tiles don't shift.
                more_del.setVisibility(!showAllDel || isCreator ? View.INVISIBLE : View.VISIBLE);

            } else {
                String action = JsonUtil.getString(item, ACTION);
                if (action.equals(ACTION_ADD)) {
                    icon.setVisibility(View.GONE);
                    add.setVisibility(View.VISIBLE);
                    del.setVisibility(View.GONE);

                    ImageView img_add_member = helper.getView(R.id.img_add_member);
                    img_add_member.setOnClickListener((View v)-> {
                                // Leaves delete mode before the invite dialog opens; the dialog
                                // gets the presenter and album id.
                                refreshView(false);
                                DialogUtil.showInviteDialog(MembersActivity.this, membersPresenter, albumId);
                            }
                    );
                } else if (action.equals(ACTION_DEL)) {
                    icon.setVisibility(View.GONE);
                    add.setVisibility(View.GONE);
                    del.setVisibility(View.VISIBLE);

                    ImageView img_del_member = helper.getView(R.id.img_del_member);
                    img_del_member.setOnClickListener((View v)-> {
                        // Flips delete mode, redrawing all tiles.
                        refreshView(!showAllDel);

                    });

                }
            }

        }
    }

}
