package com.norteren.yun.photos;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norteren.lib.utils.FastClickUtil;
import com.norteren.stubserver.Req;
import com.norteren.stubserver.Store;
import com.norteren.yun.AppTestBase;
import com.norteren.yun.R;
import com.norteren.yun.activity.LoadingFileActivity;
import com.norteren.yun.db.DBHelper;
import com.norteren.yun.entity.MediaBean;
import com.norteren.yun.ui.home.HomeActivity;
import com.norteren.yun.upload.AutoUploadService;
import com.norteren.yun.upload.UploadManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * What the photo tests share: real image and video files on the device's storage (which the
 * stand-in media provider serves), cloud media of a user on the server, the home screen's photo
 * tab, and finding and tapping views. The app's singletons outlive a test in Robolectric's
 * sandbox, so the database and the upload queue start empty, and the screens opened are closed.
 */
public abstract class PhotosTestBase extends AppTestBase {
    protected static final long DAY = 86400000L;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void freshDevice() {
        DBHelper.getInstance().getWritableDatabase().delete("MediaBean", null, null);
        DBHelper.getInstance().getWritableDatabase().delete("FileMD5", null, null);
        UploadManager.INSTANCE.stop();
        AutoUploadService.isUploading = false;
    }

    @After
    public void closeScreens() {
        idle();
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
    }

    protected <T extends Activity> T show(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The next screen the app starts, opened after checking its type. */
    protected <T extends Activity> T next(Class<T> type) {
        Intent[] started = new Intent[1];
        until(() -> (started[0] = nextStarted()) != null && started[0].getComponent() != null);
        assertTrue(started[0].getComponent().getClassName(), started[0].getComponent().getClassName().equals(type.getName()));
        return show(type, started[0]);
    }

    /** A real JPEG in the storage folder (DCIM, Pictures...), its time the file's modification time. */
    protected static File photo(String folder, String name, int rgb, long time) throws IOException {
        File file = new File(Environment.getExternalStoragePublicDirectory(folder), name);
        file.getParentFile().mkdirs();
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) {
                image.setRGB(x, y, rgb + x * y);
            }
        }
        ImageIO.write(image, "jpg", file);
        file.setLastModified(time);
        return file;
    }

    /** A small MP4 container (ftyp box and some data; not decodable) in the storage folder. */
    protected static File video(String folder, String name, long time) throws IOException {
        File file = new File(Environment.getExternalStoragePublicDirectory(folder), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'});
            out.write(name.getBytes());
        }
        file.setLastModified(time);
        return file;
    }

    protected static String md5(File file) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()))));
    }

    /** Uploaded cloud photos of the user (distinct bytes each), step ms apart going back from now. */
    protected Store.Resource[] cloud(Store.User owner, int count, long step) throws Exception {
        Store.Resource[] resources = new Store.Resource[count];
        for (int i = 0; i < count; i++) {
            resources[i] = upload(owner, ("photo " + server.store.newId()).getBytes(), "jpg", System.currentTimeMillis() - i * step);
        }
        return resources;
    }

    /** A file the user uploaded earlier: the server holds its bytes under their MD5. */
    protected Store.Resource upload(Store.User owner, byte[] bytes, String ext, long time) throws Exception {
        Store.StoredFile file = new Store.StoredFile();
        file.fileId = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        file.fileExt = ext;
        file.bytes = bytes;
        server.store.files.put(file.fileId, file);
        Store.Resource resource = server.store.addResource(owner.id, file.fileId, ext, ext.equals("mp4") ? 1 : 2, time);
        resource.uploaded = true;
        return resource;
    }

    /** The first sync after login (LoadingFileActivity), which goes on to the home screen. */
    protected HomeActivity firstSync() throws Exception {
        show(LoadingFileActivity.class, new Intent());
        runServicesUntil(() -> peekStarted() != null);
        return next(HomeActivity.class);
    }

    /** Runs the started services until the condition holds. */
    protected void runServicesUntil(BooleanSupplier condition) {
        until(() -> {
            try {
                runServices();
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            return condition.getAsBoolean();
        });
    }

    protected static Intent peekStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    /** The home screen on its photo tab (tab 1 of the bottom bar). */
    protected HomeActivity photoTab() {
        return photoTab(show(HomeActivity.class, new Intent()));
    }

    protected static HomeActivity photoTab(HomeActivity home) {
        tap(((ViewGroup) home.findViewById(R.id.rg_home_bottom)).getChildAt(1));
        return home;
    }

    /** A view of the photo tab's page (0 local, 1 cloud). */
    protected static <T extends View> T page(HomeActivity home, int index, int id) {
        return home.getHomePhotoFragmentTab().getFragmentList().get(index).getView().findViewById(id);
    }

    /** A view of the photo tab itself (the select, backup and download bars). */
    protected static <T extends View> T bar(HomeActivity home, int id) {
        return home.getHomePhotoFragmentTab().getView().findViewById(id);
    }


    /** A user's tap: the app's double-tap guard counts by wall clock, so it is reset first. */
    protected static void tap(View view) {
        try {
            Field last = FastClickUtil.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        assertTrue(view.isEnabled());
        view.performClick();
        idle();
    }

    /** The first visible view showing the text, or null. */
    protected static TextView text(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view showing the text in the dialogs on screen, the newest first. */
    protected static void dialogTap(String label) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            TextView found = dialogs.get(i).isShowing() ? text(dialogs.get(i).getWindow().getDecorView(), label) : null;
            if (found != null) {
                tap(found);
                return;
            }
        }
        throw new AssertionError("no dialog shows " + label);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Holds the uploads the server receives until the returned latch is released. */
    protected CountDownLatch holdUploads() {
        CountDownLatch gate = new CountDownLatch(1);
        server.routePrefix("/upload/", req -> {
            gate.await(20, TimeUnit.SECONDS);
            receiveUpload(req);
            return null;
        });
        return gate;
    }

    /** Hands an upload the server's route took over on to the store, as its own route does. */
    protected void receiveUpload(Req req) {
        String name = req.path.substring("/upload/".length());
        server.store.receiveUpload(name.substring(0, name.lastIndexOf('.')), name.substring(name.lastIndexOf('.') + 1),
                req.header("Authorization"), req.body);
    }

    /** The cell showing the media in a laid-out photo list. */
    protected static View row(RecyclerView list, String path) {
        shown(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            Object tag = list.getChildAt(i).getTag();
            if (tag instanceof MediaBean && path.equals(((MediaBean) tag).mediaPath)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row for " + path);
    }

    /** The media the rows of a photo list show (laid out), in order. */
    protected static List<MediaBean> shown(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<MediaBean> media = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            Object tag = list.getChildAt(i).getTag();
            if (tag instanceof MediaBean) {
                media.add((MediaBean) tag);
            }
        }
        return media;
    }
}
