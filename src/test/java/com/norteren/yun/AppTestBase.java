package com.norteren.yun;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.android.providers.media.StandInMediaProvider;
import com.norteren.lib.user.UserDao;
import com.norteren.lib.user.UserInfo;
import com.norteren.stubserver.Store;
import com.norteren.stubserver.StubServer;

import com.norteren.lib.utils.FastClickUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * What the app's tests share: the stand-in server started on loopback and named by "yun.server",
 * the runtime permissions granted, a clean login state, and waiting for replies on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StubServer server;
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        System.setProperty("yun.server", server.url());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        UserDao.getInstance().clear();
        Robolectric.setupContentProvider(StandInMediaProvider.class, "media");
        // each test starts as a fresh process would: no screens of earlier tests on the event bus,
        // no recent tap
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(FastClickUtil.class, "lastClickTime", 0L);
    }

    @After
    public void stopServer() {
        System.clearProperty("yun.server");
        server.stop();
    }

    /** A user on the server, signed in on the device as a login would leave it. */
    protected Store.User login(String name, String mobile) {
        Store.User user = server.store.addUser(name, mobile);
        String token = server.store.login(user);
        UserInfo info = new UserInfo();
        info.setId(user.id);
        info.setName(name);
        info.setMobile(mobile);
        UserDao.getInstance().saveUserInfo(info);
        UserDao.getInstance().saveToken(" " + token);
        UserDao.getInstance().saveRefreshToken(user.refreshToken);
        return user;
    }

    /** Runs the main looper until the condition holds (replies arrive from the io threads). */
    protected static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Runs the services the app started, as the host would: one instance per class, onStartCommand per start. */
    protected void runServices() throws ClassNotFoundException {
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            services.computeIfAbsent(type.getName(), name -> Robolectric.buildService(type).create())
                    .withIntent(intent).startCommand(0, services.size());
        }
    }

    /**
     * Like waitFor, and lets the fake clock run a frame each turn so layouts and delayed posts
     * happen; the condition is read once a turn (it may take things, e.g. nextStarted()).
     */
    protected static void until(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        boolean met;
        while (!(met = condition.getAsBoolean()) && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", met);
    }

    protected static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** The next activity the app started, or null. */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
