package com.norteren.yun;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.providers.media.StandInMediaProvider;
import com.norteren.stubserver.StubServer;
import com.norteren.yun.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The start: plays the host's part under Robolectric. It launches the launcher activity with the
 * runtime permissions granted, follows the app from screen to screen, and prints the screen it
 * reaches with the texts on it. The stand-in backend server runs on loopback for it, and the
 * system property "yun.server" points the app at it; "yun.gateway.phone" is the phone number that
 * the one-tap login stand-in reports (set it with -Dyun.gateway.phone=13800138000).
 * Run it with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start();
        System.setProperty("yun.server", server.url());
        System.out.println("Stand-in server: " + server.url());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        Robolectric.setupContentProvider(StandInMediaProvider.class, "media");
        Activity current = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        for (int step = 0; step < 10; step++) {
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                break;
            }
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            current = Robolectric.buildActivity(type, next).setup().get();
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        System.out.println("Screen: " + current.getClass().getName());
        printTexts(current.getWindow().getDecorView());
        server.stop();
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
