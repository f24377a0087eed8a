/*
 * Runs the photo app under Robolectric against a stub server to check Wi-Fi tracking, MD5 indexing
 * of local media, the upload and download transfer lists, the auto-backup switch and grouped auto
 * uploads. Each test logs in and seeds camera files or cloud files. It then waits with until or
 * runServicesUntil for background work to settle before it checks views, the local database, the
 * upload and download manager singletons and server.store. wifi broadcasts a network change, and
 * countTokenRequests swaps in a token route that counts batch sizes while the store still builds
 * the reply. The list tests hold transfers behind a CountDownLatch so rows stay queued long enough
 * to test deletion.
 */
package com.norteren.yun.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.norteren.lib.config.ConfigService;
import com.norteren.stubserver.Store;
import com.norteren.stubserver.StubServer;
import com.norteren.yun.MyApplication;
import com.norteren.yun.R;
import com.norteren.yun.activity.AutoBackupActivity;
import com.norteren.yun.dao.MediaDao;
import com.norteren.yun.download.DownloadListManager;
import com.norteren.yun.db.DBHelper;
import com.norteren.yun.ui.home.HomeActivity;
import com.norteren.yun.ui.uploading.UploadDownloadListActivity;
import com.norteren.yun.upload.AutoUploadService;
import com.norteren.yun.upload.UploadManager;
import com.norteren.yun.widgets.UploadProgressView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** MD5 indexing and the Wi-Fi state, the transfer list, backup settings and auto backup. */
public class TransfersTest extends PhotosTestBase {

    /**
     * Broadcasts a network-state change built as connected or disconnected from the flag, then
     * idles so the app has handled it before the caller checks isWifiConnection or starts work
     * that depends on Wi-Fi.
     */
    private static void wifi(boolean connected) {
        Intent intent = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // The detailed state and the coarse state both follow the flag, so a receiver reading
        // either sees the same answer.
        intent.putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                1, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        idle();
    }

    /** Records how many files each upload-token request names (the route answers as the server's does). */
    private List<Integer> countTokenRequests() {
        // Synchronized because the route adds to it while the test thread reads it; the caller
        // keeps this live list and compares it once uploads settle, for example with [10, 2].
        List<Integer> sizes = Collections.synchronizedList(new ArrayList<>());
        server.route("/media/photo/batch/upload/token", req -> {
            // fileJson holds a JSON array with one object per file in the batch, so its length is
            // the batch size recorded.
            List<Map<String, Object>> files = StubServer.GSON.fromJson(req.need("fileJson"),
                    new TypeToken<List<Map<String, Object>>>() { }.getType());
            sizes.add(files.size());
            // The reply still comes from the store, so counting does not change what the app
            // receives.
            return server.store.uploadTokens(req.user(), files, null);
        });
        return sizes;
    }

    @Test
    public void md5IndexAndWifiState() throws Exception {
        login("Ann", "13800000001");
        File a = photo(Environment.DIRECTORY_DCIM, "a.jpg", 0x102030, System.currentTimeMillis());
        File b = video(Environment.DIRECTORY_DCIM, "b.mp4", System.currentTimeMillis());
        // Auto upload is on but Wi-Fi is off, so the service expected to start is the MD5 pass.
        ConfigService.saveValue("key_auto_upload_Local", true);
        wifi(false);
        assertFalse(MyApplication.getInstance().isWifiConnection());
        HomeActivity home = photoTab();
        RecyclerView list = page(home, 0, R.id.recycle_view);
        // no Wi-Fi: no auto backup; the MD5 pass indexes both files
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
        assertEquals("com.norteren.yun.server.FileMd5Service", started.getComponent().getClassName());
        runServices();
        // A fileId on the second row shows that indexing has reached the last file.
        until(() -> shown(list).size() == 2 && shown(list).get(1).fileId != null);
        // Checks the per-path record and the by-MD5 lookup, for both the photo and the video.
        assertTrue(MediaDao.hasMD5InDB(DBHelper.getInstance().getReadableDatabase(), a.getPath()));
        assertTrue(MediaDao.hasInLocal(md5(a)));
        assertTrue(MediaDao.hasInLocal(md5(b)));
        wifi(true);
        assertTrue(MyApplication.getInstance().isWifiConnection());
    }

    @Test
    public void uploadListShowsProgressAndOnlyWaitingRowsGo() throws Exception {
        login("Ann", "13800000001");
        long now = System.currentTimeMillis();
        List<File> files = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // Contents 7, 0x100007 and 0x200007 give three distinct MD5s, and times one second
            // apart give a fixed order.
            files.add(photo(Environment.DIRECTORY_DCIM, "p" + i + ".jpg", 0x100000 * i + 7, now - i * 1000));
        }
        HomeActivity home = photoTab();
        RecyclerView local = page(home, 0, R.id.recycle_view);
        runServices();
        until(() -> shown(local).size() == 3 && shown(local).get(2).fileId != null);
        tap(text(local, "备份"));
        // Uploads are held before the dialog is confirmed, so the queue stays in place while rows
        // are deleted.
        CountDownLatch gate = holdUploads();
        dialogTap("备份");
        until(() -> bar(home, R.id.ll_backups_bar).getVisibility() == View.VISIBLE);
        tap(bar(home, R.id.ll_backups_bar));
        UploadDownloadListActivity transfers = next(UploadDownloadListActivity.class);
        RecyclerView rows = transfers.findViewById(R.id.recycle_view_uploading);
        until(() -> rows.getChildCount() == 3);
        // The last row still reads 等待上传 (waiting to upload), so it is the one that may be deleted.
        assertEquals("等待上传", ((TextView) rows.getChildAt(2).findViewById(R.id.tv_status)).getText().toString());
        // Deleting the first row is refused with the toast 只能删除未开始的任务 (only tasks not yet started
        // can be deleted).
        tap(rows.getChildAt(0).findViewById(R.id.tv_delete_right));
        assertEquals("只能删除未开始的任务", toast());
        // The name is read before deletion so the server's files can be checked against it at the
        // end.
        String dropped = ((TextView) rows.getChildAt(2).findViewById(R.id.tv_file_name)).getText().toString();
        tap(rows.getChildAt(2).findViewById(R.id.tv_delete_right));
        until(() -> rows.getChildCount() == 2);
        assertEquals(2, UploadManager.INSTANCE.geFileList().size());
        // Opening the gate lets the two kept uploads finish; both rows then read 上传完成 (upload
        // complete) and the header 全部完成 (all complete).
        gate.countDown();
        until(() -> text(rows.getChildAt(0), "上传完成") != null && text(rows.getChildAt(1), "上传完成") != null);
        assertEquals("全部完成", ((TextView) transfers.findViewById(R.id.tv_uploading_count)).getText().toString());
        // rows bound again keep their state
        rows.getAdapter().notifyDataSetChanged();
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        assertNotNull(text(rows.getChildAt(0), "上传完成"));
        assertNotNull(text(rows.getChildAt(1), "上传完成"));
        // Exactly two files reach the server: each photo is stored if and only if its name differs
        // from the deleted row's.
        assertEquals(2, server.store.files.size());
        for (File file : files) {
            assertEquals(!file.getName().equals(dropped), server.store.files.containsKey(md5(file)));
        }
    }

    @Test
    public void autoBackupUploadsInGroupsOfTenOnWifi() throws Exception {
        login("Ann", "13800000001");
        long now = System.currentTimeMillis();
        for (int i = 0; i < 12; i++) {
            photo(Environment.DIRECTORY_DCIM, "p" + i + ".jpg", 0x100000 * i + 7, now - i * 1000);
        }
        wifi(true);
        // Installed before auto backup can start, so every token request is counted.
        List<Integer> groups = countTokenRequests();
        AutoBackupActivity settings = show(AutoBackupActivity.class, new Intent());
        Switch auto = settings.findViewById(R.id.switch_auto_upload);
        // The switch starts off, and tapping it stores true under the auto-upload key.
        assertFalse(auto.isChecked());
        tap(auto);
        assertTrue(ConfigService.getBooleanValue("key_auto_upload_Local"));
        UploadProgressView progress = settings.findViewById(R.id.uploadProgressView);

        photoTab(firstSync());
        runServicesUntil(() -> server.store.files.size() == 12 && !AutoUploadService.isUploading);
        // Twelve files are requested as a group of ten, then the remaining two.
        assertEquals(Arrays.asList(10, 2), groups);
        until(() -> progress.getVisibility() == View.GONE);
        // The hidden progress view keeps the last group's text, 2 of 2, not a count over all
        // twelve.
        assertEquals("正在备份2/2张照片和视频", progress.getText().toString());
        // the switch is kept
        assertTrue(show(AutoBackupActivity.class, new Intent()).<Switch>findViewById(R.id.switch_auto_upload).isChecked());
    }

    @Test
    public void autoBackupGoesOnPastAFileTheStorageRefuses() throws Exception {
        login("Ann", "13800000001");
        long now = System.currentTimeMillis();
        // p0 holds content 7 and p1 to p10 hold distinct contents, eleven files in all.
        File refused = photo(Environment.DIRECTORY_DCIM, "p0.jpg", 7, now);
        for (int i = 1; i < 11; i++) {
            photo(Environment.DIRECTORY_DCIM, "p" + i + ".jpg", 0x100000 * i + 7, now - i * 1000);
        }
        wifi(true);
        List<Integer> groups = countTokenRequests();
        ConfigService.saveValue("key_auto_upload_Local", true);
        String refusedId = md5(refused);
        // Uploads whose path begins with the refused file's MD5 fail with an IOException, and the
        // rest are received as normal.
        server.routePrefix("/upload/", req -> {
            if (req.path.startsWith("/upload/" + refusedId)) {
                throw new IOException("storage unavailable");
            }
            receiveUpload(req);
            return null;
        });

        photoTab(firstSync());
        runServicesUntil(() -> server.store.files.size() == 10 && !AutoUploadService.isUploading);
        // Eleven files go as groups of ten and one, so the failed file does not stop the later
        // group from being requested.
        assertEquals(Arrays.asList(10, 1), groups);
        assertFalse(server.store.files.containsKey(refusedId));
    }

    @Test
    public void downloadListShowsTheQueueAndOnlyWaitingRowsGo() throws Exception {
        Store.User me = login("Ann", "13800000001");
        cloud(me, 3, 1);
        HomeActivity home = photoTab(firstSync());
        // Taps the parent of the 云 (cloud) label to switch to the cloud page.
        tap((View) text(home.getHomePhotoFragmentTab().getView(), "云").getParent());
        RecyclerView cloud = page(home, 1, R.id.recycle_view);
        until(() -> shown(cloud).size() == 3);
        // the server holds the file bodies until the gate opens
        CountDownLatch gate = new CountDownLatch(1);
        server.routePrefix("/files/", req -> {
            // The result of await is ignored, so after twenty seconds the file is served even if
            // the gate is still shut.
            gate.await(20, TimeUnit.SECONDS);
            // Strips the 7-character "/files/" prefix and the extension: "/files/abc.jpg" gives
            // the store key "abc".
            Store.StoredFile file = server.store.files.get(req.path.substring(7, req.path.lastIndexOf('.')));
            return StubServer.Reply.bytes(file.bytes, "image/jpeg");
        });
        tap(text(cloud, "下载"));
        dialogTap("下载");
        // Three tasks are listed but only two are still queued, so one has left the queue and is
        // held at the server.
        until(() -> DownloadListManager.INSTANCE.queueSize() == 2 && DownloadListManager.INSTANCE.getTaskMediaList().size() == 3);
        Intent intent = new Intent().putExtra("showIndex", 1);
        UploadDownloadListActivity transfers = show(UploadDownloadListActivity.class, intent);
        RecyclerView rows = transfers.findViewById(R.id.recycle_view_download);
        until(() -> rows.getChildCount() == 3);
        assertNotNull(text(rows.getChildAt(2), "等待下载"));
        tap(rows.getChildAt(0).findViewById(R.id.tv_delete_right));
        assertEquals("只能删除未开始的任务", toast());
        // The deleted row's name is compared with store keys at the end.
        String dropped = ((TextView) rows.getChildAt(2).findViewById(R.id.tv_file_name)).getText().toString();
        tap(rows.getChildAt(2).findViewById(R.id.tv_delete_right));
        until(() -> rows.getChildCount() == 2);
        gate.countDown();
        until(() -> "全部完成".contentEquals(((TextView) transfers.findViewById(R.id.tv_download_count)).getText()));
        // Extra looper time after 全部完成 (all complete) lets the rows show 下载完成 (download complete).
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNotNull(text(rows.getChildAt(0), "下载完成"));
        assertNotNull(text(rows.getChildAt(1), "下载完成"));
        // The public Pictures directory must hold one key.jpg for each stored file except the
        // deleted one, and nothing else.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        assertEquals(new HashSet<>(Arrays.asList(server.store.files.keySet().stream()
                .filter(id -> !id.equals(dropped)).map(id -> id + ".jpg").toArray())),
                new HashSet<>(Arrays.asList((Object[]) pictures.list())));
    }
}
