/*
 * Drives the album settings screen against the stub server: it opens from the feed's header, each
 * step taps a control, and the test then checks the server's store and the screens. Text edits
 * pass through the fix screen, whose result must be delivered back before the settings send the
 * change. At the end the settings' own result is delivered to the feed.
 */
package com.norteren.yun.albums;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.norteren.stubserver.Store;
import com.norteren.yun.R;
import com.norteren.yun.activity.AlbumSettingActivity;
import com.norteren.yun.activity.UserInfoFixActivity;
import com.norteren.yun.activity.shareAlbum.ShareAlbumDetailActivity;
import com.norteren.yun.widgets.cropper.CropImageActivity;

import org.junit.Test;

import java.io.File;

public class AlbumSettingTest extends AlbumsTestBase {

    /**
     * Opens the settings from the edit icon on the feed's row 0. It waits for more than one member
     * item, so callers can read member rows at once.
     */
    private AlbumSettingActivity settings(ShareAlbumDetailActivity feed) {
        click(row(list(feed), 0).findViewById(R.id.alubm_edit));
        AlbumSettingActivity settings = next(AlbumSettingActivity.class);
        RecyclerView members = settings.findViewById(R.id.recycle_view_member);
        until(() -> members.getAdapter().getItemCount() > 1);
        return settings;
    }

    /** Edits a value on the fix screen the settings open and hands it back. */
    private void fix(AlbumSettingActivity settings, String value) {
        // The fix screen opens from the intent the settings just started. Tapping the title's
        // right side confirms the typed value, and deliver hands the fix screen's result code and
        // intent back to the settings.
        UserInfoFixActivity fix = next(UserInfoFixActivity.class);
        ((EditText) fix.findViewById(R.id.et_input)).setText(value);
        click(fix.findViewById(R.id.rl_title_right));
        deliver(settings, fix);
    }

    @Test
    public void ownerRenamesSetsNicknameNoticeCoverAndMembers() throws Exception {
        Store.User me = login("Ann", "13800000001");
        Store.User bob = server.store.addUser("Bob", "13800000002");
        Store.Album album = album(me, "Trip", 2, bob);
        post(me, album, 1, "");
        ShareAlbumDetailActivity feed = feed(album, true);
        AlbumSettingActivity settings = settings(feed);
        RecyclerView members = settings.findViewById(R.id.recycle_view_member);
        // For the two members Ann and Bob there are 4 items: row 1 holds the delete toggle, row 2
        // is the creator and row 3 is Bob.
        assertEquals(4, members.getAdapter().getItemCount());
        assertEquals("Trip", text(settings, R.id.tv_album_name));
        until(() -> "Ann".equals(text(settings, R.id.tv_name)));

        click(settings.findViewById(R.id.tv_album_name));
        fix(settings, "Trip 2019");
        until(() -> "Trip 2019".equals(album.title));
        // After a rename the settings carry result code 201; the feed's title only follows once
        // this result is delivered at the end.
        until(() -> shadowOf(settings).getResultCode() == 201);

        click(settings.findViewById(R.id.tv_name));
        fix(settings, "Annie");
        until(() -> "Annie".equals(album.nickNames.get(me.id)));

        click(settings.findViewById(R.id.switch_no_notify));
        until(() -> album.shieldNotice.contains(me.id));
        // The second tap waits for the switch to be enabled again, so it toggles back after the
        // first change has reached the store.
        until(() -> settings.findViewById(R.id.switch_no_notify).isEnabled());
        click(settings.findViewById(R.id.switch_no_notify));
        until(() -> album.shieldNotice.isEmpty());

        // the cover: a picture from the gallery, cropped, uploaded
        click(settings.findViewById(R.id.ll_set_cover));
        choose("相册");
        Intent pick = nextStarted();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picture = image("cover.jpg", 0xcc2020);
        // Answers the ACTION_GET_CONTENT pick with a generated JPEG's file Uri, as a gallery
        // would, which leads to the crop screen.
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        CropImageActivity crop = next(CropImageActivity.class);
        click(crop.findViewById(R.id.tv_done));
        deliver(settings, crop);
        until(() -> "设置封面背景成功".equals(toast()));
        // The file id is the URL's last segment without its extension: a cover URL ending in
        // /abc.jpg gives abc, the key of the server's stored files.
        String fileId = album.coverUrl.substring(album.coverUrl.lastIndexOf('/') + 1, album.coverUrl.lastIndexOf('.'));
        File cropped = new File(com.norteren.yun.MyApplication.getInstance().getAppFilePath(), "album_backdrop.jpg");
        // The server must hold the cropped picture the app wrote, not the original gallery file.
        assertArrayEquals(java.nio.file.Files.readAllBytes(cropped.toPath()), server.store.files.get(fileId).bytes);
        assertTrue(album.coverUrl.startsWith(server.url()));

        // delete mode: the creator keeps no delete mark
        click(row(members, 1).findViewById(R.id.rl_del));
        assertEquals(View.INVISIBLE, row(members, 2).findViewById(R.id.img_member_del).getVisibility());
        click(row(members, 3).findViewById(R.id.img_member_del));
        choose("确定");
        until(() -> !album.members.contains(bob.id));
        until(() -> members.getAdapter().getItemCount() == 3);

        // back in the feed the header follows
        deliver(feed, settings);
        until(() -> "Trip 2019".equals(text(feed, R.id.tv_title)));
    }

    @Test
    public void memberCannotRenameAndLeaves() {
        Store.User me = login("Ann", "13800000001");
        Store.User bob = server.store.addUser("Bob", "13800000002");
        Store.Album album = album(bob, "Bob's", 2, me);
        post(bob, album, 1, "");
        ShareAlbumDetailActivity feed = feed(album, false);
        AlbumSettingActivity settings = settings(feed);
        // As a plain member the list shows 3 items for the same two people, one fewer than the
        // owner's 4.
        assertEquals(3, ((RecyclerView) settings.findViewById(R.id.recycle_view_member)).getAdapter().getItemCount());
        click(settings.findViewById(R.id.tv_album_name));
        assertEquals("您没有权限，请通知管理员修改", toast());
        click(settings.findViewById(R.id.ll_set_cover));
        assertEquals("您没有权限，请通知管理员修改", toast());
        // Neither refused tap started any activity, so no gallery pick follows the cover refusal.
        assertEquals(null, nextStarted());

        click(settings.findViewById(R.id.tv_user_leave));
        choose("确定");
        until(settings::isFinishing);
        assertFalse(album.members.contains(me.id));
        // Leaving finishes the settings with 200, and delivering that to the feed finishes the
        // feed as well.
        assertEquals(200, shadowOf(settings).getResultCode());
        deliver(feed, settings);
        assertTrue(feed.isFinishing());
    }
}
