/*
 * Robolectric tests that drive the camera screen through the base class's helpers (camera,
 * shutter, click, await) against the server's Store. Each test then checks what the screen
 * started, what the Store holds and what ConfigService saved. Each test logs in first, and the
 * album tests seed shared albums and the saved last_album_id before opening the camera, because
 * the publish screen reads them as it opens. The private helpers chain the camera to the publish
 * screen: reviewOnePhoto takes one photo and opens the intent the album button starts, and
 * albumDialog reaches the album dialog held by that screen's fragment.
 */
package com.norteren.yun.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norteren.lib.config.ConfigService;
import com.norteren.stubserver.Store;
import com.norteren.yun.MyApplication;
import com.norteren.yun.R;
import com.norteren.yun.activity.recorder.RecordPublishActivity;
import com.norteren.yun.activity.recorder.RecorderActivity;
import com.norteren.yun.entity.MediaBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;
import java.util.ArrayList;

/** The rules the camera's jobs rest on: the ten-capture limit, permissions, album choice, failures. */
public class RecorderRulesTest extends RecorderTestBase {

    @Test
    public void anEleventhCaptureIsNotListedAndOpensPublishingWithTheTen() {
        login("Ann", "13800000001");
        RecorderActivity camera = camera("a1");
        // Each capture is awaited until the counter reads i/10, so all ten are counted one by one
        // before the eleventh tap.
        for (int i = 1; i <= 10; i++) {
            shutter(camera);
            String count = i + "/10";
            await(() -> text(camera, R.id.tv_photo_count).equals(count));
        }
        // Ten captures start nothing, which pins the opening of publishing on the eleventh tap
        // alone.
        assertNull(shadowOf(camera).getNextStartedActivity());
        shutter(camera);
        // A one-element array lets the lambda keep the started intent, since a lambda may only
        // capture effectively final locals.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        await(() -> (started[0] = shadowOf(camera).getNextStartedActivityForResult()) != null);
        assertEquals(RecordPublishActivity.class.getName(), started[0].intent.getComponent().getClassName());
        ArrayList<MediaBean> list = started[0].intent.getParcelableArrayListExtra("ke_publish_photos");
        // The list holds ten, not eleven, and the counter stays at 10/10, so the eleventh tap is
        // not kept as a capture.
        assertEquals(10, list.size());
        assertEquals("a1", started[0].intent.getStringExtra("albumId"));
        assertEquals("10/10", text(camera, R.id.tv_photo_count));
    }

    @Test
    public void permissionsGrantedOnRequestStartTheCamera() {
        login("Ann", "13800000001");
        // Audio is denied up front so the camera has to ask; the result then reports it granted, 0
        // being PackageManager.PERMISSION_GRANTED.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        RecorderActivity camera = camera("");
        camera.onRequestPermissionsResult(RecorderActivity.PERMISSION_REQUEST_CODE,
                new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{0});
        // After a granted result no dialog is shown, and a capture works at once.
        assertNull(ShadowDialog.getLatestDialog());
        shutter(camera);
        await(() -> text(camera, R.id.tv_photo_count).equals("1/10"));
    }

    @Test
    public void theAlbumTheCameraCameFromWinsAndTheAlbumDialogPreselectsTheLastPosted() {
        Store.User me = login("Ann", "13800000001");
        Store.Album home = sharedAlbum("Home", me);
        Store.Album trip = sharedAlbum("Trip", me);
        // The saved album is Home, yet the camera is opened for Trip; the album row is hidden and
        // the post goes to Trip, so the camera's own album wins.
        ConfigService.saveValue("last_album_id", home.id);
        RecordPublishActivity publish = reviewOnePhoto(camera(trip.id));
        assertEquals(View.GONE, publish.findViewById(R.id.rl_album_item).getVisibility());
        assertEquals("完成", text(publish, R.id.tv_publish_btn));
        // Waits for the dialog's list to be filled before publishing, so the tap does not race the
        // album load.
        await(() -> ((RecyclerView) albumDialog(publish).findViewById(R.id.album_list_view)).getAdapter() != null);
        click(publish, R.id.tv_publish_btn);
        await(publish::isFinishing);
        assertEquals(1, trip.messageIds.size());
        assertTrue(home.messageIds.isEmpty());

        // from the home screen's camera: no album given, none saved; the dialog preselects the album last posted to
        ConfigService.saveValue("last_album_id", "");
        RecordPublishActivity again = reviewOnePhoto(camera(""));
        Dialog dialog = albumDialog(again);
        RecyclerView list = dialog.findViewById(R.id.album_list_view);
        await(() -> list.getAdapter() != null);
        // With no album given, the publish tap opens the dialog instead of posting, hence the
        // dialog is showing right after.
        click(again, R.id.tv_publish_btn);
        assertTrue(dialog.isShowing());
        // Position 1 must be bound before the loop, so both rows exist. Only Trip, the album last
        // posted to above, shows its selection mark.
        await(() -> list.findViewHolderForAdapterPosition(1) != null);
        for (int i = 0; i < 2; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            boolean isTrip = text(row, R.id.tv_album_name).equals("Trip");
            assertEquals(isTrip, row.findViewById(R.id.tv_is_select).getVisibility() == View.VISIBLE);
        }
        click(dialog, R.id.tv_commit);
        await(again::isFinishing);
        // Commit posts to Trip a second time and saves it as last_album_id.
        assertEquals(2, trip.messageIds.size());
        assertEquals(trip.id, ConfigService.getStringValue("last_album_id"));
    }

    @Test
    public void anAlbumTheUserLeftIsRefusedAndNothingIsPublished() {
        Store.User me = login("Ann", "13800000001");
        Store.Album trip = sharedAlbum("Trip", me);
        Store.Album left = sharedAlbum("Left", me);
        // Left is saved as the last album, and then the user is removed from its members, so the
        // preselected album is one the server no longer lets them post to.
        ConfigService.saveValue("last_album_id", left.id);
        left.members.remove(me.id);
        RecordPublishActivity publish = reviewOnePhoto(camera(""));
        await(() -> ((RecyclerView) albumDialog(publish).findViewById(R.id.album_list_view)).getAdapter() != null);
        click(publish, R.id.tv_publish_btn);
        // Two seconds let the refused request come back; the screen must still be open with a
        // dialog showing, and no message or resource is created.
        pass(2000);
        assertFalse(publish.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(left.messageIds.isEmpty() && trip.messageIds.isEmpty());
        assertTrue(server.store.resources.isEmpty());
    }

    @Test
    public void aStickerAlreadyUnpackedIsUsedAsIsAndAFailedDownloadLeavesNoSticker() {
        login("Ann", "13800000001");
        // Sticker 7 is served as cat and 9 as gone; the cat-7 folder is made beforehand, so
        // sticker 7 counts as already unpacked.
        server.store.pasters.put(7, "cat");
        server.store.pasters.put(9, "gone");
        File cat = new File(MyApplication.getInstance().getAppFilePath("") + "cat-7");
        assertTrue(cat.mkdirs());
        RecorderActivity camera = camera("");
        click(camera, R.id.tv_util_button);
        DialogFragment stickers = (DialogFragment) camera.getSupportFragmentManager().findFragmentByTag("PasterDialog");
        RecyclerView grid = stickers.getDialog().findViewById(R.id.recycle_view_paste);
        await(() -> grid.findViewHolderForAdapterPosition(2) != null);
        // Position 1 (cat) hides its download badge because its folder exists, while position 2
        // still shows it.
        assertEquals(View.GONE, badge(grid, 1).getVisibility());
        assertEquals(View.VISIBLE, badge(grid, 2).getVisibility());
        click(grid.findViewHolderForAdapterPosition(1).itemView);
        // No plain cat folder appears, because the existing cat-7 folder is used as is, and the
        // video records that path as its paster.
        assertFalse(new File(MyApplication.getInstance().getAppFilePath(""), "cat").exists());
        stickers.dismiss();
        String video = recordOnePart(camera);
        assertTrue(video, video.contains("paster=" + cat.getPath() + " "));

        // Removing 9 from the server makes the download of the gone sticker fail.
        server.store.pasters.remove(9);
        click(camera, R.id.tv_util_button);
        RecyclerView again = stickers.getDialog().findViewById(R.id.recycle_view_paste);
        await(() -> again.findViewHolderForAdapterPosition(2) != null);
        click(again.findViewHolderForAdapterPosition(2).itemView);
        Object recorder = field(camera.findViewById(R.id.recorder_view), "recorder");
        // After the failed download the recorder's paster field is null, the badge stays and no
        // gone-9 folder is left.
        await(() -> field(recorder, "paster") == null);
        assertEquals(View.VISIBLE, badge(again, 2).getVisibility());
        assertFalse(new File(MyApplication.getInstance().getAppFilePath("") + "gone-9").exists());
        stickers.dismiss();
        // Waits a second so the second video's file name differs from the first's, as capture
        // names go by the second.
        nextSecond();
        assertTrue(recordOnePart(camera).contains("paster=null"));
    }

    /**
     * The download badge of the sticker at a grid position; the holder must already be bound, or
     * this throws a NullPointerException.
     */
    private static View badge(RecyclerView grid, int position) {
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_download_icon);
    }

    /** Records a video of one part; the newest video's content. */
    private static String recordOnePart(RecorderActivity camera) {
        // The videos already there are listed first, so the new one is found by difference rather
        // than by name.
        List<File> before = captures("VID_");
        videoMode(camera);
        recordPart(camera, 1000);
        click(camera, R.id.tv_finish_record);
        await(() -> captures("VID_").size() == before.size() + 1);
        List<File> after = captures("VID_");
        after.removeAll(before);
        return read(after.get(0));
    }

    /** One photo, then the publish screen opened from the camera. */
    private static RecordPublishActivity reviewOnePhoto(RecorderActivity camera) {
        // nextSecond first, so this photo's name cannot clash with a capture made earlier in the
        // same second.
        nextSecond();
        shutter(camera);
        await(() -> text(camera, R.id.tv_photo_count).equals("1/10"));
        click(camera, R.id.ll_temp_album_button);
        Intent intent = shadowOf(camera).getNextStartedActivityForResult().intent;
        return show(RecordPublishActivity.class, intent);
    }

    private static Dialog albumDialog(RecordPublishActivity publish) {
        // Reads the private albumListDialog field of the fragment in fragment_content by
        // reflection.
        return field(publish.getSupportFragmentManager().findFragmentById(R.id.fragment_content), "albumListDialog");
    }

    /**
     * An overload for views such as list rows; activities still resolve to the base class's text.
     */
    private static String text(View root, int id) {
        return ((android.widget.TextView) root.findViewById(id)).getText().toString();
    }
}
