/*
 * Robolectric tests for the splash screen's routing, driven only by login state and granted
 * permissions. `setUp` clears `UserDao` so each test starts logged out. Activities are built
 * through `ActivityController`, time is advanced with `ShadowLooper`, and `nextStarted` pops the
 * next queued start intent. The tests cover the immediate login route, the 2-second delay before
 * home, a single home start after the screen is left and resumed, and the storage-refusal dialog's
 * two buttons.
 */
package com.norteren.yun.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.norteren.lib.user.UserDao;
import com.norteren.yun.ui.home.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    /**
     * The phone-state and both storage permissions; granting all of them lets the splash skip the
     * permission prompt path.
     */
    private static final String[] ALL = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @Before
    public void setUp() {
        UserDao.getInstance().clear();
    }

    private Intent nextStarted() {
        // Each call pops one intent from the application's started-activity queue, so a second
        // call returns null when only one activity was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void splashRoutesByLoginStateAndPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ALL);
        // nobody logged in: the login screen at once
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // With no user, login is started already during `setup()` and the splash finishes without
        // any delay.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        // logged in: home after 2 s
        UserDao.getInstance().setUserId("u1");
        welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // 1900 ms start nothing; another 200 ms (2100 ms in total) start home, which pins the
        // delay between the two values.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertNull(nextStarted());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void comingBackDuringTheSplashOpensHomeOnce() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ALL);
        UserDao.getInstance().setUserId("u1");
        // The splash is paused, stopped and brought back before its delay ends. After 2100 ms,
        // exactly one home start must be queued, so the return does not schedule a second one.
        Robolectric.buildActivity(WelcomeActivity.class).setup().pause().stop().restart().start().resume();
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(nextStarted());
    }

    @Test
    public void refusedStorageShowsTheWarning() {
        // Only phone state is granted, so the splash must request the storage permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        WelcomeActivity welcome = controller.get();
        assertNotNull(shadowOf(welcome).getLastRequestedPermission());
        // The result reports the first permission granted (0 is `PERMISSION_GRANTED`) and both
        // storage permissions denied, which must bring up the "提示" warning dialog.
        welcome.onRequestPermissionsResult(WelcomeActivity.PERMISSION_REQUEST_CODE, ALL,
                new int[]{0, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("提示", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The positive button opens this app's details page in system settings, addressed by a
        // `package:` URI.
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + welcome.getPackageName(), settings.getDataString());

        // A fresh splash is built so the negative button can be tested on a new dialog; declining
        // must finish the splash.
        welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.onRequestPermissionsResult(WelcomeActivity.PERMISSION_REQUEST_CODE, ALL,
                new int[]{0, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(welcome.isFinishing());
    }
}
