/*
 * Tests publishing to a shared album from the feed's add button. The "照片/视频" choice opens a picker
 * over local images, and its result is delivered back to the feed. The feed then opens the publish
 * screen with the picks plus an add cell. Publishing creates one message on the stub server and
 * uploads each file kept. The second test covers a user without a phone number, the camera choice,
 * publishing after removing every picture, and leaving the picker with back.
 */
package com.norteren.yun.albums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.norteren.stubserver.Store;
import com.norteren.yun.R;
import com.norteren.yun.activity.BindPhoneActivity;
import com.norteren.yun.activity.recorder.RecorderActivity;
import com.norteren.yun.activity.shareAlbum.ChooseActivity;
import com.norteren.yun.activity.shareAlbum.ShareAlbumDetailActivity;
import com.norteren.yun.activity.shareAlbum.SharePublishActivity;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

public class SharePublishTest extends AlbumsTestBase {

    /**
     * Waits until the picker's grid is built and non-empty; the adapter can be null at first,
     * hence the null check before the count.
     */
    private static ChooseActivity choose() {
        ChooseActivity choose = next(ChooseActivity.class);
        RecyclerView grid = choose.findViewById(R.id.recycle_view);
        until(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        return choose;
    }

    @Test
    public void publishLocalPhotosToTheFeed() throws Exception {
        Store.User me = login("Ann", "13800000001");
        Store.Album album = album(me, "Family", 2);
        File[] files = {image("a.jpg", 0x102030), image("b.jpg", 0x405060), image("c.jpg", 0x708090)};
        ShareAlbumDetailActivity feed = feed(album, true);

        click(feed.findViewById(R.id.img_add_media));
        choose("照片/视频");
        ChooseActivity choose = choose();
        click(choose.findViewById(R.id.tv_commit));
        // Committing with nothing selected is refused and the picker stays open.
        assertEquals("请选择一个文件", toast());
        click(choose.findViewById(R.id.tv_select_all));
        assertEquals("取消全选", text(choose, R.id.tv_select_all));
        click(choose.findViewById(R.id.tv_commit));
        assertTrue(choose.isFinishing());
        deliver(feed, choose);

        SharePublishActivity publish = next(SharePublishActivity.class);
        RecyclerView grid = publish.findViewById(R.id.recycle_view);
        // Four cells are the three picks plus the add cell; tapping the first thumbnail drops that
        // pick, leaving two files and the add cell.
        assertEquals(4, grid.getAdapter().getItemCount());
        click(row(grid, 0).findViewById(R.id.iv_thumbnail));
        assertEquals(3, grid.getAdapter().getItemCount());
        ((EditText) publish.findViewById(R.id.et_content)).setText("Holiday");
        click(publish.findViewById(R.id.tv_publish_btn));
        until(() -> album.messageIds.size() == 1);
        Store.Message message = server.store.messages.get(album.messageIds.get(0));
        assertEquals("Holiday", message.title);
        assertEquals(2, message.resourceIds.size());
        until(publish::isFinishing);

        // the two files reach the server through the upload client, then the feed shows the post
        Set<String> expected = new HashSet<>();
        // Stored files are keyed by md5 of their content, so only the two local files whose md5 is
        // among the message's file ids get their byte counts compared.
        for (String id : message.resourceIds) {
            expected.add(server.store.resources.get(id).fileId);
        }
        until(() -> server.store.files.keySet().containsAll(expected));
        for (File file : files) {
            if (expected.contains(md5(file))) {
                assertEquals(Files.readAllBytes(file.toPath()).length, server.store.files.get(md5(file)).bytes.length);
            }
        }
        until(() -> text(row(list(feed), 1), "Holiday") != null);
        // The feed row shows a second picture, matching the two files kept.
        assertEquals(View.VISIBLE, row(list(feed), 1).findViewById(R.id.img_2).getVisibility());
    }

    @Test
    public void phoneFirstCameraAndNothingToPublish() {
        // Ann has no phone number, so the add button starts phone binding instead of offering
        // choices.
        Store.User me = login("Ann", null);
        Store.Album album = album(me, "Family", 2);
        post(me, album, 1, "");
        ShareAlbumDetailActivity feed = feed(album, true);
        click(feed.findViewById(R.id.img_add_media));
        started(BindPhoneActivity.class);

        // Bob has a phone number and is added as a member and logged in, so the add button on this
        // feed offers the choices.
        album.members.add(login("Bob", "13800000002").id);
        ShareAlbumDetailActivity bobs = feed(album, true);
        click(bobs.findViewById(R.id.img_add_media));
        choose("拍照");
        assertEquals(album.id, started(RecorderActivity.class).getStringExtra("albumId"));

        // every picture removed: nothing to publish
        image("a.jpg", 0x102030);
        click(bobs.findViewById(R.id.img_add_media));
        choose("照片/视频");
        ChooseActivity choose = choose();
        click(choose.findViewById(R.id.tv_select_all));
        click(choose.findViewById(R.id.tv_commit));
        deliver(bobs, choose);
        SharePublishActivity publish = next(SharePublishActivity.class);
        RecyclerView grid = publish.findViewById(R.id.recycle_view);
        click(row(grid, 0).findViewById(R.id.iv_thumbnail));
        click(publish.findViewById(R.id.tv_publish_btn));
        assertEquals("请选择一个文件", toast());
        // The album still holds only the message posted during setup.
        assertEquals(1, album.messageIds.size());

        // the add cell picks again; back leaves the picker
        click(row(grid, 0).findViewById(R.id.ll_add_data));
        ChooseActivity again = next(ChooseActivity.class);
        click(again.findViewById(R.id.img_back));
        assertTrue(again.isFinishing());
    }
}
