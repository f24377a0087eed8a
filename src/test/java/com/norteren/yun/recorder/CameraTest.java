/*
 * Drives RecorderActivity and RecordSettingActivity under Robolectric to check camera opening,
 * permission handling, photos, multi-part videos and the camera controls. Captures are checked
 * through the text each saved file holds, such as part lengths, beauty level, sticker path, light
 * mode and quality. They are also checked through the photo counter and the media store. Settings
 * tests read ConfigService keys directly to prove what was stored. galleryFile looks up a
 * capture's copy in the media store by display name.
 */
package com.norteren.yun.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Switch;

import com.norteren.lib.config.ConfigService;
import com.norteren.yun.MyApplication;
import com.norteren.yun.R;
import com.norteren.yun.activity.recorder.RecordSettingActivity;
import com.norteren.yun.activity.recorder.RecorderActivity;
import com.norteren.yun.ui.home.HomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The camera's jobs: opening it, photos, videos in parts, its controls. */
public class CameraTest extends RecorderTestBase {

    @Test
    public void opensFromTheSharedAlbumsCameraIconOrLeadsToSettingsWithoutPermissions() {
        login("Ann", "13800000001");
        HomeActivity home = show(HomeActivity.class, null);
        // Waits until the camera icon exists before clicking it.
        await(() -> home.findViewById(R.id.img_take_photo) != null);
        click(home, R.id.img_take_photo);
        Intent started = nextStarted();
        assertEquals(RecorderActivity.class.getName(), started.getComponent().getClassName());
        RecorderActivity camera = show(RecorderActivity.class, started);
        // With permissions granted, no dialog appears before the shutter.
        assertNull(ShadowDialog.getLatestDialog());
        shutter(camera);
        await(() -> text(camera, R.id.tv_photo_count).equals("1/10"));

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        RecorderActivity refused = camera("");
        // With CAMERA denied, the request names several permissions, the fourth being
        // WRITE_EXTERNAL_STORAGE.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(refused).getLastRequestedPermission().requestedPermissions[3]);
        // Robolectric records a permission request as a started activity with this action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(refused).getNextStartedActivity().getAction());
        // -1 is the denied result, which brings up the go-to-settings dialog.
        refused.onRequestPermissionsResult(RecorderActivity.PERMISSION_REQUEST_CODE,
                new String[]{Manifest.permission.CAMERA}, new int[]{-1});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The positive button opens this app's details page in system settings.
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent settings = shadowOf(refused).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + refused.getPackageName(), settings.getDataString());
        // The negative button finishes the camera.
        click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(refused.isFinishing());
    }

    @Test
    public void takesPhotosCountedWithThumbnailAndSavesToTheAlbumWhenSet() {
        login("Ann", "13800000001");
        RecorderActivity camera = camera("");
        // The temporary album button stays hidden until something has been captured.
        assertFalse(shown(camera, R.id.ll_temp_album_button));
        shutter(camera);
        await(() -> text(camera, R.id.tv_photo_count).equals("1/10"));
        List<File> photos = captures("IMG_");
        assertEquals(1, photos.size());
        // The file must begin with the JPEG start-of-image marker.
        assertTrue(photos.get(0).getName().endsWith(".jpg") && read(photos.get(0)).startsWith("\u00ff\u00d8"));
        assertTrue(shown(camera, R.id.ll_temp_album_button));
        await(() -> ((ImageView) camera.findViewById(R.id.iv_album_image)).getDrawable() != null);

        // With save-to-album on, the second photo must also reach the media store.
        ConfigService.saveValue("config_record_save_photo", true);
        nextSecond();
        shutter(camera);
        await(() -> text(camera, R.id.tv_photo_count).equals("2/10"));
        File photo = captures("IMG_").get(1);
        // A one-slot array lets the lambda keep the found path, and the wait ends only when the
        // gallery file has the capture's full length, so the comparison never sees a partial copy.
        String[] gallery = new String[1];
        await(() -> (gallery[0] = galleryFile(camera, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo.getName())) != null
                && new File(gallery[0]).length() == photo.length());
        assertEquals(read(photo), read(new File(gallery[0])));
    }

    @Test
    public void recordsAVideoInPartsIntoOneFileOrRefusesWhenStorageIsLow() {
        login("Ann", "13800000001");
        RecorderActivity camera = camera("");
        videoMode(camera);
        // after a pause and a resume, the 60 s limit ends the video by itself
        recordPart(camera, 20000);
        shutter(camera);
        // The shutter resumed after a 20 s part, and 40 s more reach the 60 s cap.
        pass(40000);
        await(() -> text(camera, R.id.tv_photo_count).equals("1/10"));
        String video = read(captures("VID_").get(0));
        // The video's text lists part lengths in ms: the first is about 20000 and the two sum to
        // about 60000, within 150 and 300 ms.
        Matcher parts = Pattern.compile("parts=\\[(\\d+), (\\d+)\\]").matcher(video);
        assertTrue(video, parts.find());
        assertEquals(20000, Integer.parseInt(parts.group(1)), 150);
        assertEquals(60000, Integer.parseInt(parts.group(1)) + Integer.parseInt(parts.group(2)), 300);

        // parts: the last one deleted, then finished by hand
        nextSecond();
        recordPart(camera, 2000);
        // Finish and delete-last appear once a part exists.
        assertTrue(shown(camera, R.id.tv_finish_record) && shown(camera, R.id.tv_delete_last));
        recordPart(camera, 3000);
        // Deleting the 3 s part leaves one part of about 2000 ms in the finished file.
        click(camera, R.id.tv_delete_last);
        click(camera, R.id.tv_finish_record);
        await(() -> text(camera, R.id.tv_photo_count).equals("2/10"));
        List<File> videos = captures("VID_");
        assertEquals(2, videos.size());
        Matcher part = Pattern.compile("parts=\\[(\\d+)\\] ms").matcher(read(videos.get(1)));
        assertTrue(part.find());
        assertEquals(2000, Integer.parseInt(part.group(1)), 150);
        assertFalse(shown(camera, R.id.tv_delete_last));

        // Sets a low free-space reading for this one press only; finally clears it so later
        // presses and tests see the normal value.
        System.setProperty("yun.sd.free", "49999999");
        try {
            shutter(camera);
        } finally {
            System.clearProperty("yun.sd.free");
        }
        // The press is refused with 内存空间不足 (not enough storage) and no recording timer shows.
        assertEquals("内存空间不足", ShadowToast.getTextOfLatestToast());
        assertFalse(shown(camera, R.id.tv_record_time));
    }

    @Test
    public void controlsAreAppliedToTheRecording() {
        login("Ann", "13800000001");
        // Two stickers in the store give a grid of three items.
        server.store.pasters.put(7, "cat");
        server.store.pasters.put(8, "dog");
        RecorderActivity camera = camera("");
        ImageView flash = camera.findViewById(R.id.iv_lightning);
        // Flash set once, then the camera switched: the flash icon is disabled and tinted, and
        // switching back restores it.
        click(flash);
        click(camera, R.id.iv_switch_camera);
        assertFalse(flash.isClickable());
        assertNotNull(flash.getColorFilter());
        click(camera, R.id.iv_switch_camera);
        assertTrue(flash.isClickable());
        assertNull(flash.getColorFilter());

        ViewGroup recorderView = camera.findViewById(R.id.recorder_view);
        View preview = recorderView.getChildAt(0);
        View focus = recorderView.getChildAt(1);
        // A tap shows the focus mark within 20 ms and hides it a second later.
        touch(preview, 100, 200);
        pass(20);
        assertEquals(View.VISIBLE, focus.getVisibility());
        pass(1000);
        assertEquals(View.INVISIBLE, focus.getVisibility());

        ViewGroup.MarginLayoutParams size = (ViewGroup.MarginLayoutParams) preview.getLayoutParams();
        int width = size.width;
        // The ratio button makes the preview 3:4: 1080 wide becomes 1440 tall, pushed down by the
        // focus-rect dimension; a second press returns to square.
        click(camera, R.id.iv_ratio);
        size = (ViewGroup.MarginLayoutParams) preview.getLayoutParams();
        assertEquals(width * 4 / 3, size.height);
        assertEquals(camera.getResources().getDimensionPixelSize(R.dimen.alivc_record_focus_rect), size.topMargin);
        click(camera, R.id.iv_ratio);
        assertEquals(width, preview.getLayoutParams().height);

        // The timer delays the shot: nothing at 2.9 s, a photo by 3 s.
        click(camera, R.id.iv_time_down);
        pass(2900);
        assertEquals("0/10", text(camera, R.id.tv_photo_count));
        pass(100);
        await(() -> text(camera, R.id.tv_photo_count).equals("1/10"));

        // The beauty dialog hides the bottom menu while shown, and dismissing it brings the menu
        // back.
        click(camera, R.id.tv_beauty_button);
        DialogFragment beauty = (DialogFragment) camera.getSupportFragmentManager().findFragmentByTag("BeautyDialog");
        assertFalse(shown(camera, R.id.ll_bottom_control_menu));
        click(beauty.getDialog(), R.id.simple_beauty_face_2);
        beauty.dismiss();
        pass(50);
        assertTrue(shown(camera, R.id.ll_bottom_control_menu));

        click(camera, R.id.tv_util_button);
        DialogFragment stickers = (DialogFragment) camera.getSupportFragmentManager().findFragmentByTag("PasterDialog");
        RecyclerView grid = stickers.getDialog().findViewById(R.id.recycle_view_paste);
        await(() -> grid.getAdapter().getItemCount() == 3 && grid.findViewHolderForAdapterPosition(1) != null);
        // Choosing position 1 fills a cat-7 folder under the app's files, checked by a non-empty
        // 0.png.
        click(grid.findViewHolderForAdapterPosition(1).itemView);
        File sticker = new File(MyApplication.getInstance().getAppFilePath("") + "cat-7");
        await(() -> new File(sticker, "0.png").length() > 0);
        stickers.dismiss();

        videoMode(camera);
        recordPart(camera, 1000);
        click(camera, R.id.tv_finish_record);
        await(() -> captures("VID_").size() == 1);
        String video = read(captures("VID_").get(0));
        // The recording reflects each control: beauty 40 after simple_beauty_face_2, the sticker
        // folder, the torch from the flash, camera 0 after two switches and a square preview.
        assertTrue(video, video.contains("beauty=40 paster=" + sticker.getPath() + " light=TORCH camera=0 preview="
                + width + "x" + width));

        click(camera, R.id.tv_util_button);
        RecyclerView again = stickers.getDialog().findViewById(R.id.recycle_view_paste);
        await(() -> again.findViewHolderForAdapterPosition(0) != null);
        // Position 0 clears the sticker, so the next video records paster=null.
        click(again.findViewHolderForAdapterPosition(0).itemView);
        stickers.dismiss();
        nextSecond();
        recordPart(camera, 1000);
        click(camera, R.id.tv_finish_record);
        await(() -> captures("VID_").size() == 2);
        assertTrue(read(captures("VID_").get(1)).contains("paster=null"));
    }

    @Test
    public void settingsAreKeptAndAppliedToTheCamera() {
        login("Ann", "13800000001");
        RecorderActivity camera = camera("");
        click(camera, R.id.iv_setting);
        // The settings screen is started for a result, and its intent is reused to reopen it.
        ShadowActivity.IntentForResult started = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(RecordSettingActivity.class.getName(), started.intent.getComponent().getClassName());
        RecordSettingActivity settings = show(RecordSettingActivity.class, started.intent);
        assertEquals("相机设置", text(settings, R.id.tv_title));
        RadioButton hd = settings.findViewById(R.id.checkbox_hd);
        RadioButton sd = settings.findViewById(R.id.checkbox_SD);
        // HD is the default choice.
        assertTrue(hd.isChecked() && !sd.isChecked());
        click(sd);
        assertTrue(sd.isChecked() && !hd.isChecked());
        click(settings, R.id.switch_mirror_image);
        click(settings, R.id.switch_auto_save);
        // Reading hd with default true proves false was stored, and the later read with default
        // false proves true was stored.
        assertFalse(ConfigService.getBooleanValue("config_record_hd", true));
        assertTrue(ConfigService.getBooleanValue("config_record_flip"));
        assertTrue(ConfigService.getBooleanValue("config_record_save_photo"));
        settings.finish();

        videoMode(camera);
        recordPart(camera, 1000);
        click(camera, R.id.tv_finish_record);
        await(() -> captures("VID_").size() == 1);
        File video = captures("VID_").get(0);
        // SD quality and mirroring reach the recording, and auto-save puts it in the video media
        // store.
        assertTrue(read(video), read(video).contains("quality=SD flipH=true"));
        await(() -> galleryFile(camera, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video.getName()) != null);

        // A new settings screen restores all three choices from the config.
        RecordSettingActivity again = show(RecordSettingActivity.class, started.intent);
        assertTrue(((RadioButton) again.findViewById(R.id.checkbox_SD)).isChecked());
        assertTrue(((Switch) again.findViewById(R.id.switch_mirror_image)).isChecked());
        assertTrue(((Switch) again.findViewById(R.id.switch_auto_save)).isChecked());
        click(again.findViewById(R.id.checkbox_hd));
        assertTrue(ConfigService.getBooleanValue("config_record_hd", false));
    }

    /** The file of the media store's item of that name, or null. */
    static String galleryFile(Activity activity, Uri table, String name) {
        // Matches DISPLAY_NAME exactly and takes the DATA path of the first row when several share
        // the name; try-with-resources closes the cursor.
        try (Cursor c = activity.getContentResolver().query(table,
                new String[]{MediaStore.MediaColumns.DATA}, MediaStore.MediaColumns.DISPLAY_NAME + "=?", new String[]{name}, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
