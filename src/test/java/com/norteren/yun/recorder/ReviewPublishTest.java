/*
 * Robolectric tests that take a photo and a one-part video on the camera, open the publish screen
 * from the camera's album button, and check review, delete, publishing to a shared album and cloud
 * upload against the server's Store. photoAndVideo leaves the camera counting two captures and
 * registers the video with ShadowMediaPlayer so it can play. review then opens the screen started
 * for result and waits until it shows 1/2. The publish tests read the capture bytes before
 * publishing, since the files are deleted once sent, and find the server's resources by the MD5 of
 * those bytes.
 */
package com.norteren.yun.recorder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norteren.lib.config.ConfigService;
import com.norteren.lib.user.UserDao;
import com.norteren.lib.user.UserInfo;
import com.norteren.stubserver.Store;
import com.norteren.yun.R;
import com.norteren.yun.activity.BindPhoneActivity;
import com.norteren.yun.activity.recorder.RecordPublishActivity;
import com.norteren.yun.activity.recorder.RecorderActivity;
import com.norteren.yun.videopage.VideoSurfaceView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/** Reviewing the captures, publishing them to a shared album, or uploading them to the cloud. */
public class ReviewPublishTest extends RecorderTestBase {

    /** A photo, then a video of one part, taken on the camera (the video playable by Robolectric's MediaPlayer). */
    private static void photoAndVideo(RecorderActivity camera) {
        shutter(camera);
        await(() -> text(camera, R.id.tv_photo_count).equals("1/10"));
        // Moves to the next second so the video's name falls in a later second than the photo's.
        nextSecond();
        videoMode(camera);
        recordPart(camera, 1000);
        click(camera, R.id.tv_finish_record);
        await(() -> text(camera, R.id.tv_photo_count).equals("2/10"));
        // Registers 1000 ms of media with no preparation delay for the video path, so
        // Robolectric's MediaPlayer can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(captures("VID_").get(0).getPath()),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** The publish screen, opened from the camera's album button. */
    private static RecordPublishActivity review(RecorderActivity camera) {
        click(camera, R.id.ll_temp_album_button);
        ShadowActivity.IntentForResult started = shadowOf(camera).getNextStartedActivityForResult();
        // The album button starts publishing for result with request code 100.
        assertEquals(100, started.requestCode);
        RecordPublishActivity publish = show(RecordPublishActivity.class, started.intent);
        // 1/2 at open means the first of the two captures is shown.
        await(() -> text(publish, R.id.tv_photo_count).equals("1/2"));
        return publish;
    }

    private static Fragment fragment(RecordPublishActivity publish) {
        return publish.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
    }

    @Test
    public void reviewsNewestFirstPlaysTheVideoAndDeletes() {
        login("Ann", "13800000001");
        RecorderActivity camera = camera("");
        photoAndVideo(camera);
        File photo = captures("IMG_").get(0);
        File video = captures("VID_").get(0);
        RecordPublishActivity publish = review(camera);

        RecyclerView pages = publish.findViewById(R.id.recycle_view);
        // Position 0 holds a video surface: the video, taken last, is shown first.
        FrameLayout first = pages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.fl_surface_content);
        assertTrue(first.getChildAt(0) instanceof VideoSurfaceView);
        // The fragment's mediaPlayer is read by reflection and awaited until it plays.
        MediaPlayer player = field(fragment(publish), "mediaPlayer");
        await(player::isPlaying);
        assertTrue(shown(publish, R.id.rl_album_item));
        assertEquals("选择相册", text(publish, R.id.tv_album_title));

        // With no albums, the publish tap only shows a toast asking the user to create one.
        click(publish, R.id.tv_publish_btn);
        assertEquals("您还没有相册，去创建一个吧", ShadowToast.getTextOfLatestToast());

        // The first delete removes the shown video's file, and both counters drop: the review to
        // 1/1 and the camera to 1/10.
        click(publish, R.id.tv_delete);
        await(() -> !video.exists());
        assertEquals("1/1", text(publish, R.id.tv_photo_count));
        assertEquals("1/10", text(camera, R.id.tv_photo_count));
        // Deleting the last capture finishes the screen at once; the photo file is then removed
        // and the camera hides its album button.
        click(publish, R.id.tv_delete);
        assertTrue(publish.isFinishing());
        await(() -> !photo.exists());
        assertFalse(shown(camera, R.id.ll_temp_album_button));
    }

    @Test
    public void publishesToASharedAlbumAfterBindingAPhone() throws Exception {
        // Logged in with no phone, so publishing first sends the user to bind one.
        Store.User me = login("Ann", null);
        Store.User bob = server.store.addUser("Bob", "13800000009");
        // Bob owns Trip with Ann as a member, and Bob's own has only Bob, so the dialog lists Trip
        // alone.
        Store.Album trip = sharedAlbum("Trip", bob, me);
        sharedAlbum("Bob's own", bob);
        RecorderActivity camera = camera("");
        photoAndVideo(camera);
        // Photo first, then video: index 0 is later expected to be jpg and 1 mp4.
        List<File> files = new ArrayList<>(captures("IMG_"));
        files.addAll(captures("VID_"));
        List<byte[]> bytes = new ArrayList<>();
        // The bytes are read now because publishing deletes the local files.
        for (File file : files) {
            bytes.add(Files.readAllBytes(file.toPath()));
        }
        RecordPublishActivity publish = review(camera);
        ((TextView) publish.findViewById(R.id.et_title_tag)).setText("Beach");

        click(publish, R.id.tv_publish_btn);
        ShadowActivity.IntentForResult bind = shadowOf(publish).getNextStartedActivityForResult();
        assertEquals(BindPhoneActivity.class.getName(), bind.intent.getComponent().getClassName());
        // the phone bound there (the account's part): on the server and on the device
        me.mobile = "13800000001";
        UserInfo info = UserDao.getInstance().getUserInfo();
        info.setMobile(me.mobile);
        UserDao.getInstance().saveUserInfo(info);
        // RESULT_OK from the bind screen resumes publishing, which now opens the album dialog.
        shadowOf(publish).receiveResult(bind.intent, Activity.RESULT_OK, null);
        pass(50);

        Dialog albums = ShadowDialog.getLatestDialog();
        assertTrue(albums.isShowing());
        RecyclerView list = albums.findViewById(R.id.album_list_view);
        await(() -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Trip", ((TextView) row.findViewById(R.id.tv_album_name)).getText().toString());
        click(row.findViewById(R.id.rl_album_item));
        click(albums, R.id.tv_commit);

        await(publish::isFinishing);
        // Publishing ends with result code 200, and passing that back to the camera finishes it.
        assertEquals(200, shadowOf(publish).getResultCode());
        shadowOf(camera).receiveResult(publish.getIntent(), 200, null);
        assertTrue(camera.isFinishing());

        assertEquals(trip.id, ConfigService.getStringValue("last_album_id"));
        assertEquals("Trip", ConfigService.getStringValue("last_album_title"));
        // The message carries the user, the typed title and two resources. Each resource is found
        // by the MD5 of the bytes read earlier, its stored bytes equal them and its local file is
        // gone.
        Store.Message message = server.store.messages.get(trip.messageIds.get(0));
        assertEquals(me.id, message.userId);
        assertEquals("Beach", message.title);
        assertEquals(2, message.resourceIds.size());
        for (int i = 0; i < files.size(); i++) {
            String md5 = md5(bytes.get(i));
            Store.Resource resource = resourceOf(message.resourceIds, md5);
            assertEquals(i == 0 ? "jpg" : "mp4", resource.fileExt);
            assertArrayEquals(bytes.get(i), server.store.files.get(md5).bytes);
            assertFalse(files.get(i).exists());
        }
    }

    @Test
    public void uploadsToTheCloudWhenNotShared() throws Exception {
        Store.User me = login("Ann", "13800000001");
        RecorderActivity camera = camera("");
        photoAndVideo(camera);
        byte[] photo = Files.readAllBytes(captures("IMG_").get(0).toPath());
        byte[] video = Files.readAllBytes(captures("VID_").get(0).toPath());
        RecordPublishActivity publish = review(camera);
        // Toggling share hides the title field and sends the captures to the cloud instead of an
        // album.
        click(publish, R.id.checkbox_share);
        assertEquals(View.GONE, publish.findViewById(R.id.et_title_tag).getVisibility());
        click(publish, R.id.tv_publish_btn);
        await(publish::isFinishing);
        assertEquals(200, shadowOf(publish).getResultCode());

        // Only resources owned by Ann and marked uploaded count.
        List<String> mine = new ArrayList<>();
        for (Store.Resource resource : server.store.resources.values()) {
            if (resource.ownerId.equals(me.id) && resource.uploaded) {
                mine.add(resource.id);
            }
        }
        assertEquals(2, mine.size());
        assertArrayEquals(photo, server.store.files.get(resourceOf(mine, md5(photo)).fileId).bytes);
        // the video lists with its recorded length, in seconds
        assertEquals(1L, server.store.resourceJson(resourceOf(mine, md5(video)), me.id).get("duration"));
        // A cloud upload creates no message.
        assertTrue(server.store.messages.isEmpty());
    }

    /**
     * Finds among ids the resource whose fileId equals the given MD5, failing the test when none
     * matches.
     */
    private Store.Resource resourceOf(List<String> ids, String fileId) {
        for (String id : ids) {
            Store.Resource resource = server.store.resources.get(id);
            if (resource.fileId.equals(fileId)) {
                return resource;
            }
        }
        throw new AssertionError("no resource of " + fileId);
    }

    /**
     * Lower-case hex MD5, two digits per byte, so a byte 0x0a becomes 0a; the Store keys its files
     * by this string.
     */
    static String md5(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
