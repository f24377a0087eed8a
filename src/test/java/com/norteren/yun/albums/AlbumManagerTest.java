/*
 * Robolectric tests for the album manager list against the stub server. They cover paging in a
 * seventh row and opening each album type, and converting a personal album into a shared one. They
 * also cover deleting, creating an album from the empty state, and the failure toasts shown when
 * an album has vanished from the server. Each test logs in, seeds `Store`, opens the screen and
 * polls with `until` for asynchronous loads before checking rows by text and visibility.
 */
package com.norteren.yun.albums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.norteren.stubserver.Store;
import com.norteren.yun.R;
import com.norteren.yun.activity.PhotoListActivity;
import com.norteren.yun.activity.albumManager.AlbumManagerActivity;
import com.norteren.yun.activity.shareAlbum.ShareAlbumDetailActivity;

import org.junit.Test;

import java.util.Arrays;

public class AlbumManagerTest extends AlbumsTestBase {

    @Test
    public void pagesOpensSharesAndDeletes() {
        Store.User me = login("Ann", "13800000001");
        Store.User bob = server.store.addUser("Bob", "13800000002");
        Store.Album cats = album(me, "Cats", 1);
        // Cats gets three photos, and later both its row count label and its first post are
        // expected to show 3.
        server.store.addToAlbum(cats, Arrays.asList(photos(me, 3)));
        for (int i = 0; i < 5; i++) {
            album(me, "A" + i, 1);
        }
        // Trip is Ann's only type-2 album and becomes the first row; Bob's album, created with Ann
        // as an extra argument, is not counted among the seven rows.
        Store.Album trip = album(me, "Trip", 2);
        album(bob, "Bob's", 2, me);
        AlbumManagerActivity activity = open(AlbumManagerActivity.class, new Intent());
        RecyclerView list = activity.findViewById(R.id.recycle_view_album_manage);
        // The first load shows six of Ann's seven albums, and pulling the refresh layout with
        // `false` brings in the seventh.
        until(() -> list.getAdapter().getItemCount() == 6);
        View first = row(list, 0);
        assertNotNull(text(first, "Trip"));
        // Trip, a type-2 album, has its share action hidden; Cats, type 1, has it visible.
        assertEquals(View.GONE, first.findViewById(R.id.tv_share).getVisibility());
        pull(activity.findViewById(R.id.refresh_layout), false);
        until(() -> list.getAdapter().getItemCount() == 7);
        View last = row(list, 6);
        assertNotNull(text(last, "Cats"));
        assertNotNull(text(last, "3"));
        assertEquals(View.VISIBLE, last.findViewById(R.id.tv_share).getVisibility());

        click(first.findViewById(R.id.rl_album_item));
        // A type-2 album opens the shared album detail screen by `albumId`, while a type-1 album
        // opens the photo list with `id` and `albumType` 1.
        assertEquals(trip.id, started(ShareAlbumDetailActivity.class).getStringExtra("albumId"));
        click(last.findViewById(R.id.rl_album_item));
        Intent photos = started(PhotoListActivity.class);
        assertEquals(cats.id, photos.getStringExtra("id"));
        assertEquals(1, photos.getIntExtra("albumType", 0));

        // turn Cats into a shared album: its photos become its first post
        click(row(list, 6).findViewById(R.id.tv_share));
        until(() -> cats.type == 2 && cats.messageIds.size() == 1);
        // Sharing changes Cats to type 2 and turns its three photos into one message, and the row
        // then leaves the list, bringing the count back to six.
        assertEquals(3, server.store.messages.get(cats.messageIds.get(0)).resourceIds.size());
        until(() -> list.getAdapter().getItemCount() == 6);

        click(row(list, 0).findViewById(R.id.tv_delete));
        choose("确定");
        until(() -> !server.store.albums.containsKey(trip.id));
        // After the confirmed delete, Trip is gone from the server and row 0 no longer shows it.
        until(() -> text(row(list, 0), "Trip") == null);
    }

    @Test
    public void emptyListOffersToCreate() {
        login("Ann", "13800000001");
        AlbumManagerActivity activity = open(AlbumManagerActivity.class, new Intent());
        // With no albums, the empty view is shown, and it offers the button that creates one.
        until(() -> activity.findViewById(R.id.no_view).getVisibility() == View.VISIBLE);
        click(activity.findViewById(R.id.tv_add_album));
        choose("共享相册");
        ((EditText) dialog().findViewById(R.id.et_dialog_input)).setText("New");
        click(dialog().findViewById(R.id.tv_create_btn));
        until(() -> server.store.albums.size() == 1);
        RecyclerView list = activity.findViewById(R.id.recycle_view_album_manage);
        until(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, activity.findViewById(R.id.no_view).getVisibility());
        // Choosing "共享相册" in the dialog creates a type-2 album named from the input, hides the
        // empty view and starts no other screen.
        assertEquals(2, server.store.albums.values().iterator().next().type);
        assertNull(nextStarted());
    }

    @Test
    public void albumGoneFromTheServerFailsToShareOrDelete() {
        Store.User me = login("Ann", "13800000001");
        Store.Album mine = album(me, "Mine", 1);
        AlbumManagerActivity activity = open(AlbumManagerActivity.class, new Intent());
        RecyclerView list = activity.findViewById(R.id.recycle_view_album_manage);
        until(() -> list.getAdapter().getItemCount() == 1);
        // The row view is captured before the album is removed from the server, so both actions
        // act on an album the server no longer has.
        View row = row(list, 0);
        server.store.albums.remove(mine.id);
        click(row.findViewById(R.id.tv_share));
        // A failed share shows "操作失败", while a failed delete, after confirmation, shows "删除失败".
        until(() -> "操作失败".equals(toast()));
        click(row.findViewById(R.id.tv_delete));
        choose("确定");
        until(() -> "删除失败".equals(toast()));
    }
}
