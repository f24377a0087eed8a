package com.norteren.yun.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import com.norteren.lib.user.UserDao;
import com.norteren.lib.utils.FastClickUtil;
import com.norteren.yun.AppTestBase;
import com.norteren.yun.R;
import com.norteren.yun.activity.WelcomeActivity;
import com.norteren.yun.ui.home.HomeActivity;
import com.norteren.yun.widgets.cropper.CropImageActivity;
import com.norteren.yun.widgets.dialog.StringItemDialog;
import com.norteren.yun.wxapi.WXEntryActivity;
import com.norteren.yun.wxapi.WeixinDao;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** What the account tests share: taps past the double-tap guard, started screens, and WeChat's part. */
abstract class AccountTestBase extends AppTestBase {
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** A new process: no WeChat app id cached in memory yet, no FileProvider roots from an earlier test's dirs. */
    @Before
    public void freshProcess() {
        ReflectionHelpers.setStaticField(WeixinDao.class, "weixinDao", null);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /** Screens left open are closed, so they stop hearing the app's events. */
    @After
    public void closeScreens() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            close(screens.get(i).get());
        }
    }

    /** Opens a screen as the system would for the intent (null: its launcher intent). */
    <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /** Finishes a screen's life cycle, as the system does after it finished. */
    void close(Activity activity) {
        for (ActivityController<?> controller : screens) {
            if (controller.get() == activity && !activity.isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    /** The start with a signed-in user: the splash opens HomeActivity after 2 s, which loads the user from the server. */
    HomeActivity openHome() {
        launch(WelcomeActivity.class, null);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        HomeActivity home = launch(HomeActivity.class, started(HomeActivity.class));
        waitFor(() -> UserDao.getInstance().getUserInfo().getResourceCount() != null);
        return home;
    }

    /** A user's tap: the app's global double-tap guard counts taps by wall clock, so it is reset first. */
    static void tap(View view) {
        ReflectionHelpers.setStaticField(FastClickUtil.class, "lastClickTime", 0L);
        view.performClick();
        idle();
    }

    static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    /** The next screen the app started, which must be of the given class. */
    static Intent started(Class<?> type) {
        Intent intent = nextStarted();
        assertNotNull("nothing started, expected " + type.getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Waits for the app to start its next screen, which must be of the given class. */
    static Intent awaitStarted(Class<?> type) {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return started(type);
    }

    /** The WeChat app, installed with the signing certificate the SDK checks for. */
    static void installWeChat() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.tencent.mm";
        info.signatures = new Signature[]{new Signature(
                (String) ReflectionHelpers.getStaticField(
                ReflectionHelpers.loadClass(AccountTestBase.class.getClassLoader(), "com.tencent.mm.opensdk.openapi.WXApiImplComm"),
                "WX_APP_SIGNATURE"))};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** WeChat's answer as WeChat hands it to the app's WXEntryActivity (the extras the SDK's handleIntent checks). */
    static Intent weChatAnswer(BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp";
        int sdkVersion = 0x27000D00;
        return new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(content, sdkVersion, "com.tencent.mm"));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The next screen the activity started for a result (plain starts are passed over). */
    static IntentForResult requested(Activity activity) {
        IntentForResult request;
        do {
            request = shadowOf(activity).getNextStartedActivityForResult();
        } while (request != null && request.requestCode < 0);
        return request;
    }

    /** Taps the item of the showing list dialog that has the text. */
    static void choose(String item) {
        StringItemDialog dialog = (StringItemDialog) ShadowDialog.getLatestDialog();
        for (int i = 0; ; i++) {
            if (((TextView) dialog.getItemView(i)).getText().toString().equals(item)) {
                tap(dialog.getItemView(i));
                return;
            }
        }
    }

    /** A picture as a camera or the gallery would hold it. */
    static void writePicture(OutputStream out, int width, int height) throws Exception {
        try (OutputStream stream = out) {
            ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", stream);
        }
    }

    /** The crop screen opened for the request. */
    CropImageActivity cropScreen(Activity asker) {
        IntentForResult request = requested(asker);
        assertEquals(203, request.requestCode);
        return launch(CropImageActivity.class, request.intent);
    }

    /** Taps the crop screen's button unless it closed by itself; its result goes back to the screen that asked. */
    static CropImageActivity leave(Activity asker, CropImageActivity cropper, int button) {
        if (!cropper.isFinishing()) {
            tap(cropper, button);
        }
        assertTrue(cropper.isFinishing());
        shadowOf(asker).receiveResult(cropper.getIntent(), shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        return cropper;
    }

    /** The crop screen opened for the request, left with 完成 as it first shows. */
    CropImageActivity crop(Activity asker) {
        return leave(asker, cropScreen(asker), R.id.tv_done);
    }

    /** One finger's drag on the view, in the view's coordinates. */
    static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    /** WeChat's side of a mini program launch: the SDK asks WeChat's provider to open it. */
    public static class WeChatProvider extends ContentProvider {
        static final List<String[]> LAUNCHED = new ArrayList<>();

        static void install() {
            installWeChat();
            Robolectric.setupContentProvider(WeChatProvider.class, "com.tencent.mm.sdk.comm.provider");
            LAUNCHED.clear();
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            if (uri.getPath().equals("/launchWXMiniprogram")) {
                LAUNCHED.add(args);
            }
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
