/*
 * Album settings screen: shows and edits the album name, cover and the user's own nickname,
 * toggles notification blocking, manages members and lets the user leave. Two presenters do the
 * requests. AlbumSettingPresenter loads album info and handles cover, rename, nickname and notify
 * changes. MembersPresenter removes members and leaves the album, and it is handed to the invite
 * dialog. Both report back through the view callbacks here. initView sets up the member grid, and
 * initData reads the album id, title and owner flag from the intent before asking for album info.
 * Changes the caller should refresh for are returned as result 201, and leaving as 200.
 */
package com.norteren.yun.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norteren.lib.utils.JsonUtil;
import com.norteren.lib.utils.ToastUtils;
import com.norteren.yun.R;
import com.norteren.yun.adapter.MemberAdapter;
import com.norteren.yun.mvp.albumSetting.AlbumSettingPresenter;
import com.norteren.yun.mvp.members.MembersPresenter;
import com.norteren.yun.mvp.members.MembersView;
import com.norteren.yun.push.UmengManager;
import com.norteren.yun.utils.ActivityUtils;
import com.norteren.yun.utils.DialogUtil;
import com.norteren.yun.widgets.dialog.DefaultDialog;
import com.norteren.yun.widgets.dialog.StringItemDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlbumSettingActivity extends BaseActivity implements MembersView, MemberAdapter.OnItemClickListener, AlbumSettingPresenter.AlbumSettingView {

    /**
     * albumId is empty, not null, until initData reads the intent.
     */
    String albumId = "",albumTitle;
    /**
     * Result code sent to the caller: 201 when something the album list shows changed, 200 when
     * the user left.
     */
    int ResultCode = -1;
    /**
     * isOwner gates the cover and album-name edits and the delete tile in the member grid.
     */
    boolean isOwner,showAllDel;

    List<JSONObject> membersList = new ArrayList<>();
    MembersPresenter membersPresenter;
    AlbumSettingPresenter albumSettingPresenter;
    MemberAdapter memberAdapter;

    StringItemDialog chooseHeadDialog;

    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_album_name)
    TextView tvAlbumName;
    @BindView(R.id.switch_no_notify)
    Switch switchNotify;

    @BindView(R.id.recycle_view_member)
    RecyclerView recyclerView;

    /**
     * Request codes let onActivityResult tell apart the three screens this one starts.
     */
    final int REQUEST_CODE_MEMBERS = 1;
    final int CODE_FIX_ALBUM_NAME = 2;
    final int CODE_FIX_NICKNAME = 3;

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_album_setting;
    }

    @OnClick({R.id.ll_set_cover, R.id.tv_album_name, R.id.tv_name, R.id.tv_user_leave})
    void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.ll_set_cover:
                // Only the owner may change the cover or album name; others get a toast and
                // nothing opens.
                if (!isOwner) {
                    showToast("您没有权限，请通知管理员修改");
                    return;
                }
                showChooseImageDialog();
                break;
            case R.id.tv_album_name:
                if (!isOwner) {
                    showToast("您没有权限，请通知管理员修改");
                    return;
                }
                ActivityUtils.goUserInfoFixActivity(
                        this, "相册名称",
                        tvAlbumName.getText().toString() != null ?tvAlbumName.getText().toString() : "",
                        "请输入相册名称",
                        CODE_FIX_ALBUM_NAME);
                break;
            case R.id.tv_name:
                ActivityUtils.goUserInfoFixActivity(
                        this, "修改昵称",
                        tvName.getText().toString() != null ? tvName.getText().toString() : "",
                        "请输入昵称",
                        CODE_FIX_NICKNAME);
                break;
            case R.id.tv_user_leave:
                DefaultDialog defaultDialog = new DefaultDialog(AlbumSettingActivity.this);
                defaultDialog.setTitle("确定要退出吗");
                defaultDialog.setMessage("退出后此相册中的内容将不再接收， 确定退出？");
                defaultDialog.setDialogSureBtn("确定", (View vv) -> {
                    // The dialog is not dismissed here; on success userLeave closes the whole
                    // screen.
                    membersPresenter.userLeave(albumId);
                });
                defaultDialog.setDialogCancelBtn("考虑一下", (View vv) -> {
                    defaultDialog.dismiss();
                });
                defaultDialog.show();
                break;
        }
    }

    @Override
    protected void initView() {
        memberAdapter = new MemberAdapter(membersList);
        // Four member tiles per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setAdapter(memberAdapter);
        memberAdapter.setOnItemViewClickListener(this);
    }

    @Override
    protected void initData() {

        albumTitle = getIntent().getStringExtra("albumTitle");
        albumId = getIntent().getStringExtra("albumId");
        isOwner = getIntent().getBooleanExtra("isOwner",false);

        initTitle("相册信息设置");

        tvAlbumName.setText(albumTitle);

        membersPresenter = new MembersPresenter();
        membersPresenter.attachView(this);

        albumSettingPresenter = new AlbumSettingPresenter();
        albumSettingPresenter.attachView(this);
        // Both presenters are attached before this first request, so their callbacks have a view
        // to call.
        albumSettingPresenter.getAlbumInfo(albumId);
    }

    private void showChooseImageDialog() {
        // The dialog is built on first use and reused on later taps.
        if (chooseHeadDialog == null) {
            chooseHeadDialog = new StringItemDialog(AlbumSettingActivity.this);
            String[] items = new String[]{"相册", "拍照"};
            chooseHeadDialog.setTitle("修改封面背景");
            chooseHeadDialog.setItems(items);
            chooseHeadDialog.setOnItemClick(new StringItemDialog.OnItemClick() {
                @Override
                public void ItemClick(View view, int index) {
                    // Index 0 matches the first item, picking from the gallery; any other index
                    // takes a photo.
                    if (index == 0) {
                        albumSettingPresenter.clickPhoto();
                    } else {
                        albumSettingPresenter.clickCamera();
                    }
                    chooseHeadDialog.dismiss();
                }
            });
        }
        chooseHeadDialog.show();
    }

    @Override
    public void bindAlbumInfo(JSONObject alumInfo) {
        String nickName = JsonUtil.getString(alumInfo, "nickName");
        boolean shieldNotice = JsonUtil.getBoolean(alumInfo, "shieldNotice");
        tvName.setText(nickName);
        // On the first bind the saved state is set before any listener exists, so loading it sends
        // no notify request.
        switchNotify.setChecked(shieldNotice);
        switchNotify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The switch stays disabled until setNotifySuccess re-enables it, so no second
                // toggle is sent while a request is pending.
                switchNotify.setEnabled(false);
                albumSettingPresenter.setNotify(albumId,b);
            }
        });
    }

    @Override
    public void setBackdropFail(String errMsg) {
        showToast(errMsg);
    }

    @Override
    public void renameAlbumSuccess() {
        // 201 makes the caller refresh, since the album name changed.
        ResultCode = 201;
        setResult(ResultCode);
    }

    @Override
    public void setNotifySuccess() {
        switchNotify.setEnabled(true);
    }

    @Override
    public void getInviteTokenSuccess(JSONObject data) {
    }

    @Override
    public void setBackdrop(String url) {
        //相册封面变化时，返回列表需要更新
        ResultCode = 201;
        setResult(ResultCode);
    }

    @Override
    public void bindMembers(JSONArray listMember) {
        try {

            // The grid is rebuilt from scratch: an add tile first, a delete tile for owners, then
            // members. At most ten tiles follow the add tile, counting the delete tile, and a more
            // tile is added when members are left over.
            membersList.clear();
            membersList.add(new JSONObject().put(MemberAdapter.ITEM_TYPE, MemberAdapter.ITEM_TYPE_ADD));
            int i = 0;

            if (isOwner) {
                //展示删除成员
                membersList.add(new JSONObject().put(MemberAdapter.ITEM_TYPE, MemberAdapter.ITEM_TYPE_DEL));
                i = 1;
            }

            for (int j = 0; j < listMember.length(); j++) {
                // Example: an owner with 12 members gets add, delete, 9 members and more, while a
                // non-owner gets add, 10 members and more. An owner with exactly 9 members gets no
                // more tile.
                if (i >= 10) {
                    membersList.add(new JSONObject().put(MemberAdapter.ITEM_TYPE, MemberAdapter.ITEM_TYPE_MORE));
                    break;
                }
                membersList.add(listMember.getJSONObject(j));
                i++;
            }
            memberAdapter.notifyDataSetChanged();
        } catch (JSONException e) {

        }
    }

    @Override
    public void delMembers(JSONObject result, String memberId) {
        // 201 is set before the local list changes, so the caller refreshes even if the removed
        // member was not among the tiles shown.
        boolean success = JsonUtil.getSuccess(result);
        if (success) {
            ResultCode = 201;
            setResult(ResultCode);
            // Removes the first entry whose id equals memberId; if none matches, the grid stays as
            // is but the success toast still shows.
            int delIndex = -1;
            for (int i = 0; i < membersList.size(); i++) {
                JSONObject member = membersList.get(i);
                if (memberId.equals(JsonUtil.getString(member, "id"))) {
                    delIndex = i;
                    break;
                }
            }
            if (delIndex > -1) {
                membersList.remove(delIndex);
                memberAdapter.notifyDataSetChanged();
            }
            ToastUtils.show(this, "删除成功 ");
            return;
        }
        ToastUtils.show(this, JsonUtil.getMessage(result));
    }

    @Override
    public void delMembersFail(String error) {
        showToast(JsonUtil.getMessage(error));
    }

    @Override
    public void addMembers(JSONObject result) {
        boolean success = JsonUtil.getSuccess(result);
        if(success) {
            ResultCode = 201;
            setResult(ResultCode);
            // A successful add reloads album info; the server's message is shown either way.
            albumSettingPresenter.getAlbumInfo(albumId);
        }
        ToastUtils.show(this, JsonUtil.getMessage(result));
    }

    @Override
    public void addMembersFial(String error) {
        ToastUtils.show(this, JsonUtil.getMessage(error));
    }

    @Override
    public void userLeave(boolean success) {
        if (success) {
            // 200 tells the caller the user left, and the screen closes only on success.
            ResultCode = 200;
            setResult(ResultCode);
            finish();
        }
    }

    @Override
    public void showToast(String message) {
        ToastUtils.show(this, message);
    }

    public void alertDel(String memberId, String nickName) {
        DefaultDialog defaultDialog = new DefaultDialog(AlbumSettingActivity.this);
        defaultDialog.setTitle("提示！");
        defaultDialog.setMessage("确定要删除此成员吗");
        defaultDialog.setDialogSureBtn("确定", (View vv) -> {
            membersPresenter.delMember(albumId, memberId, nickName);
        });
        defaultDialog.setDialogCancelBtn("考虑一下", (View vv) -> {
            defaultDialog.dismiss();
        });
        defaultDialog.show();
    }

    /**
     * 点击头像item
     * @param mId
     */
    @Override
    public void onItemClick(String mId) {
        ActivityUtils.goUserInfoActivity(this,albumId,mId);
    }

    @Override
    public void onItemClickAdd() {
        // Records an analytics event through UmengManager before opening the invite dialog.
        UmengManager.onEvent(activity,"jk_00013","设置页面-添加");
        DialogUtil.showInviteDialog(this,membersPresenter,albumId);
    }

    @Override
    public void onItemClickDel(String mId, String nickName) {
        alertDel(mId,nickName);
    }

    @Override
    public void onItemClickMore() {
        ActivityUtils.goMembersActivity(this,albumId,isOwner,albumTitle,REQUEST_CODE_MEMBERS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the presenter first, with albumId, whatever the request code; the
        // checks below handle only this screen's own codes.
        albumSettingPresenter.onActivityResult(requestCode,resultCode,data,albumId);

        if (requestCode == REQUEST_CODE_MEMBERS) {
            // A 200 or 201 from the members screen is passed on to this screen's caller; 200 also
            // closes this screen, and 201 reloads album info.
            if(resultCode==200) {
                //用户退出处理
                setResult(200);
                finish();
            } else if (resultCode == 201) {
                //刷新
                setResult(201);
                albumSettingPresenter.getAlbumInfo(albumId);
            }
        }

        if (requestCode == CODE_FIX_ALBUM_NAME && resultCode == Activity.RESULT_OK) {
            // data is read only on RESULT_OK. The label shows the new name before the rename
            // request is sent.
            String value = data.getStringExtra("data");
            tvAlbumName.setText(value);
            albumSettingPresenter.renameAlbum(albumId,value);
        }

        if (requestCode == CODE_FIX_NICKNAME && resultCode == Activity.RESULT_OK) {
            String value = data.getStringExtra("data");
            // As with the album name, the new nickname is shown before setNickname is requested.
            tvName.setText(value);
            albumSettingPresenter.setNickname(albumId,value);
        }


    }
}
