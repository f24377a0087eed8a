/*
 * Robolectric tests that drive the account-side screens through taps and assert what they show,
 * start or store. The screens covered are settings, the web page viewer, about, feedback, the
 * guide and the user center. Each test logs in or launches a screen, then acts on views by
 * resource id. It checks the intents left queued by `started`, the latest toast or dialog, and the
 * stub server's `Store` records. The login, launch, tap and wait helpers come from
 * `AccountTestBase`. `showsImage` is shared by the backdrop checks and polls until a real loaded
 * bitmap replaces any placeholder.
 */
package com.norteren.yun.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.norteren.lib.config.ConfigService;
import com.norteren.lib.net.NetApi;
import com.norteren.lib.user.UserDao;
import com.norteren.stubserver.Store;
import com.norteren.yun.MyApplication;
import com.norteren.yun.R;
import com.norteren.yun.activity.AboutActivity;
import com.norteren.yun.activity.AutoBackupActivity;
import com.norteren.yun.activity.BindPhoneActivity;
import com.norteren.yun.activity.GuideActivity;
import com.norteren.yun.activity.LoginActivity;
import com.norteren.yun.activity.QuestionActivity;
import com.norteren.yun.activity.SettingActivity;
import com.norteren.yun.activity.UserCenterActivity;
import com.norteren.yun.activity.WebViewActivity;
import com.norteren.yun.ui.home.HomeActivity;
import com.norteren.yun.widgets.dialog.DefaultDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** Settings, the web page viewer, about, feedback, the guide and the user center. */
public class ScreensTest extends AccountTestBase {

    @Test
    public void settingsClearTheCacheShowPagesAndLogOut() throws Exception {
        login("小明", "13800138000");
        HomeActivity home = openHome();
        tap(home.findViewById(R.id.ll_setting));
        // Two million zero bytes go into the external cache so the size label has something to
        // report; try-with-resources closes the stream before the settings screen measures the
        // directory.
        try (OutputStream out = new FileOutputStream(new File(home.getExternalCacheDir(), "cached.bin"))) {
            out.write(new byte[2_000_000]);
        }
        SettingActivity settings = launch(SettingActivity.class, started(SettingActivity.class));
        // 2,000,000 / 1024 / 1024 ≈ 1.91, and the expected label "1 M" matches that figure with
        // the fraction dropped.
        assertEquals("1 M", text(settings, R.id.tv_cache_size));

        tap(settings, R.id.ll_clear_cache);
        // Clearing finishes asynchronously, so the test polls for the completion toast before
        // reading the label and listing the directory.
        waitFor(() -> "清理完成".equals(ShadowToast.getTextOfLatestToast()));
        // After clearing, the label falls to the kilobyte form "0 k" and the cache directory must
        // hold no files at all.
        assertEquals("0 k", text(settings, R.id.tv_cache_size));
        assertEquals(0, settings.getExternalCacheDir().listFiles().length);

        tap(settings, R.id.ll_user_agree);
        assertEquals("用户协议", started(WebViewActivity.class).getStringExtra("title"));
        tap(settings, R.id.ll_private);
        assertEquals("隐私协议", started(WebViewActivity.class).getStringExtra("title"));
        tap(settings, R.id.ll_about);
        // The about row on settings opens the web viewer with a URL that carries the app version
        // as a query parameter.
        assertEquals("https://www.cloudalbum.example/about?version=1.0.0", started(WebViewActivity.class).getStringExtra("loadUrl"));

        // logout asks first; "考虑一下" keeps the user
        tap(settings, R.id.tv_logout);
        DefaultDialog dialog = (DefaultDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定退出吗？", text(dialog, R.id.tv_des));
        // Cancelling must close the dialog and leave the user signed in; only the second logout,
        // confirmed with the sure button, signs out.
        tap(dialog.findViewById(R.id.dialog_btn_cancel_msg));
        assertFalse(dialog.isShowing());
        assertTrue(UserDao.getInstance().userIsLogin());
        tap(settings, R.id.tv_logout);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_sure_msg));
        Intent login = started(LoginActivity.class);
        // Masking with the two flags ignores any other flags on the intent and checks that both
        // new-task and clear-task are set, so the login screen replaces the back stack.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                login.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        assertFalse(UserDao.getInstance().userIsLogin());
    }

    @Test
    public void webPagesAboutAndFeedback() {
        Intent page = new Intent().putExtra("loadUrl", "https://www.photo-cloud.example/privacy").putExtra("title", "隐私协议");
        // The intent is aimed at the viewer by `setClass` before launch, with the URL and title it
        // must show.
        WebViewActivity web = launch(WebViewActivity.class, page.setClass(org.robolectric.RuntimeEnvironment.getApplication(), WebViewActivity.class));
        WebView view = web.findViewById(R.id.web_view);
        assertEquals("隐私协议", text(web, R.id.tv_title));
        assertEquals("https://www.photo-cloud.example/privacy", shadowOf(view).getLastLoadedUrl());
        assertTrue(view.getSettings().getJavaScriptEnabled());
        assertTrue(view.getSettings().getDomStorageEnabled());
        // links stay in the page viewer; the loading view covers the page while it loads
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://www.photo-cloud.example/more"));
        assertEquals("https://www.photo-cloud.example/more", shadowOf(view).getLastLoadedUrl());
        // Calling the client's page callbacks by hand checks that the loading view is shown on
        // start and hidden on finish.
        shadowOf(view).getWebViewClient().onPageStarted(view, "https://www.photo-cloud.example/more", null);
        assertEquals(View.VISIBLE, web.findViewById(R.id.loadView).getVisibility());
        shadowOf(view).getWebViewClient().onPageFinished(view, "https://www.photo-cloud.example/more");
        assertEquals(View.GONE, web.findViewById(R.id.loadView).getVisibility());

        AboutActivity about = launch(AboutActivity.class, null);
        assertEquals("1.0.0", text(about, R.id.tv_app_version));
        assertEquals("关于我们", text(about, R.id.tv_title));

        // The WeChat provider is installed before the feedback screen opens, so the tap on the
        // WeChat icon is recorded in `LAUNCHED`.
        WeChatProvider.install();
        QuestionActivity question = launch(QuestionActivity.class, null);
        tap(question, R.id.iv_go_weixin);
        assertEquals(1, WeChatProvider.LAUNCHED.size());
        String[] launched = WeChatProvider.LAUNCHED.get(0);
        // Entries 1 to 3 of the recorded launch hold the account id, the page path and the string
        // "2"; entry 0 is not checked.
        assertEquals("gh_000000000000", launched[1]);
        assertEquals("pages/kefu/index", launched[2]);
        assertEquals("2", launched[3]);
    }

    @Test
    public void guideShowsThreePagesThenLogin() {
        GuideActivity guide = launch(GuideActivity.class, null);
        // Launching the guide alone must set the `_view_guide` flag to true.
        assertTrue(ConfigService.getBooleanValue("_view_guide"));
        ViewPager pager = guide.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        int[] dots = {R.id.iv_dot_1, R.id.iv_dot_2, R.id.iv_dot_3};
        for (int page = 0; page < 3; page++) {
            pager.setCurrentItem(page, false);
            // `idle()` lets the page-change callback run before the dot drawables are read.
            idle();
            for (int i = 0; i < 3; i++) {
                // Exactly one dot, the one whose index equals the current page, uses the selected
                // shape; the other two use the plain one.
                assertEquals(i == page ? R.drawable.shape_guide_dot_select : R.drawable.shape_guide_dot,
                        shadowOf(((ImageView) guide.findViewById(dots[i])).getDrawable()).getCreatedFromResId());
            }
        }
        // a fling to the left on the last page ends the guide
        long now = android.os.SystemClock.uptimeMillis();
        // The pointer moves from x=600 to x=100 within 60 ms while the third page is current, a
        // leftward fling that must start login and finish the guide.
        guide.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 600, 500, 0));
        guide.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_MOVE, 400, 500, 0));
        guide.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, 100, 500, 0));
        started(LoginActivity.class);
        assertTrue(guide.isFinishing());

        // or a tap on the last page
        guide = launch(GuideActivity.class, null);
        pager = guide.findViewById(R.id.viewpager);
        pager.setCurrentItem(2, false);
        idle();
        // The page views are read from the private `viewList` field so the third page's own view
        // can be tapped.
        tap(((java.util.List<View>) org.robolectric.util.ReflectionHelpers.getField(guide, "viewList")).get(2));
        started(LoginActivity.class);
        assertTrue(guide.isFinishing());
    }

    /** The view shows the picture loaded from the address (not a placeholder: the loaded one is cropped to the view). */
    private static void showsImage(ImageView view, String url) {
        // The tag's `model` must equal the address. The drawable must be a `BitmapDrawable` whose
        // bitmap is exactly as wide as the view, which a placeholder would not be.
        waitFor(() -> view.getTag() != null && url.equals(ReflectionHelpers.getField(view.getTag(), "model"))
                && view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == view.getWidth());
    }

    @Test
    public void userCenterShowsTheUserChangesTheBackdropAndOpensBackup() throws Exception {
        Store.User user = login("小明", null);
        // Gender 2 is set on the server user before home loads it, and the sex icon is later
        // expected to be the girl icon.
        user.gender = 2;
        HomeActivity home = openHome();
        // home opens the user center when a login it asked for comes back signed in
        home.onActivityResult(100, Activity.RESULT_OK, null);
        UserCenterActivity center = launch(UserCenterActivity.class, started(UserCenterActivity.class));
        assertEquals("小明", text(center, R.id.tv_user_name));
        // A new user with nothing stored shows "0.0M/5.0G" and a progress bar at 0.
        assertEquals("0.0M/5.0G", text(center, R.id.tv_storage));
        assertEquals(0, ((ProgressBar) center.findViewById(R.id.progressBar)).getProgress());
        assertEquals(R.mipmap.icon_girl, shadowOf(((ImageView) center.findViewById(R.id.iv_sex)).getDrawable()).getCreatedFromResId());

        // auto backup needs a phone: bound first, then backup opens
        tap(center, R.id.ll_auto_backup);
        // The user was logged in without a phone, so auto backup first requests a result with code
        // 100 and starts phone binding.
        IntentForResult bind = requested(center);
        assertEquals(100, bind.requestCode);
        started(BindPhoneActivity.class);
        // A cancelled bind starts nothing, and a successful one goes on to auto backup.
        shadowOf(center).receiveResult(bind.intent, Activity.RESULT_CANCELED, null);
        assertNull(nextStarted());
        shadowOf(center).receiveResult(bind.intent, Activity.RESULT_OK, new Intent());
        started(AutoBackupActivity.class);
        // Once a mobile number is set in the local user info, the tap opens auto backup again.
        UserDao.getInstance().getUserInfo().setMobile("13700137000");
        tap(center, R.id.ll_auto_backup);
        started(AutoBackupActivity.class);

        // the backdrop: picked, cropped, uploaded
        tap(center, R.id.img_user_bg);
        choose("相册");
        IntentForResult pick = requested(center);
        File photo = new File(center.getCacheDir(), "wall.png");
        // A 90×60 picture is written to the cache and returned as the picked album image before
        // the crop step runs.
        writePicture(new FileOutputStream(photo), 90, 60);
        shadowOf(center).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        crop(center);
        waitFor(() -> "设置背景墙成功".equals(ShadowToast.getTextOfLatestToast()));
        // The upload must leave a server-side path under `/files/`, copy that path into the local
        // user info, and save `backdrop.jpg` in the app's file directory.
        assertTrue(user.backdropUrl.startsWith("/files/"));
        assertEquals(user.backdropUrl, UserDao.getInstance().getUserInfo().getBackdropUrlDefault());
        assertTrue(new File(MyApplication.getInstance().getAppFilePath(), "backdrop.jpg").exists());
        // the screen shows it, and shows it again when opened anew
        String wall = NetApi.ImageHostUser + user.backdropUrl;
        showsImage(center.findViewById(R.id.img_user_bg), wall);
        // A freshly launched user center must show the same uploaded backdrop, not only the
        // instance that set it.
        showsImage(launch(UserCenterActivity.class, null).findViewById(R.id.img_user_bg), wall);

        tap(center, R.id.ll_about);
        assertEquals("关于我们", started(WebViewActivity.class).getStringExtra("title"));
    }
}
