/*
 * Tests an album's photo list and the preview opened from it, against the stub server's store. The
 * local album helper puts albums straight into the store, and the list is opened with the same
 * extras the app passes. Every photo is dated on one day, so the list has a single date header,
 * and cells are found by the MediaBean tag on each child. The tests page through 201 photos, then
 * rename, remove, share, download and delete the album. They check that only one's own photos
 * leave a shared album or can be deleted in the preview, and delete a local photo from the device.
 */
package com.norteren.yun.photos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norteren.stubserver.Store;
import com.norteren.yun.R;
import com.norteren.yun.activity.ImageActivity;
import com.norteren.yun.activity.PhotoListActivity;
import com.norteren.yun.dao.MediaDao;
import com.norteren.yun.entity.MediaBean;
import com.norteren.yun.enums.AlbumType;
import com.norteren.yun.ui.home.HomeActivity;
import com.norteren.yun.ui.preview.PreviewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** An album's photo list (pages, menu, remove, share, download) and the preview. */
public class AlbumPhotosTest extends PhotosTestBase {
    /** Noon three days ago: every photo of an album falls on one day, one header. */
    private static final long DAY_OF_PHOTOS = (System.currentTimeMillis() / DAY - 3) * DAY + DAY / 2;

    /**
     * The owner is the only member; resources keep their given order in resourceIds, and type is
     * stored as given (1 with PERSON and 2 with SHARE in these tests).
     */
    private Store.Album album(Store.User owner, int type, Store.Resource... resources) {
        Store.Album album = new Store.Album();
        album.id = server.store.newId();
        album.title = "Trip";
        album.type = type;
        album.ownerId = owner.id;
        album.members.add(owner.id);
        server.store.albums.put(album.id, album);
        for (Store.Resource resource : resources) {
            album.resourceIds.add(resource.id);
        }
        return album;
    }

    /** The album's photo list as ActivityUtils.goPhotoListActivity opens it. */
    private PhotoListActivity photoList(Store.Album album, AlbumType type, boolean owner) {
        Intent intent = new Intent();
        intent.putExtra("id", album.id);
        intent.putExtra("title", album.title);
        intent.putExtra("albumType", type.type);
        intent.putExtra("owner", owner);
        return show(PhotoListActivity.class, intent);
    }

    /**
     * Only attached children are scanned, so the wanted photo must be on screen; a missing cell
     * fails the test and names the media id.
     */
    private static View cell(RecyclerView list, String mediaId) {
        shown(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            Object tag = list.getChildAt(i).getTag();
            if (tag instanceof MediaBean && mediaId.equals(((MediaBean) tag).mediaId)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no cell for " + mediaId);
    }

    private static void menu(PhotoListActivity activity, String item) {
        tap(activity.findViewById(R.id.rl_title_right));
        dialogTap(item);
    }

    /**
     * Takes the next started intent, reads the intent wrapped in its EXTRA_INTENT and returns
     * everything after "shareToken=" in that intent's text.
     */
    private static String sharedToken() {
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda keep the intent it saw.
        until(() -> (started[0] = nextStarted()) != null);
        String text = ((Intent) started[0].getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        return text.substring(text.indexOf("shareToken=") + "shareToken=".length());
    }

    @Test
    public void albumPhotoListPagesRenamesRemovesSharesDownloadsAndDeletes() throws Exception {
        Store.User me = login("Ann", "13800000001");
        // The first load shows 201 rows, the header plus 200 photos, and load-more adds the last
        // photo for 202.
        Store.Resource[] photos = cloud(me, 201, 1);
        for (Store.Resource photo : photos) {
            // Adding the numeric id as milliseconds keeps every photo on the same day while
            // ordering them by id.
            photo.fileTime = DAY_OF_PHOTOS + Integer.parseInt(photo.id);
        }
        Store.Album album = album(me, 1, photos);
        PhotoListActivity activity = photoList(album, AlbumType.PERSON, true);
        RecyclerView list = activity.findViewById(R.id.recycle_view);
        until(() -> list.getAdapter().getItemCount() == 201);
        // newest first: the last photo added heads the list
        assertEquals(photos[200].id, shown(list).get(0).mediaId);
        activity.onLoadMore(activity.findViewById(R.id.refreshLayout));
        until(() -> list.getAdapter().getItemCount() == 202);

        menu(activity, "编辑相册信息");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_dialog_input)).setText("Summer");
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_create_btn));
        until(() -> "Summer".equals(album.title));
        until(() -> "Summer".contentEquals(((TextView) activity.findViewById(R.id.tv_title)).getText()));

        // remove one photo: the list starts again from page 1, without duplicates
        menu(activity, "选择照片");
        tap(cell(list, photos[200].id).findViewById(R.id.checkbox));
        assertEquals("已选 1 项", ((TextView) activity.findViewById(R.id.tv_select_count)).getText().toString());
        dialogTap("移除");
        until(() -> !album.resourceIds.contains(photos[200].id));
        // Both conditions are needed: the count returns to 201 after a reload, and the first cell
        // must no longer be the removed photo.
        until(() -> list.getAdapter().getItemCount() == 201 && !photos[200].id.equals(shown(list).get(0).mediaId));
        // Removing takes the photo out of the album only; its deletedAt stays 0.
        assertEquals(0, photos[200].deletedAt);

        // share two: a token for them in this album
        menu(activity, "选择照片");
        tap(cell(list, photos[199].id).findViewById(R.id.checkbox));
        tap(cell(list, photos[198].id).findViewById(R.id.checkbox));
        dialogTap("分享");
        // Compared as sets, since the order of ids under the token is not checked.
        assertEquals(new HashSet<>(Arrays.asList(photos[199].id, photos[198].id)),
                new HashSet<>(server.store.shareTokens.get(sharedToken())));

        // download one
        menu(activity, "选择照片");
        tap(cell(list, photos[199].id).findViewById(R.id.checkbox));
        dialogTap("下载");
        assertEquals("后台下载中...", toast());
        // The download is saved in the public Pictures directory under the file id plus ".jpg".
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), photos[199].fileId + ".jpg");
        until(saved::exists);

        menu(activity, "删除相册");
        dialogTap("确定");
        until(() -> !server.store.albums.containsKey(album.id));
        until(activity::isFinishing);
    }

    @Test
    public void onlyOwnPhotosLeaveASharedAlbum() throws Exception {
        Store.User me = login("Ann", "13800000001");
        Store.User bob = server.store.addUser("Bob", "13800000002");
        Store.Resource theirs = cloud(bob, 1, 0)[0];
        Store.Album album = album(bob, 2, theirs);
        album.members.add(me.id);
        PhotoListActivity activity = photoList(album, AlbumType.SHARE, false);
        RecyclerView list = activity.findViewById(R.id.recycle_view);
        until(() -> shown(list).size() == 1);
        menu(activity, "选择照片");
        tap(cell(list, theirs.id).findViewById(R.id.checkbox));
        dialogTap("移除");
        // Bob uploaded the only photo, so removal is refused and resourceIds stays exactly as it
        // was.
        assertEquals("只有自己上传的才能移出哦", toast());
        assertEquals(Arrays.asList(theirs.id), album.resourceIds);
    }

    @Test
    public void previewPagesDeleteByAlbumRulesAndDownload() throws Exception {
        Store.User me = login("Ann", "13800000001");
        Store.User bob = server.store.addUser("Bob", "13800000002");
        Store.Resource mine = cloud(me, 1, 0)[0];
        Store.Resource theirs = cloud(bob, 1, 0)[0];
        // Distinct times within the one day give the two photos a fixed order.
        mine.fileTime = DAY_OF_PHOTOS + 2;
        theirs.fileTime = DAY_OF_PHOTOS + 1;
        Store.Album album = album(me, 1, mine, theirs);
        PhotoListActivity activity = photoList(album, AlbumType.PERSON, true);
        RecyclerView list = activity.findViewById(R.id.recycle_view);
        until(() -> shown(list).size() == 2);

        // the own photo: downloaded to the device through the media store
        tap(cell(list, mine.id).findViewById(R.id.iv_image));
        PreviewActivity preview = next(PreviewActivity.class);
        assertEquals(mine.id, preview.getIntent().getStringExtra("key_media_id"));
        assertEquals(album.id, preview.getIntent().getStringExtra("albumId"));
        RecyclerView pages = preview.findViewById(R.id.recycle_view);
        // The preview pages through both album photos; waiting until page 0 has a view holder lets
        // the later tap reach a bound item.
        until(() -> pages.getAdapter().getItemCount() == 2 && pages.findViewHolderForAdapterPosition(0) != null);
        tap(preview.findViewById(R.id.rl_title_right));
        dialogTap("下载到本设备");
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), mine.fileId + ".jpg");
        until(() -> "下载完成".equals(toast()));
        // The saved file must match the stored bytes exactly, not merely exist.
        assertArrayEquals(server.store.files.get(mine.fileId).bytes, Files.readAllBytes(saved.toPath()));
        // a picture opens big, and a tap closes it
        tap(pages.findViewHolderForAdapterPosition(0).itemView);
        ImageActivity image = next(ImageActivity.class);
        assertEquals(mine.id, ((MediaBean) image.getIntent().getParcelableExtra("mediaBean")).mediaId);
        tap(image.findViewById(R.id.iv_image_large));
        assertTrue(image.isFinishing());

        // another's photo: no delete
        tap(cell(list, theirs.id).findViewById(R.id.iv_image));
        PreviewActivity other = next(PreviewActivity.class);
        tap(other.findViewById(R.id.rl_title_right));
        dialogTap("删除");
        dialogTap("确定");
        // In the preview, Ann owns the album yet cannot delete a photo Bob uploaded.
        assertEquals("非本人上传，没有删除权限", toast());
        assertTrue(album.resourceIds.contains(theirs.id));
    }

    @Test
    public void previewOfLocalPhotoDeletesItFromTheDevice() throws Exception {
        login("Ann", "13800000001");
        // A single local photo in the DCIM folder, so the photo tab's first page lists just it.
        File a = photo(Environment.DIRECTORY_DCIM, "a.jpg", 0x102030, System.currentTimeMillis());
        HomeActivity home = photoTab();
        RecyclerView list = page(home, 0, R.id.recycle_view);
        until(() -> shown(list).size() == 1);
        tap(row(list, a.getPath()).findViewById(R.id.iv_image));
        PreviewActivity preview = next(PreviewActivity.class);
        tap(preview.findViewById(R.id.rl_title_right));
        dialogTap("删除");
        dialogTap("确定");
        until(preview::isFinishing);
        assertFalse(a.exists());
        // With its only photo deleted, the page switches to its empty view.
        until(() -> page(home, 0, R.id.ll_empty).getVisibility() == View.VISIBLE);
    }
}
