/*
 * Covers album members against the stub server. The feed header's add dialog validates phone
 * numbers, invites through WeChat and adds registered users. The members screen adds unregistered
 * numbers, opens profiles and deletes members. The friend management screen lists shared albums
 * with member heads or offers to create one. Each step checks the store and the visible rows, and
 * phone() always reads the dialog currently showing.
 */
package com.norteren.yun.albums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.norteren.stubserver.Store;
import com.norteren.yun.R;
import com.norteren.yun.activity.UserInfoActivity;
import com.norteren.yun.activity.friendManager.FriendManagerActivity;
import com.norteren.yun.activity.friendManager.MembersActivity;
import com.norteren.yun.activity.shareAlbum.ShareAlbumDetailActivity;

import org.junit.Test;

public class MembersTest extends AlbumsTestBase {

    /**
     * The phone field of whichever dialog is on screen at the time of the call.
     */
    private static EditText phone() {
        return dialog().findViewById(R.id.edit_des);
    }

    @Test
    public void inviteOrAddByPhoneFromTheFeed() {
        Store.User me = login("Ann", "13800000001");
        Store.User bob = server.store.addUser("Bob", "13800000002");
        Store.Album album = album(me, "Family", 2);
        post(me, album, 1, "");
        ShareAlbumDetailActivity feed = feed(album, true);
        View header = row(list(feed), 0);
        LinearLayout heads = header.findViewById(R.id.ll_members);
        // The header shows one more child than members: 2 for Ann alone, 3 once Bob joins.
        until(() -> heads.getChildCount() == 2);

        click(header.findViewById(R.id.img_add_member));
        click(dialog().findViewById(R.id.dialog_btn_sure_msg));
        assertEquals("请输入手机号", toast());
        phone().setText("12345");
        click(dialog().findViewById(R.id.dialog_btn_sure_msg));
        // An empty field and the 5-digit "12345" each give a toast, and the dialog stays open for
        // another try.
        assertEquals(feed.getString(R.string.please_write_right_phone_num), toast());
        assertTrue(dialog().isShowing());

        // the WeChat invite carries the album's invite token
        click(dialog().findViewById(R.id.tv_wx));
        // The WeChat button first gets an invite token for this album from the server, then fails
        // with a toast.
        until(() -> server.store.inviteTokens.containsValue(album.id));
        until(() -> "尚未安装微信".equals(toast()));

        phone().setText(bob.mobile);
        click(dialog().findViewById(R.id.dialog_btn_sure_msg));
        until(() -> album.members.contains(bob.id));
        until(() -> heads.getChildCount() == 3);
        assertEquals("添加成功", toast());

        // a second time the server refuses
        click(header.findViewById(R.id.img_add_member));
        phone().setText(bob.mobile);
        click(dialog().findViewById(R.id.dialog_btn_sure_msg));
        // Adding Bob again reaches the server, and its refusal comes back as the toast.
        until(() -> "该用户已是相册成员".equals(toast()));
    }

    @Test
    public void membersAddDeleteModeAndUnregistered() {
        Store.User me = login("Ann", "13800000001");
        Store.User bob = server.store.addUser("Bob", "13800000002");
        Store.Album album = album(me, "Family", 2, bob);
        Intent intent = new Intent().putExtra("albumId", album.id).putExtra("isOwner", true).putExtra("albumTitle", "Family");
        MembersActivity activity = open(MembersActivity.class, intent);
        RecyclerView grid = activity.findViewById(R.id.recycle_view_friend_manage);
        // For Ann and Bob the grid holds 4 items: row 0 holds the add button, row 1 the delete
        // toggle, row 2 the creator and row 3 Bob.
        until(() -> grid.getAdapter().getItemCount() == 4);

        // add an unregistered phone: it shows as a member who has not joined yet
        click(row(grid, 0).findViewById(R.id.img_add_member));
        phone().setText("13900000009");
        click(dialog().findViewById(R.id.dialog_btn_sure_msg));
        // An unregistered number becomes an invited entry, not a member, and fills a fifth item at
        // row 4 named by the number.
        until(() -> album.invited.contains("13900000009"));
        until(() -> grid.getAdapter().getItemCount() == 5);
        assertEquals("添加成功", toast());
        // Adding sets result code 201 on the members screen for whoever started it.
        assertEquals(201, shadowOf(activity).getResultCode());
        View invited = row(grid, 4);
        assertEquals("13900000009", text(invited, R.id.img_member_name));
        click(invited.findViewById(R.id.img_member_head));
        // Tapping an invited entry's head only toasts, while Bob's head opens his profile with his
        // id.
        assertTrue(toast().contains("该用户未注册"));
        click(row(grid, 3).findViewById(R.id.img_member_head));
        assertEquals(bob.id, started(UserInfoActivity.class).getStringExtra("userId"));

        // delete mode: never the creator
        click(row(grid, 1).findViewById(R.id.img_del_member));
        // In delete mode the creator's row hides its delete mark and shows the creator badge;
        // other rows show the mark.
        assertEquals(View.INVISIBLE, row(grid, 2).findViewById(R.id.img_member_del).getVisibility());
        assertEquals(View.VISIBLE, row(grid, 2).findViewById(R.id.img_user_creator).getVisibility());
        assertEquals(View.VISIBLE, row(grid, 3).findViewById(R.id.img_member_del).getVisibility());
        click(row(grid, 3).findViewById(R.id.img_member_del));
        choose("确定");
        until(() -> !album.members.contains(bob.id));
        // Removing Bob leaves 4 items, so the invited number moves up to row 3 and is deleted
        // next.
        until(() -> grid.getAdapter().getItemCount() == 4);
        click(row(grid, 3).findViewById(R.id.img_member_del));
        choose("确定");
        // Deleting the invited entry empties album.invited, and the creator is still a member.
        until(() -> album.invited.isEmpty());
        assertTrue(album.members.contains(me.id));
    }

    @Test
    public void friendManagementListsAlbumsWithHeads() {
        Store.User me = login("Ann", "13800000001");
        Store.User bob = server.store.addUser("Bob", "13800000002");
        Store.Album album = album(me, "Family", 2, bob);
        album.invited.add("13900000009");
        album(me, "Personal", 1);
        FriendManagerActivity activity = open(FriendManagerActivity.class, new Intent());
        RecyclerView list = activity.findViewById(R.id.recycle_view_friend_manage);
        // Only the shared Family album is listed; the type-1 "Personal" is left out.
        until(() -> list.getAdapter().getItemCount() == 1);
        View row = row(list, 0);
        assertNotNull(text(row, "Family"));
        // The count includes invited numbers: 2 members plus 1 invited gives "3个成员" and 3 heads.
        assertNotNull(text(row, "3个成员"));
        LinearLayout heads = row.findViewById(R.id.ll_members);
        assertEquals(3, heads.getChildCount());
        // The head at index 2 is the invited number, which toasts; index 1 is Bob, which opens his
        // profile.
        click(heads.getChildAt(2).findViewById(R.id.img_member_head));
        assertTrue(toast().contains("该用户未注册"));
        click(heads.getChildAt(1).findViewById(R.id.img_member_head));
        assertEquals(bob.id, started(UserInfoActivity.class).getStringExtra("userId"));
        click(row.findViewById(R.id.ll_members_item));
        // Tapping the row opens the members screen with the extras read by
        // membersAddDeleteModeAndUnregistered.
        Intent members = started(MembersActivity.class);
        assertEquals(album.id, members.getStringExtra("albumId"));
        assertTrue(members.getBooleanExtra("isOwner", false));
        assertEquals("Family", members.getStringExtra("albumTitle"));
    }

    @Test
    public void friendManagementEmptyViewCreatesAnAlbum() {
        login("Ann", "13800000001");
        FriendManagerActivity activity = open(FriendManagerActivity.class, new Intent());
        // With no albums the empty view is shown, and its button leads into the same create
        // dialogs as the home screen.
        until(() -> activity.findViewById(R.id.no_view).getVisibility() == View.VISIBLE);
        click(activity.findViewById(R.id.tv_add_album));
        choose("共享相册");
        ((EditText) dialog().findViewById(R.id.et_dialog_input)).setText("Friends");
        click(dialog().findViewById(R.id.tv_create_btn));
        RecyclerView list = activity.findViewById(R.id.recycle_view_friend_manage);
        until(() -> list.getAdapter().getItemCount() == 1);
        assertNotNull(text(row(list, 0), "Friends"));
        // Once an album exists the list takes its place and the empty view is gone.
        assertEquals(View.GONE, activity.findViewById(R.id.no_view).getVisibility());
    }
}
