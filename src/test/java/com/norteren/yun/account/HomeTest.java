/*
 * Runs the home shell under Robolectric for a signed-in user, against a local server whose Store
 * holds users, tokens, files, resources and app-version data. Each test edits that store, opens
 * screens through the AccountTestBase helpers, and then checks both the UI and the store. The
 * first test covers the start-up refresh, the three tabs and the update download. The second
 * covers access-token expiry, refresh and forced sign-out through the profile's sex row. The third
 * covers the Mine tab's figures, rows, switch and signed-out state. Store changes are always made
 * before the screen that reads them is opened or tapped.
 */
package com.norteren.yun.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.norteren.lib.config.ConfigService;
import com.norteren.lib.dialog.AppUpdateDialog;
import com.norteren.lib.notify.NotifyManager;
import com.norteren.lib.user.UserDao;
import com.norteren.stubserver.Store;
import com.norteren.yun.MyApplication;
import com.norteren.yun.R;
import com.norteren.yun.activity.LoginActivity;
import com.norteren.yun.activity.RecycleActivity;
import com.norteren.yun.activity.SettingActivity;
import com.norteren.yun.activity.UserInfoActivity;
import com.norteren.yun.activity.albumManager.AlbumManagerActivity;
import com.norteren.yun.activity.friendManager.FriendManagerActivity;
import com.norteren.yun.ui.home.HomeActivity;
import com.norteren.yun.widgets.dialog.StringItemDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** The home shell and its Mine tab, reached from the start by a signed-in user. */
public class HomeTest extends AccountTestBase {

    /**
     * Reads HomeActivity's private fragmentList by reflection. The test therefore depends on that
     * field name, and on the list order matching the bottom bar's children at indexes 0 to 2.
     */
    private static List<Fragment> tabs(HomeActivity home) {
        return ReflectionHelpers.getField(home, "fragmentList");
    }

    @Test
    public void homeShellStartsUpAndOffersANewerVersion() throws Exception {
        Store.User user = login("本机名字", "13800138000");
        // The store name now differs from the name the device signed in with. The assertion below
        // can only pass if opening home fetched the user from the server.
        user.name = "服务器名字";
        HomeActivity home = openHome();
        // the user is refreshed from the server, and the WeChat app id fetched and kept
        assertEquals("服务器名字", UserDao.getInstance().getUserInfo().getName());
        // The app id arrives asynchronously, so the test polls ConfigService instead of asserting
        // at once.
        waitFor(() -> ConfigService.getStringValue("wx_app_id") != null);
        // the installed version is the newest: no update offered
        assertNull(ShadowDialog.getLatestDialog());

        // three tabs, switched by the bottom bar
        ViewGroup bar = home.findViewById(R.id.rg_home_bottom);
        // The tab order from 2 down to 0 makes every tab, including the first, get selected after
        // being hidden.
        assertEquals(3, tabs(home).size());
        for (int i : new int[]{2, 1, 0}) {
            tap(bar.getChildAt(i));
            for (int j = 0; j < 3; j++) {
                // For i = 2, fragments 0 and 1 are hidden and fragment 2 shown, and only bar child
                // 2 is selected: one visible fragment and one selected child, both at index i.
                assertEquals(i != j, tabs(home).get(j).isHidden());
                assertEquals(i == j, bar.getChildAt(j).isSelected());
            }
        }

        // a newer version on the server: its dialog downloads the APK from the server
        server.store.appVersion = MyApplication.getVersionCode(home) + 1;
        server.store.appTitle = "发现新版本";
        server.store.appComment = "修复了问题";
        server.store.apk = "the new apk".getBytes("UTF-8");
        // Home is reopened because the version check runs when the shell starts.
        close(home);
        openHome();
        // The update dialog shows only after the asynchronous check returns.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AppUpdateDialog);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本", ((TextView) update.findViewById(R.id.tv_update_title)).getText().toString());
        assertEquals("修复了问题", ((TextView) update.findViewById(R.id.tv_update_comment)).getText().toString());
        tap(update.findViewById(R.id.tv_update_btn));
        assertFalse(update.isShowing());
        // Waits for both the toast and a started activity. The peek leaves the intent in place, so
        // nextStarted below still reads it.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && nextStartedPeek() != null);
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The download is saved as app-release.apk under the app's "apks" folder, and must equal
        // the served bytes exactly.
        File apk = new File(MyApplication.getInstance().getAppFilePath("apks"), "app-release.apk");
        assertArrayEquals(server.store.apk, Files.readAllBytes(apk.toPath()));
    }

    /**
     * Peeks at the next activity started on the Robolectric application without removing it from
     * the queue.
     */
    private static Intent nextStartedPeek() {
        return org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    /** The profile's sex row makes one request; it meets the token's expiry and the refresh. */
    private void changeSex(UserInfoActivity profile, int item) {
        // Each call taps the row, takes the latest dialog as the StringItemDialog, and taps the
        // item at the given index, which sends one update request.
        tap(profile, R.id.ll_sex);
        StringItemDialog dialog = (StringItemDialog) ShadowDialog.getLatestDialog();
        tap(dialog.getItemView(item));
    }

    @Test
    public void expiredTokenIsRefreshedAndARevokedLoginLogsOut() {
        Store.User user = login("小明", "13800138000");
        HomeActivity home = openHome();
        tap(home.findViewById(R.id.iv_user_head));
        UserInfoActivity profile = launch(UserInfoActivity.class, started(UserInfoActivity.class));

        // the access token expires: the server answers 20066, home refreshes it with the refresh token
        String expired = UserDao.getInstance().getToken().trim();
        String refresh = UserDao.getInstance().getRefreshToken();
        // Moves the current token from the live map into expiredTokens. The server then treats it
        // as expired, and home must use the refresh token.
        server.store.expiredTokens.put(expired, server.store.tokens.remove(expired));
        changeSex(profile, 1);
        // The refresh has finished once the stored refresh token changes, because the refresh
        // hands back a new pair of tokens.
        waitFor(() -> !refresh.equals(UserDao.getInstance().getRefreshToken()));
        // The request made with the expired token is not replayed after the refresh. Gender only
        // reaches 2 on the repeated call below.
        assertEquals(1, user.gender);
        assertNotEquals(expired, UserDao.getInstance().getToken().trim());
        // The new access token must map to the same store user, and the refresh token must be the
        // one the store now holds.
        assertEquals(user, server.store.userByToken(UserDao.getInstance().getToken().trim()));
        assertEquals(user.refreshToken, UserDao.getInstance().getRefreshToken());
        // with the new token the change goes through
        changeSex(profile, 1);
        // Waits on the shown text, because the update request completes asynchronously.
        waitFor(() -> "女".equals(((TextView) profile.findViewById(R.id.tv_sex)).getText().toString()));
        assertEquals(2, user.gender);

        // a refresh the server refuses: back to the login screen
        String current = UserDao.getInstance().getToken().trim();
        // Expiring the token again while clearing every refresh token makes the refresh itself
        // refused. That refusal leads to LoginActivity, and the change is not applied.
        server.store.expiredTokens.put(current, server.store.tokens.remove(current));
        server.store.refreshTokens.clear();
        changeSex(profile, 0);
        awaitStarted(LoginActivity.class);
        assertEquals(2, user.gender);

        // a login the server no longer knows: the LOGOUT event signs out to the login screen
        server.store.expiredTokens.clear();
        changeSex(profile, 0);
        waitFor(() -> !UserDao.getInstance().userIsLogin());
        Intent login = awaitStarted(LoginActivity.class);
        // Masks the flags so only NEW_TASK and CLEAR_TASK are compared, and any other flags may
        // vary.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                login.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(2, user.gender);
    }

    @Test
    public void mineTabShowsTheUserAndOpensItsRows() throws Exception {
        Store.User user = login("小红", "13800138000");
        // Gender 2 is what the girl icon asserted below depends on.
        user.gender = 2;
        Store.StoredFile file = new Store.StoredFile();
        file.fileId = "f1";
        file.fileExt = "jpg";
        // 3 × 1048576 bytes is shown as "3.0M". Against "5.0G" that share renders as "0%".
        file.bytes = new byte[3 * 1048576];
        server.store.files.put("f1", file);
        server.store.addResource(user.id, "f1", "jpg", 2, 0);
        // The second resource carries deletedAt. The upload count of "1" shows deleted resources
        // are not counted.
        server.store.addResource(user.id, "f1", "jpg", 2, 0).deletedAt = System.currentTimeMillis();
        // WeChatProvider.LAUNCHED, read below, records the launch requests the feedback row makes.
        WeChatProvider.install();

        HomeActivity home = openHome();
        // Child 2 of the bottom bar selects the Mine tab, which is fragment 2.
        tap(((ViewGroup) home.findViewById(R.id.rg_home_bottom)).getChildAt(2));
        Fragment mine = tabs(home).get(2);
        assertEquals("小红", text(mine, R.id.tv_user_name));
        assertEquals("3.0M / 5.0G", text(mine, R.id.tv_storage));
        assertEquals("0%", text(mine, R.id.tv_storage_used));
        assertEquals("1", text(mine, R.id.tv_upload_photo_count));
        // Compares the resource id the sex icon's drawable was created from.
        assertEquals(R.mipmap.icon_girl, org.robolectric.Shadows.shadowOf(
                ((android.widget.ImageView) mine.getView().findViewById(R.id.iv_sex)).getDrawable()).getCreatedFromResId());

        // Each row pairs a view id with the activity its tap must start; started asserts that
        // class was launched.
        Object[][] rows = {{R.id.iv_user_head, UserInfoActivity.class}, {R.id.img_user_bg, UserInfoActivity.class},
                {R.id.ll_my_album, AlbumManagerActivity.class}, {R.id.ll_my_friend, FriendManagerActivity.class},
                {R.id.ll_recycle, RecycleActivity.class}, {R.id.ll_setting, SettingActivity.class}};
        for (Object[] row : rows) {
            tap(mine.getView().findViewById((Integer) row[0]));
            started((Class<?>) row[1]);
        }

        // feedback: WeChat is asked to open the customer-service mini program
        tap(mine.getView().findViewById(R.id.ll_question));
        assertEquals(1, WeChatProvider.LAUNCHED.size());
        // Element 2 of the recorded launch is the mini-program path.
        assertEquals("pages/kefu/index", WeChatProvider.LAUNCHED.get(0)[2]);

        // the auto-upload switch is kept; without Wi-Fi it only says when it will run
        Switch autoUpload = mine.getView().findViewById(R.id.switch_auto_upload);
        // Wi-Fi is switched off so that turning the switch on only produces the toast.
        MyApplication.getInstance().setWifiConnection(false);
        autoUpload.setChecked(true);
        // The switch state is persisted under key_auto_upload_Local. The label follows it as ON or
        // OFF.
        assertTrue(ConfigService.getBooleanValue("key_auto_upload_Local"));
        assertEquals("ON", text(mine, R.id.tv_open));
        assertEquals("在WIFI连接时自动备份", ShadowToast.getTextOfLatestToast());
        autoUpload.setChecked(false);
        assertFalse(ConfigService.getBooleanValue("key_auto_upload_Local"));
        assertEquals("OFF", text(mine, R.id.tv_open));

        // signed out elsewhere (an event), the tab shows nobody
        UserDao.getInstance().clear();
        NotifyManager.sendUserInfoSaved();
        idle();
        assertEquals("未登录", text(mine, R.id.tv_user_name));
        assertEquals("0M / 0G", text(mine, R.id.tv_storage));
        tap(mine.getView().findViewById(R.id.iv_user_head));
        // With nobody signed in, the head picture leads to the login screen instead of the
        // profile.
        started(LoginActivity.class);
    }

    /**
     * Reads the text of a TextView in the fragment's view, so it needs the fragment to have a
     * created view.
     */
    private static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }
}
