package com.norteren.yun.recorder;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.norteren.lib.utils.FastClickUtil;
import com.norteren.stubserver.Store;
import com.norteren.yun.AppTestBase;
import com.norteren.yun.MyApplication;
import com.norteren.yun.R;
import com.norteren.yun.activity.recorder.RecorderActivity;
import com.norteren.yun.activity.recorder.view.RecorderView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.junit.After;
import org.junit.Before;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * What the camera's tests share: opening the camera, tapping its controls as a user would, and the captures.
 * The WeChat SDK is instrumented (its classes lack stack map frames, which Robolectric's instrumentation adds).
 */
@Config(instrumentedPackages = "com.tencent.mm.opensdk")
abstract class RecorderTestBase extends AppTestBase {

    /** Frames (the capture button's 60 s ring) run only as the clock moves, not all at once on idle. */
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void resumeFrames() {
        ShadowChoreographer.setPaused(false);
    }

    /** The camera as ActivityUtils.goRecordActivity opens it. */
    static RecorderActivity camera(String albumId) {
        return show(RecorderActivity.class, new Intent(RuntimeEnvironment.getApplication(), RecorderActivity.class)
                .putExtra("albumId", albumId));
    }

    /** Opens the screen and lets it lay out (a frame). */
    static <T extends Activity> T show(Class<T> type, Intent intent) {
        T activity = open(type, intent);
        pass(50);
        return activity;
    }

    /** Runs the main looper with the clock moving (frames lay views out) until the condition holds. */
    static void await(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        boolean held;
        while (!(held = condition.getAsBoolean()) && System.currentTimeMillis() < deadline) {
            pass(20);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", held);
        pass(20);
    }

    /** Lets the clock run (animators, delays, recorded parts). */
    static void pass(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    /** A click past the double-tap guard (FastClickUtil, on the wall clock, which Robolectric leaves running). */
    static void click(View view) {
        pass(600);
        try {
            Field last = FastClickUtil.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.set(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        view.performClick();
        pass(50);
    }

    /** Waits for the next wall-clock second: capture files are named by the second (MediaManager.formatFileName). */
    static void nextSecond() {
        long second = System.currentTimeMillis() / 1000;
        while (System.currentTimeMillis() / 1000 == second) {
            Thread.yield();
        }
    }

    static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    static void click(android.app.Dialog dialog, int id) {
        click(dialog.findViewById(id));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** A touch at (x, y) of the view: down, then up. */
    static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A tap on the round capture button, confirmed once the double-tap time is over. */
    static void shutter(Activity activity) {
        View button = activity.findViewById(R.id.take_video_btn);
        touch(button, button.getWidth() / 2f, button.getHeight() / 2f);
        pass(400);
    }

    /** Picks "视频" on the mode picker (the item right of the middle). */
    static void videoMode(Activity activity) {
        View picker = activity.findViewById(R.id.change_selector);
        touch(picker, picker.getWidth() * 5 / 6f, picker.getHeight() / 2f);
        pass(50);
    }

    /** Waits until the recorder has confirmed the last stopped part (the camera refuses input until then). */
    static void partSaved(Activity activity) {
        RecorderView view = activity.findViewById(R.id.recorder_view);
        await(() -> !(Boolean) field(view, "isStopToCompleteDuration"));
    }

    /** Records one part of ms milliseconds from READY or PAUSE, and pauses. */
    static void recordPart(Activity activity, long ms) {
        shutter(activity);
        pass(ms - 400);
        shutter(activity);
        partSaved(activity);
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object target, String name) {
        try {
            for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
                for (Field field : type.getDeclaredFields()) {
                    if (field.getName().equals(name)) {
                        field.setAccessible(true);
                        return (T) field.get(target);
                    }
                }
            }
            throw new NoSuchFieldException(name);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The captures in the photo folder whose names start with prefix ("IMG", "VID"), oldest first. */
    static List<File> captures(String prefix) {
        List<File> list = new ArrayList<>();
        File[] files = new File(MyApplication.getInstance().getPhotoSavePath()).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().startsWith(prefix)) {
                    list.add(file);
                }
            }
        }
        list.sort(Comparator.comparingLong(File::lastModified));
        return list;
    }

    static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A shared album on the server with the given members (the owner first). */
    Store.Album sharedAlbum(String title, Store.User... members) {
        Store.Album album = new Store.Album();
        album.id = server.store.newId();
        album.title = title;
        album.type = 2;
        album.ownerId = members[0].id;
        album.createTime = album.lastVisitTime = System.currentTimeMillis();
        for (Store.User member : members) {
            album.members.add(member.id);
        }
        synchronized (server.store) {
            server.store.albums.put(album.id, album);
        }
        return album;
    }
}
