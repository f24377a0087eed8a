/*
 * Exercises the home screen's album lists against the stub server. The personal albums grid covers
 * creating, opening, pull to refresh and staying offline. The shared albums list covers counts,
 * invites and opening. Albums are made either through the home screen's create dialog or directly
 * in the store before the screen opens. Every check waits on the store or on text found in the
 * view tree.
 */
package com.norteren.yun.albums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.norteren.lib.widgets.LoadView;
import com.norteren.stubserver.Store;
import com.norteren.yun.R;
import com.norteren.yun.activity.PhotoListActivity;
import com.norteren.yun.activity.recorder.RecorderActivity;
import com.norteren.yun.activity.shareAlbum.ShareAlbumDetailActivity;
import com.norteren.yun.ui.home.HomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HomeAlbumsTest extends AlbumsTestBase {

    /**
     * Opens the home screen and waits until the text "共享相册" is on screen, so later lookups run on
     * a loaded screen.
     */
    private HomeActivity home() {
        HomeActivity home = open(HomeActivity.class, new Intent());
        until(() -> text(home.getWindow().getDecorView(), "共享相册") != null);
        return home;
    }

    private static View root(HomeActivity home) {
        return home.getWindow().getDecorView();
    }

    /**
     * Picks the album kind in the first dialog, then types the name into the dialog showing at
     * that moment and taps create.
     */
    private void create(HomeActivity home, String kind, String name) {
        click(home.findViewById(R.id.rtv_create_new_album));
        choose(kind);
        ((EditText) dialog().findViewById(R.id.et_dialog_input)).setText(name);
        click(dialog().findViewById(R.id.tv_create_btn));
    }

    @Test
    public void createAlbumsOpensThemAndListsThem() {
        Store.User me = login("Ann", "13800000001");
        HomeActivity home = home();
        // an empty name is ignored
        create(home, "个人相册", "");
        // An empty name creates nothing and leaves the dialog open, so the next lines reuse the
        // same dialog to type "Cats".
        assertTrue(server.store.albums.isEmpty());
        assertTrue(dialog().isShowing());
        ((EditText) dialog().findViewById(R.id.et_dialog_input)).setText("Cats");
        click(dialog().findViewById(R.id.tv_create_btn));
        until(() -> server.store.albums.size() == 1);
        Store.Album cats = server.store.albums.values().iterator().next();
        assertEquals(1, cats.type);
        // A new personal album (type 1) opens its photo list with the album's id and title as
        // extras. A shared one (type 2) opens the feed instead.
        Intent photos = started(PhotoListActivity.class);
        assertEquals(cats.id, photos.getStringExtra("id"));
        assertEquals("Cats", photos.getStringExtra("title"));
        until(() -> text(root(home), "Cats") != null);

        create(home, "共享相册", "Trip");
        until(() -> server.store.albums.size() == 2);
        Store.Album trip = server.store.albums.get(started(ShareAlbumDetailActivity.class).getStringExtra("albumId"));
        assertEquals(2, trip.type);
        assertEquals(me.id, trip.ownerId);
        until(() -> text(root(home), "Trip") != null);
    }

    @Test
    public void personalAlbumsGridOpensRefreshesAndWorksOffline() {
        Store.User me = login("Ann", "13800000001");
        Store.User bob = server.store.addUser("Bob", "13800000002");
        Store.Album cats = album(me, "Cats", 1);
        server.store.addToAlbum(cats, java.util.Arrays.asList(photos(me, 2)));
        album(me, "Shared", 2);
        album(bob, "Bob's", 1, me);
        HomeActivity home = home();
        RecyclerView grid = home.findViewById(R.id.recycle_view_share_album);
        // Only Cats counts: "Shared" is type 2, and Bob's type-1 album is not Ann's own, so the
        // grid holds 1 cell in 2 columns.
        until(() -> grid.getAdapter().getItemCount() == 1);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        View cell = row(grid, 0);
        assertNotNull(text(cell, "Cats"));
        // The cell shows the photo count, here the 2 photos added to Cats.
        assertNotNull(text(cell, "2"));
        click(cell);
        Intent photos = started(PhotoListActivity.class);
        assertEquals(cats.id, photos.getStringExtra("id"));
        assertTrue(photos.getBooleanExtra("owner", false));

        // pull to refresh
        album(me, "Dogs", 1);
        // Dogs was made only in the store, so it appears just after the refresh listener runs, at
        // row 0 ahead of Cats.
        pull(home.findViewById(R.id.refresh_layout), true);
        until(() -> grid.getAdapter().getItemCount() == 2);
        assertNotNull(text(row(grid, 0), "Dogs"));

        // offline: the list last loaded
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        server.store.albums.clear();
        pull(home.findViewById(R.id.refresh_layout), true);
        // With no active network and the store emptied, a refresh keeps the 2 albums last loaded.
        // That is checked at once, with no wait, after pull's idle.
        assertEquals(2, grid.getAdapter().getItemCount());
        assertNotNull(text(row(grid, 1), "Cats"));
    }

    @Test
    public void noPersonalAlbumAsksToCreateOne() {
        login("Ann", "13800000001");
        HomeActivity home = home();
        LoadView load = home.findViewById(R.id.load_view);
        until(() -> text(load, "您还没有任何相册，去创建一个吧") != null);
    }

    @Test
    public void sharedAlbumRowsOpenInviteAndRecord() {
        Store.User me = login("Ann", "13800000001");
        Store.User bob = server.store.addUser("Bob", "13800000002");
        Store.Album album = album(bob, "Family", 2, me);
        Store.Message message = post(bob, album, 3, "");
        post(me, album, 2, "");
        message.likes.add(me.id);
        album(bob, "Private", 2);
        HomeActivity home = home();
        RecyclerView list = home.findViewById(R.id.recyclerview);
        // The list has 2 items, with Family at row 0. "Private" never shows because Ann is not a
        // member of it.
        until(() -> list.getAdapter().getItemCount() == 2);
        View row = row(list, 0);
        assertNotNull(text(row, "Family"));
        // Family shows 5 photos, the 3 and 2 of its two messages, and 1 for Ann's like.
        assertNotNull(text(row, "5"));
        assertNotNull(text(row, "1"));
        assertNull(text(root(home), "Private"));

        click(row.findViewById(R.id.img_share));
        until(() -> server.store.inviteTokens.containsValue(album.id));
        // Sharing creates an invite token for the album on the server before the WeChat attempt
        // fails with a toast.
        until(() -> "尚未安装微信".equals(toast()));

        click(row.findViewById(R.id.ll_item));
        assertEquals(album.id, started(ShareAlbumDetailActivity.class).getStringExtra("albumId"));

        click(home.findViewById(R.id.img_take_photo));
        // Recording from the home screen is tied to no album, so the albumId extra is empty.
        assertEquals("", started(RecorderActivity.class).getStringExtra("albumId"));
    }
}
