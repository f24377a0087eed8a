/*
 * Each test logs a user in, seeds the stub server's store with cloud resources and the device with
 * local files, runs the first sync or opens the photo tab, and then drives the cloud page (page 1
 * of the tab) by taps. The checks read three places afterwards: what the laid-out list shows, what
 * MediaDao saved, and what the server store now holds (deletedAt, files).
 */
package com.norteren.yun.photos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norteren.lib.config.ConfigService;
import com.norteren.stubserver.Store;
import com.norteren.stubserver.StubServer;
import com.norteren.yun.R;
import com.norteren.yun.dao.MediaDao;
import com.norteren.yun.entity.MediaBean;
import com.norteren.yun.ui.home.HomeActivity;
import com.norteren.yun.ui.home.photo.CloudPhotoFragment;
import com.norteren.yun.ui.uploading.UploadDownloadListActivity;

import org.junit.Test;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;

/** The first sync, the cloud page (download, delete) and batch downloads. */
public class CloudPhotosTest extends PhotosTestBase {

    /**
     * The click is taken by the parent of the "云" label, the tab cell, not by the label itself.
     * The wait returns only once the list shows exactly count items.
     */
    private RecyclerView cloudPage(HomeActivity home, int count) {
        tap((View) text(home.getHomePhotoFragmentTab().getView(), "云").getParent());
        RecyclerView list = page(home, 1, R.id.recycle_view);
        until(() -> shown(list).size() == count);
        return list;
    }

    /**
     * A cloud-only item has a null mediaPath and adds one null entry. Duplicates collapse, so
     * comparing sets ignores the order of items within one day.
     */
    private static Set<String> paths(List<MediaBean> media) {
        Set<String> paths = new HashSet<>();
        for (MediaBean bean : media) {
            paths.add(bean.mediaPath);
        }
        return paths;
    }

    @Test
    public void firstSyncPullsEveryPageThenOpensHome() throws Exception {
        Store.User me = login("Ann", "13800000001");
        // The 203 resources are one second apart, with mine[0] the newest. mine[202], the oldest,
        // is then found in the database only if the sync read to the end.
        Store.Resource[] mine = cloud(me, 203, 1000);
        mine[5].deletedAt = System.currentTimeMillis();
        mine[6].uploaded = false;
        cloud(server.store.addUser("Bob", "13800000002"), 2, 1000);
        File local = photo(Environment.DIRECTORY_DCIM, "a.jpg", 0x102030, System.currentTimeMillis());
        HomeActivity home = firstSync();
        assertNotNull(home);
        List<MediaBean> saved = MediaDao.getAllMediaFromDB();
        // The total is 203 minus the deleted mine[5] and the not-uploaded mine[6]. Bob's two
        // resources are not counted.
        assertEquals(201, saved.size());
        Set<String> ids = new HashSet<>();
        for (MediaBean bean : saved) {
            ids.add(bean.mediaId);
        }
        assertTrue(ids.contains(mine[202].id));
        assertFalse(ids.contains(mine[5].id));
        assertFalse(ids.contains(mine[6].id));
        // The local photo is indexed by its MD5 during the same sync.
        assertTrue(MediaDao.hasInLocal(md5(local)));
        // A successful sync stores a positive update time. In the failing case below it stays 0.
        assertTrue(ConfigService.getLongValue("key_media_update_time") > 0);
    }

    @Test
    public void aFirstSyncTheServerFailsStillOpensHome() throws Exception {
        login("Ann", "13800000001");
        // Every album request answers 500, yet the sync must still lead on to the home screen.
        server.route("/media/album/all", req -> {
            throw new StubServer.Fail(500, "服务器错误");
        });
        assertNotNull(firstSync());
        assertEquals(0, ConfigService.getLongValue("key_media_update_time"));
    }

    @Test
    public void emptyCloudOffersToStartBackingUp() throws Exception {
        login("Ann", "13800000001");
        HomeActivity home = photoTab(firstSync());
        tap((View) text(home.getHomePhotoFragmentTab().getView(), "云").getParent());
        View empty = page(home, 1, R.id.ll_empty);
        until(() -> empty.getVisibility() == View.VISIBLE);
        assertNotNull(text(empty, "暂无内容，10G免费空间永久使用"));
        // The empty page's start-backup button switches the pager back to page 0, the local page.
        tap(text(empty, "开始备份"));
        assertEquals(0, ((ViewPager) bar(home, R.id.view_pager_home_photo)).getCurrentItem());
    }

    @Test
    public void cloudPageDeletesToTheRecycleBin() throws Exception {
        Store.User me = login("Ann", "13800000001");
        File local = photo(Environment.DIRECTORY_DCIM, "a.jpg", 0x102030, System.currentTimeMillis());
        // The upload uses the local file's own bytes, so its fileId equals the file's MD5 and the
        // cloud row carries the local path.
        Store.Resource backedUp = upload(me, Files.readAllBytes(local.toPath()), "jpg", System.currentTimeMillis());
        // With a step of two days, others[0] falls on today and others[1] two days back. The first
        // day group then holds backedUp and others[0], and the second holds others[1] alone.
        Store.Resource[] others = cloud(me, 2, 2 * DAY);
        HomeActivity home = photoTab(firstSync());
        RecyclerView list = cloudPage(home, 3);
        List<MediaBean> shown = shown(list);
        // The order within a day is not fixed, so paths and ids are compared as sets. The
        // backed-up item brings the local path and others[0] brings null.
        assertEquals(new HashSet<>(Arrays.asList(local.getPath(), null)), paths(shown.subList(0, 2)));
        assertEquals(new HashSet<>(Arrays.asList(backedUp.id, others[0].id)),
                new HashSet<>(Arrays.asList(shown.get(0).mediaId, shown.get(1).mediaId)));
        assertEquals(others[1].id, shown.get(2).mediaId);

        // the first day: the backed-up local photo and others[0]
        tap(text(list, "下载"));
        dialogTap("删除");
        assertNotNull(text(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定将2项内容从云端删除吗？"));
        dialogTap("确定");
        until(() -> shown(list).size() == 1);
        assertEquals(others[1].id, shown(list).get(0).mediaId);
        // The two items of the first day are marked deleted on the server, while the other day's
        // item and the local file remain.
        assertTrue(backedUp.deletedAt > 0);
        assertTrue(others[0].deletedAt > 0);
        assertEquals(0, others[1].deletedAt);
        assertTrue(local.exists());
    }

    @Test
    public void downloadFetchesIntoTheMediaStoreAndShowsAsLocal() throws Exception {
        Store.User me = login("Ann", "13800000001");
        File local = photo(Environment.DIRECTORY_DCIM, "a.jpg", 0x102030, System.currentTimeMillis());
        upload(me, Files.readAllBytes(local.toPath()), "jpg", System.currentTimeMillis());
        Store.Resource[] remote = cloud(me, 2, 1000);
        HomeActivity home = photoTab(firstSync());
        RecyclerView list = cloudPage(home, 3);
        tap(text(list, "下载"));
        // Only the two remote items lack a device copy. The backed-up photo already has its local
        // path.
        dialogTap("下载");
        assertEquals("后台下载中...", toast());
        View downloadBar = bar(home, R.id.ll_download_bar);
        until(() -> text(downloadBar, "下载完成") != null);
        tap(downloadBar);
        Intent transfers = nextStarted();
        assertEquals(UploadDownloadListActivity.class.getName(), transfers.getComponent().getClassName());
        // The download bar passes 1 here, where the backup bar in LocalPhotosTest passes 0.
        assertEquals(1, transfers.getIntExtra("showIndex", -1));
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        for (Store.Resource resource : remote) {
            // Each download is saved in Pictures as its fileId plus ".jpg", with the server's
            // exact bytes.
            File saved = new File(pictures, resource.fileId + ".jpg");
            assertArrayEquals(server.store.files.get(resource.fileId).bytes, Files.readAllBytes(saved.toPath()));
        }
        // indexed after the downloads, they show on the local page and as local in the cloud
        runServices();
        RecyclerView localList = page(home, 0, R.id.recycle_view);
        // The count is 3: a.jpg and the two downloaded files.
        until(() -> shown(localList).size() == 3);
        // The wait ends only when every cloud row has a local path.
        until(() -> {
            for (MediaBean bean : shown(list)) {
                if (bean.mediaPath == null) {
                    return false;
                }
            }
            return true;
        });
        // reloads queued by then land before the tap, as they would before a user's
        idle();
        // The fragment's private loadExecutor is reached by reflection. An empty task is submitted
        // and waited on with get(), and together with idle() this gives the reloads queued there
        // time to post their results before the tap.
        Field loads = CloudPhotoFragment.class.getDeclaredField("loadExecutor");
        loads.setAccessible(true);
        ((ExecutorService) loads.get(home.getHomePhotoFragmentTab().getFragmentList().get(1))).submit(() -> { }).get();
        idle();
        tap(text(list, "下载"));
        dialogTap("下载");
        // Every item now has a device copy, so the app only toasts and downloads nothing. Pictures
        // still holds just the two files.
        assertEquals("本机已保存", toast());
        assertEquals(2, pictures.list().length);
    }

    @Test
    public void aDownloadThatFailsLeavesTheOthersToFinish() throws Exception {
        Store.User me = login("Ann", "13800000001");
        Store.Resource[] remote = cloud(me, 2, 1000);
        // the storage has lost one body: its download fails, the other one still lands
        server.store.files.remove(remote[0].fileId);
        HomeActivity home = photoTab(firstSync());
        RecyclerView list = cloudPage(home, 2);
        tap(text(list, "下载"));
        dialogTap("下载");
        View downloadBar = bar(home, R.id.ll_download_bar);
        until(() -> text(downloadBar, "下载完成") != null);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Only remote[1]'s file is in Pictures, and nothing is left behind for remote[0].
        assertArrayEquals(new String[]{remote[1].fileId + ".jpg"}, pictures.list());
    }
}
