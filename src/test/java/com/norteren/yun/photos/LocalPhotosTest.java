/*
 * These tests cover the local page (page 0) over files written to the device with chosen
 * modification times. Each test opens the photo tab and waits in localPage until the files are
 * indexed and hashed. It then enters edit mode from a day header, selects items, and taps an
 * action in the dialog. Results are read from toasts, the select and backup bars, started intents
 * and the stub server's store: files keyed by MD5, resources with their owner, and share tokens.
 */
package com.norteren.yun.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norteren.stubserver.Store;
import com.norteren.yun.R;
import com.norteren.yun.activity.BindPhoneActivity;
import com.norteren.yun.entity.MediaBean;
import com.norteren.yun.ui.home.HomeActivity;
import com.norteren.yun.ui.uploading.UploadDownloadListActivity;

import org.junit.Test;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** The photo tab and its local page (backup, share, delete), with their rules. */
public class LocalPhotosTest extends PhotosTestBase {

    /**
     * runServices lets the started services index the files. Waiting until the last row also has
     * its fileId (the MD5) ensures hashing has finished; a wait on the count alone could return
     * first.
     */
    private RecyclerView localPage(HomeActivity home, int count) throws Exception {
        RecyclerView list = page(home, 0, R.id.recycle_view);
        runServices();
        until(() -> shown(list).size() == count && shown(list).get(count - 1).fileId != null);
        return list;
    }

    /** Enters edit mode through the first day's "备份" and selects every item with "全选". */
    private void selectAll(HomeActivity home, RecyclerView list) {
        tap(text(list, "备份"));
        tap(bar(home, R.id.tv_select_all));
    }

    @Test
    public void localPageGroupsByDayAndBacksUpWithTheBackupBar() throws Exception {
        Store.User me = login("Ann", "13800000001");
        long now = System.currentTimeMillis();
        // a and b are one second apart and share today's group, while c is two days back and forms
        // a second group.
        File a = photo(Environment.DIRECTORY_DCIM, "a.jpg", 0x102030, now);
        File b = video(Environment.DIRECTORY_DCIM, "b.mp4", now - 1000);
        File c = photo(Environment.DIRECTORY_PICTURES, "c.jpg", 0x405060, now - 2 * DAY);
        // d.jpg lies in the Download folder. Only three items are expected, so it is not listed.
        photo("Download", "d.jpg", 0x708090, now);
        HomeActivity home = photoTab();
        assertNotNull(text(home.getWindow().getDecorView(), "本地"));
        assertNotNull(text(home.getWindow().getDecorView(), "云"));
        RecyclerView list = localPage(home, 3);
        List<MediaBean> media = shown(list);
        // The list is ordered newest first.
        assertEquals(Arrays.asList(a.getPath(), b.getPath(), c.getPath()),
                Arrays.asList(media.get(0).mediaPath, media.get(1).mediaPath, media.get(2).mediaPath));
        assertEquals(md5(a), media.get(0).fileId);
        // two days: two headers, each with its "备份"
        assertEquals(5, list.getChildCount());

        // Edit mode hides tab_layout, shows the select bar, and flips the select-all label to
        // "取消全选".
        selectAll(home, list);
        assertEquals(View.VISIBLE, bar(home, R.id.rl_select).getVisibility());
        assertEquals(View.GONE, bar(home, R.id.tab_layout).getVisibility());
        assertEquals("取消全选", ((android.widget.TextView) bar(home, R.id.tv_select_all)).getText().toString());
        // The server holds every upload until the latch is released. This keeps the backup bar in
        // its in-progress state, counting "(3)", while it is checked.
        CountDownLatch gate = holdUploads();
        dialogTap("备份");
        until(() -> bar(home, R.id.ll_backups_bar).getVisibility() == View.VISIBLE);
        assertNotNull(text(bar(home, R.id.ll_backups_bar), "正在备份..."));
        assertNotNull(text(bar(home, R.id.ll_backups_bar), "(3)"));
        assertEquals(View.GONE, bar(home, R.id.rl_select).getVisibility());
        tap(bar(home, R.id.ll_backups_bar));
        Intent transfers = nextStarted();
        assertEquals(UploadDownloadListActivity.class.getName(), transfers.getComponent().getClassName());
        assertEquals(0, transfers.getIntExtra("showIndex", -1));

        // Once released, all three files reach the server under their MD5s, each owned by the user
        // and marked uploaded.
        gate.countDown();
        until(() -> text(bar(home, R.id.ll_backups_bar), "备份完成") != null);
        assertEquals(new HashSet<>(Arrays.asList(md5(a), md5(b), md5(c))), server.store.files.keySet());
        for (Store.Resource resource : server.store.resources.values()) {
            assertEquals(me.id, resource.ownerId);
            assertTrue(resource.uploaded);
        }
        assertEquals(3, server.store.resources.size());
        // The bar hides again after showing that the backup is done.
        until(() -> bar(home, R.id.ll_backups_bar).getVisibility() == View.GONE);
        // the items show as backed up
        until(() -> row(list, a.getPath()).findViewById(R.id.iv_on_cloud).getVisibility() == View.VISIBLE);
    }

    @Test
    public void backupRules() throws Exception {
        login("Ann", "13800000001");
        long now = System.currentTimeMillis();
        File a = photo(Environment.DIRECTORY_DCIM, "a.jpg", 0x102030, now);
        File big = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "big.mp4");
        // setLength gives a 301 MB file without writing its data, which is enough to hit the size
        // check.
        try (RandomAccessFile sparse = new RandomAccessFile(big, "rw")) {
            sparse.setLength(301L * 1024 * 1024);
        }
        HomeActivity home = photoTab();
        RecyclerView list = localPage(home, 2);
        // nothing selected
        selectAll(home, list);
        // A second tap on select-all clears the selection, so the backup stops with a toast.
        tap(bar(home, R.id.tv_select_all));
        dialogTap("备份");
        assertEquals("请选择备份的照片", toast());
        // a file of 301 MB stops the backup before any request
        tap(bar(home, R.id.tv_select_all));
        dialogTap("备份");
        assertEquals("单个文件小于300M才能上传哦", toast());
        // The size check fails before any resource is created on the server.
        assertTrue(server.store.resources.isEmpty());
        big.delete();
        // The big file is deleted and edit mode is closed, so the next steps see a single item.
        tap(bar(home, R.id.iv_close));

        // a file the server holds already: no upload, marked as in the cloud
        Store.User me = server.store.userByMobile("13800000001");
        // The server holds a.jpg's bytes under its MD5 before the backup runs.
        Store.StoredFile held = new Store.StoredFile();
        held.fileId = md5(a);
        held.fileExt = "jpg";
        held.bytes = java.nio.file.Files.readAllBytes(a.toPath());
        server.store.files.put(held.fileId, held);
        // After this call the test waits for the list to drop to the one remaining photo.
        com.norteren.lib.notify.NotifyManager.previewDeleteSuccess();
        until(() -> shown(list).size() == 1);
        selectAll(home, list);
        dialogTap("备份");
        until(() -> server.store.resources.size() == 1);
        until(() -> shown(list).get(0).onCloud);
        // No upload authorization was issued for the held file, so its bytes were not sent again.
        // The backup only created the resource.
        assertFalse(server.store.uploadAuths.containsKey(held.fileId));
        // all in the cloud now
        selectAll(home, list);
        dialogTap("备份");
        // A third backup only toasts, adding no resource, and the one resource belongs to the
        // user.
        assertEquals("已全部备份", toast());
        assertEquals(1, server.store.resources.size());
        assertEquals(me.id, server.store.resources.values().iterator().next().ownerId);
    }

    @Test
    public void backupAndShareNeedABoundPhone() throws Exception {
        // Without a phone number, both backup and share start BindPhoneActivity, and nothing
        // reaches the server.
        login("Ann", null);
        photo(Environment.DIRECTORY_DCIM, "a.jpg", 0x102030, System.currentTimeMillis());
        HomeActivity home = photoTab();
        RecyclerView list = localPage(home, 1);
        selectAll(home, list);
        dialogTap("备份");
        assertEquals(BindPhoneActivity.class.getName(), nextStarted().getComponent().getClassName());
        dialogTap("分享");
        assertEquals(BindPhoneActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(server.store.resources.isEmpty());
    }

    @Test
    public void shareUploadsLocalFilesThenSharesTheirToken() throws Exception {
        Store.User me = login("Ann", "13800000001");
        long now = System.currentTimeMillis();
        List<File> files = new ArrayList<>();
        for (int i = 0; i < 11; i++) {
            // The colour changes with i, so each file has distinct bytes and MD5. All 11 files are
            // one second apart on the same day.
            files.add(photo(Environment.DIRECTORY_DCIM, "p" + i + ".jpg", 0x100000 * i + 7, now - i * 1000));
        }
        HomeActivity home = photoTab();
        RecyclerView list = localPage(home, 11);
        selectAll(home, list);
        dialogTap("分享");
        // Selecting all 11 goes over the limit of 10, so sharing stops with a toast.
        assertEquals("一次最多分享10张照片", toast());
        // Select-all is cleared, and then two rows are checked by their checkboxes.
        tap(bar(home, R.id.tv_select_all));
        tap(row(list, files.get(0).getPath()).findViewById(R.id.checkbox));
        tap(row(list, files.get(1).getPath()).findViewById(R.id.checkbox));
        dialogTap("分享");
        Intent[] started = new Intent[1];
        until(() -> (started[0] = nextStarted()) != null);
        // The started intent wraps the send intent in EXTRA_INTENT. Its text ends with the token
        // after "shareToken=", so the substring runs to the end.
        String text = ((Intent) started[0].getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        String token = text.substring(text.indexOf("shareToken=") + "shareToken=".length());
        List<String> shared = server.store.shareTokens.get(token);
        // The token maps to two resource ids. Only the two shared files were uploaded, and both
        // resources belong to the user.
        assertEquals(2, shared.size());
        assertEquals(new HashSet<>(Arrays.asList(md5(files.get(0)), md5(files.get(1)))), server.store.files.keySet());
        for (String id : shared) {
            assertEquals(me.id, server.store.resources.get(id).ownerId);
        }
    }

    @Test
    public void deleteRemovesFromTheDevice() throws Exception {
        login("Ann", "13800000001");
        long now = System.currentTimeMillis();
        File a = photo(Environment.DIRECTORY_DCIM, "a.jpg", 0x102030, now);
        File b = photo(Environment.DIRECTORY_DCIM, "b.jpg", 0x405060, now - 2 * DAY);
        HomeActivity home = photoTab();
        RecyclerView list = localPage(home, 2);
        // The first header's "备份" opens edit mode for today's group, so the confirmation counts
        // only a, which is one item.
        tap(text(list, "备份"));
        dialogTap("删除");
        assertNotNull(text(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定将1项内容从本地删除吗？"));
        dialogTap("确定");
        until(() -> shown(list).size() == 1);
        // a is removed from the device, while b, two days back, stays and remains listed.
        assertFalse(a.exists());
        assertTrue(b.exists());
        assertEquals(b.getPath(), shown(list).get(0).mediaPath);
    }
}
