/*
 * Opens profile screens through home or ActivityUtils and drives their dialogs and
 * result-returning screens by hand. For each screen started for a result, the test reads the
 * request with requested(profile), runs or answers that screen, and hands the result back with
 * receiveResult. Head pictures are checked with ImageIO on header.jpg in the app's file path, and
 * against the bytes the server serves at the user's iconUrlSmall. The tests cover own-profile
 * edits, camera and permission paths, another user's read-only profile, a visitor binding a phone,
 * and logoff.
 */
package com.norteren.yun.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norteren.lib.user.UserDao;
import com.norteren.stubserver.Store;
import com.norteren.yun.MyApplication;
import com.norteren.yun.R;
import com.norteren.yun.activity.BindPhoneActivity;
import com.norteren.yun.activity.LoginActivity;
import com.norteren.yun.activity.LogoffActivity;
import com.norteren.yun.activity.UserInfoActivity;
import com.norteren.yun.activity.UserInfoFixActivity;
import com.norteren.yun.activity.WebViewActivity;
import com.norteren.yun.ui.home.HomeActivity;
import com.norteren.yun.utils.ActivityUtils;
import com.norteren.yun.widgets.cropper.CropImageActivity;
import com.norteren.yun.widgets.dialog.CalendarDialog;
import com.norteren.yun.widgets.dialog.DefaultDialog;
import com.norteren.yun.widgets.dialog.StringItemDialog;
import com.zyyoona7.picker.DatePickerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/** The profile (UserInfoActivity) opened from the Mine tab, its edits, another user's profile, and logoff. */
public class ProfileTest extends AccountTestBase {

    /** Home → Mine tab → the head picture opens the own profile. */
    private UserInfoActivity openOwnProfile() {
        HomeActivity home = openHome();
        tap(home.findViewById(R.id.iv_user_head));
        return launch(UserInfoActivity.class, started(UserInfoActivity.class));
    }

    /** The JPEG's luminance DC quantizer: 6 for quality 80 with the standard tables. */
    private static int dcQuantizer(byte[] jpeg) {
        // Scans for the first DQT marker, 0xFF 0xDB. After it come the length (two bytes) and the
        // precision/table byte, so offset 5 is the table's first value in zigzag order, the DC
        // entry. The bound length-5 keeps i+5 inside the array, and -1 means no marker was found.
        for (int i = 0; i < jpeg.length - 5; i++) {
            if ((jpeg[i] & 0xff) == 0xff && (jpeg[i + 1] & 0xff) == 0xdb) {
                // With the IJG scaling for quality 80, the factor is 200 − 2 × 80 = 40%. (16 × 40
                // + 50) / 100 gives 6 for the standard DC value 16.
                return jpeg[i + 5] & 0xff;
            }
        }
        return -1;
    }

    @Test
    public void ownProfileShowsAndEditsTheUser() throws Exception {
        Store.User user = login("小明", "13800138000");
        UserInfoActivity profile = openOwnProfile();
        assertEquals("小明", text(profile, R.id.tv_nickname));
        assertEquals("男", text(profile, R.id.tv_sex));
        assertEquals("13800138000", text(profile, R.id.tv_phone));
        assertEquals("未设置", text(profile, R.id.tv_birthday));
        // On the user's own profile the visit line is hidden and the logoff row is shown.
        assertEquals(View.GONE, profile.findViewById(R.id.tv_visit).getVisibility());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.ll_user_logoff).getVisibility());

        // head picture from the album, black on the left, red on the right: the square window,
        // drawn in by its corner and dragged onto the red half, is written at quality 80 and uploaded
        tap(profile, R.id.ll_user_head);
        choose("相册");
        IntentForResult pick = requested(profile);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        File photo = new File(profile.getCacheDir(), "photo.png");
        // A TYPE_INT_RGB image starts all black. Filling x 150..299 red gives a black left half
        // and a red right half.
        BufferedImage halves = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics red = halves.getGraphics();
        red.setColor(java.awt.Color.RED);
        red.fillRect(150, 0, 150, 200);
        ImageIO.write(halves, "png", photo);
        // Returns the file's URI as the album result, which opens the crop screen.
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        CropImageActivity cropper = cropScreen(profile);
        View view = cropper.findViewById(R.id.crop_view);
        // The picture is fitted into the view by scale s and centred. Picture point (px, py) is
        // drawn at (left + px·s, top + py·s).
        float s = Math.min(view.getWidth() / 300f, view.getHeight() / 200f);
        float left = (view.getWidth() - 300 * s) / 2, top = (view.getHeight() - 200 * s) / 2;
        // The first drag pulls the window's corner from picture point (250, 200) in to (150, 100).
        // The second grabs the window at (100, 50) and moves it right to the view's edge, onto the
        // red half.
        drag(view, left + 250 * s, top + 200 * s, left + 150 * s, top + 100 * s);
        drag(view, left + 100 * s, top + 50 * s, view.getWidth(), top + 50 * s);
        leave(profile, cropper, R.id.tv_done);
        waitFor(() -> "设置头像成功".equals(ShadowToast.getTextOfLatestToast()));
        byte[] header = Files.readAllBytes(new File(MyApplication.getInstance().getAppFilePath(), "header.jpg").toPath());
        BufferedImage cropped = ImageIO.read(new ByteArrayInputStream(header));
        // The saved head is square.
        assertEquals(cropped.getWidth(), cropped.getHeight());
        for (int x = 0; x < cropped.getWidth(); x++) {
            for (int y = 0; y < cropped.getHeight(); y++) {
                java.awt.Color c = new java.awt.Color(cropped.getRGB(x, y));
                // Every pixel must be nearly pure red. The margins allow for JPEG error and show
                // that no black was cropped in.
                assertTrue(c.getRed() > 200 && c.getGreen() < 50 && c.getBlue() < 50);
            }
        }
        // A quantizer of 6 confirms the head was encoded at quality 80.
        assertEquals(6, dcQuantizer(header));
        assertEquals(user.iconUrlSmall, UserDao.getInstance().getUserInfo().getIconUrlSmall());
        // The file the server serves at iconUrlSmall must equal the saved header.jpg byte for
        // byte.
        try (InputStream served = new URL(server.url(user.iconUrlSmall)).openStream()) {
            assertArrayEquals(header, okio.Okio.buffer(okio.Okio.source(served)).readByteArray());
        }

        // nickname through the single-field editor
        tap(profile, R.id.ll_nick_name);
        IntentForResult fix = requested(profile);
        assertEquals("修改昵称", fix.intent.getStringExtra("title"));
        UserInfoFixActivity editor = launch(UserInfoFixActivity.class, fix.intent);
        EditText input = editor.findViewById(R.id.et_input);
        assertEquals("小明", input.getText().toString());
        input.setText("");
        // An empty nickname disables saving. Tapping the right-hand area then does not finish the
        // editor.
        assertFalse(editor.findViewById(R.id.tv_title_right).isEnabled());
        tap(editor, R.id.rl_title_right);
        assertFalse(editor.isFinishing());
        input.setText("大明");
        tap(editor, R.id.rl_title_right);
        assertTrue(editor.isFinishing());
        // The editor's result is passed to the profile by hand, as the system would.
        shadowOf(profile).receiveResult(fix.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertEquals("大明", text(profile, R.id.tv_nickname));
        // The store and the local user are updated asynchronously, so each is polled.
        waitFor(() -> "大明".equals(user.name));
        waitFor(() -> "大明".equals(UserDao.getInstance().getUserInfo().getName()));

        // sex, then birthday from the calendar
        tap(profile, R.id.ll_sex);
        Dialog sexDialog = ShadowDialog.getLatestDialog();
        choose("女");
        waitFor(() -> !sexDialog.isShowing());
        assertEquals("女", text(profile, R.id.tv_sex));
        assertEquals(2, user.gender);
        assertEquals(2, UserDao.getInstance().getUserInfo().getGender());

        tap(profile, R.id.tv_birthday);
        CalendarDialog calendar = (CalendarDialog) ShadowDialog.getLatestDialog();
        DatePickerView picker = calendar.findViewById(R.id.datePicker);
        // The date is built from the picker's selection without zero padding. The row, store and
        // local user must all show this same string.
        String date = picker.getSelectedYear() + "-" + picker.getSelectedMonth() + "-" + picker.getSelectedDay();
        tap(calendar.findViewById(R.id.tv_sure));
        waitFor(() -> date.equals(text(profile, R.id.tv_birthday)));
        assertEquals(date, user.birthDate);
        assertEquals(date, UserDao.getInstance().getUserInfo().getBirthDate());

        // the phone row does nothing when a phone is bound; the logoff row opens logoff
        tap(profile, R.id.ll_user_phone);
        // With a phone already bound, the phone row starts nothing for a result.
        assertNull(requested(profile));
        tap(profile, R.id.ll_user_logoff);
        started(LogoffActivity.class);
    }

    @Test
    public void cameraCropErrorsAndRefusedPermissions() throws Exception {
        Store.User user = login("小明", "13800138000");
        UserInfoActivity profile = openOwnProfile();

        // no SD card, no camera
        tap(profile, R.id.ll_user_head);
        // External storage is not mounted yet in this test, so the camera choice only toasts.
        choose("拍照");
        assertEquals("请插入sd卡", ShadowToast.getTextOfLatestToast());
        assertNull(requested(profile));

        // the camera writes its photo where the app asked; cancelling it changes nothing
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        tap(profile, R.id.ll_user_head);
        choose("拍照");
        IntentForResult camera = requested(profile);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // A cancelled camera result leads to no further screen.
        shadowOf(profile).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        assertNull(requested(profile));

        tap(profile, R.id.ll_user_head);
        choose("拍照");
        camera = requested(profile);
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo is written to the URI the app passed as EXTRA_OUTPUT, which is where the app
        // reads it back.
        writePicture(profile.getContentResolver().openOutputStream(output), 120, 160);
        shadowOf(profile).receiveResult(camera.intent, Activity.RESULT_OK, null);
        crop(profile);
        waitFor(() -> "设置头像成功".equals(ShadowToast.getTextOfLatestToast()));
        BufferedImage cropped = ImageIO.read(new File(MyApplication.getInstance().getAppFilePath(), "header.jpg"));
        // A 120 × 160 picture gives a 120 × 120 head: the square's side is the shorter side.
        assertEquals(120, cropped.getWidth());
        assertEquals(120, cropped.getHeight());
        // Kept to show below that a failed crop does not replace the head.
        String icon = user.iconUrlSmall;

        // 取消 on the crop screen keeps the head
        tap(profile, R.id.ll_user_head);
        choose("相册");
        // The camera's output URI is reused as the album pick.
        shadowOf(profile).receiveResult(requested(profile).intent, Activity.RESULT_OK, new Intent().setData(output));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(leave(profile, cropScreen(profile), R.id.tv_cancel)).getResultCode());

        // a picked picture that cannot be read: the crop fails with 204 and nothing is uploaded
        tap(profile, R.id.ll_user_head);
        choose("相册");
        IntentForResult pick = requested(profile);
        // The file is never written, so the crop screen cannot read it.
        Uri gone = Uri.fromFile(new File(profile.getCacheDir(), "gone.png"));
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(gone));
        CropImageActivity cropper = crop(profile);
        // The crop screen ends with result code 204 and a toast, and the head URL is unchanged.
        assertEquals(204, shadowOf(cropper).getResultCode());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("图片裁剪失败: "));
        assertEquals(icon, user.iconUrlSmall);

        // the camera refused: the dialog leads to the app's settings
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        tap(profile, R.id.ll_user_head);
        choose("拍照");
        // With the camera permission denied, the app asks for it under request code 1000. The
        // denial is then delivered by calling onRequestPermissionsResult directly.
        assertEquals(1000, requested(profile).requestCode);
        profile.onRequestPermissionsResult(1000, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        DefaultDialog dialog = (DefaultDialog) ShadowDialog.getLatestDialog();
        assertEquals("请开启“拍照录像”权限", ((TextView) dialog.findViewById(R.id.tv_des)).getText().toString());
        // The dialog's confirm button opens the app's details page in system settings.
        tap(dialog.findViewById(R.id.dialog_btn_sure_msg));
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
    }

    @Test
    public void anotherUsersProfileIsReadOnly() {
        login("小明", "13800138000");
        Store.User friend = server.store.addUser("小刚", "13900139000");
        friend.gender = 2;
        // Two visits to album a1 make the profile read "来过2次".
        server.store.recordVisit("a1", friend.id);
        server.store.recordVisit("a1", friend.id);
        HomeActivity home = openHome();

        // as the album screens open it
        ActivityUtils.goUserInfoActivity(home, "a1", friend.id);
        UserInfoActivity profile = launch(UserInfoActivity.class, started(UserInfoActivity.class));
        waitFor(() -> "小刚".equals(text(profile, R.id.tv_nickname)));
        assertEquals("女", text(profile, R.id.tv_sex));
        // The prefix includes the leading spaces and the first digits of the last visit's year.
        assertTrue(text(profile, R.id.tv_visit).startsWith("    来过2次 最近：20"));
        // Another user's profile hides the arrow, and its sex and nickname rows open neither an
        // editor nor the sex dialog.
        assertEquals(View.GONE, profile.findViewById(R.id.arrow_right_0).getVisibility());
        tap(profile, R.id.ll_sex);
        tap(profile, R.id.ll_nick_name);
        assertNull(requested(profile));
        assertFalse(ShadowDialog.getLatestDialog() instanceof StringItemDialog);

        // from an album the friend never opened
        ActivityUtils.goUserInfoActivity(home, "a2", friend.id);
        UserInfoActivity other = launch(UserInfoActivity.class, started(UserInfoActivity.class));
        waitFor(() -> "您的朋友还没有访问过相册".equals(text(other, R.id.tv_visit)));
    }

    @Test
    public void visitorBindsAPhoneFromTheProfile() {
        // A null mobile makes this a visitor, so the phone row opens BindPhoneActivity for a
        // result.
        Store.User visitor = login("游客1", null);
        UserInfoActivity profile = openOwnProfile();
        assertEquals("未设置", text(profile, R.id.tv_phone));
        tap(profile, R.id.ll_user_phone);
        IntentForResult bind = requested(profile);
        assertEquals(BindPhoneActivity.class.getName(), bind.intent.getComponent().getClassName());
        BindPhoneActivity screen = launch(BindPhoneActivity.class, bind.intent);
        ((EditText) screen.findViewById(R.id.et_phone)).setText("13700137000");
        tap(screen, R.id.tv_send_code);
        waitFor(() -> !server.store.captchas.isEmpty());
        ((EditText) screen.findViewById(R.id.et_code)).setText(server.store.captchas.get("13700137000"));
        tap(screen, R.id.tv_bind_btn);
        waitFor(screen::isFinishing);
        shadowOf(profile).receiveResult(bind.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals("13700137000", text(profile, R.id.tv_phone));
        assertEquals("13700137000", visitor.mobile);
        // Once a phone is bound, the phone row starts nothing further.
        assertNull(requested(profile));
    }

    @Test
    public void logoffNeedsTheNoticeTicked() {
        Store.User user = login("小明", "13800138000");
        UserInfoActivity profile = openOwnProfile();
        tap(profile, R.id.ll_user_logoff);
        LogoffActivity logoff = launch(LogoffActivity.class, started(LogoffActivity.class));

        // Without the notice ticked, the button only toasts and no confirm dialog appears.
        tap(logoff, R.id.tv_logoff_btn);
        assertEquals("请先选择同意记刻注销须知", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof DefaultDialog);
        tap(logoff, R.id.tv_user_protocal);
        assertEquals("记刻注销须知", started(WebViewActivity.class).getStringExtra("title"));

        View check = logoff.findViewById(R.id.check_image);
        // The box starts unticked: two taps leave it unselected and a third selects it.
        tap(check);
        tap(check);
        assertFalse(check.isSelected());
        tap(check);
        assertTrue(check.isSelected());
        tap(logoff, R.id.tv_logoff_btn);
        DefaultDialog confirm = (DefaultDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定要注销吗", ((TextView) confirm.findViewById(R.id.dialog_title_msg)).getText().toString());
        tap(confirm.findViewById(R.id.dialog_btn_sure_msg));
        // Confirming sends the user to LoginActivity with CLEAR_TASK. It also marks the store user
        // logged off, drops every token mapped to them, and signs the device out.
        Intent login = awaitStarted(LoginActivity.class);
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(user.loggedOff);
        assertFalse(server.store.tokens.containsValue(user.id));
        assertFalse(UserDao.getInstance().userIsLogin());
    }
}
