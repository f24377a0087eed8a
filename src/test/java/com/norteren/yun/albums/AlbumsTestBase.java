package com.norteren.yun.albums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import com.norteren.stubserver.Store;
import com.norteren.yun.AppTestBase;
import com.norteren.yun.R;
import com.norteren.yun.activity.shareAlbum.ShareAlbumDetailActivity;
import com.norteren.yun.dao.MediaManager;
import com.norteren.yun.db.DBHelper;
import com.norteren.yun.entity.MediaBean;
import com.norteren.yun.upload.UploadManager;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * What the album tests share: albums, messages and photos made on the server, real pictures on the
 * device, opening screens and tapping views. The app's singletons outlive a test in the sandbox, so
 * the local database and the upload queue start empty and opened screens are closed.
 */
public abstract class AlbumsTestBase extends AppTestBase {
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    @Before
    public void freshDevice() {
        DBHelper.getInstance().getWritableDatabase().delete("MediaBean", null, null);
        DBHelper.getInstance().getWritableDatabase().delete("FileMD5", null, null);
        UploadManager.INSTANCE.stop();
    }

    @After
    public void closeScreens() {
        for (int i = OPENED.size() - 1; i >= 0; i--) {
            OPENED.get(i).pause().stop().destroy();
        }
        OPENED.clear();
        idle();
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        OPENED.add(controller);
        return controller.get();
    }

    /** An album of the owner on the server, with the other users as members. */
    protected Store.Album album(Store.User owner, String title, int type, Store.User... members) {
        Store.Album album = new Store.Album();
        album.id = server.store.newId();
        album.title = title;
        album.type = type;
        album.ownerId = owner.id;
        album.createTime = album.lastVisitTime = System.currentTimeMillis();
        album.members.add(owner.id);
        for (Store.User member : members) {
            album.members.add(member.id);
        }
        server.store.albums.put(album.id, album);
        return album;
    }

    /** Uploaded photos of the user (distinct bytes each). */
    protected Store.Resource[] photos(Store.User owner, int count) {
        Store.Resource[] resources = new Store.Resource[count];
        for (int i = 0; i < count; i++) {
            Store.StoredFile file = new Store.StoredFile();
            file.fileId = "f" + server.store.newId();
            file.fileExt = "jpg";
            file.bytes = ("photo " + file.fileId).getBytes();
            server.store.files.put(file.fileId, file);
            resources[i] = server.store.addResource(owner.id, file.fileId, "jpg", 2, System.currentTimeMillis());
            resources[i].uploaded = true;
        }
        return resources;
    }

    /** A message of the user in a shared album with new photos. */
    protected Store.Message post(Store.User user, Store.Album album, int photos, String title) {
        return server.store.postMessage(user, album, Arrays.asList(photos(user, photos)), title);
    }

    /** A comment of the user on a message, or a reply to another comment. */
    protected Store.Comment comment(Store.User user, Store.Message message, Store.Comment replyTo, String content) {
        Store.Comment comment = new Store.Comment();
        comment.id = server.store.newId();
        comment.messageId = message.id;
        comment.userId = user.id;
        comment.replyTo = replyTo == null ? null : replyTo.id;
        comment.content = content;
        comment.createTime = System.currentTimeMillis();
        server.store.comments.put(comment.id, comment);
        message.commentIds.add(comment.id);
        return comment;
    }

    /** A shared album's feed as the home list opens it, once its messages and header have come. */
    protected static ShareAlbumDetailActivity feed(Store.Album album, boolean owner) {
        ShareAlbumDetailActivity feed = open(ShareAlbumDetailActivity.class,
                new Intent().putExtra("albumId", album.id).putExtra("owner", owner));
        until(() -> list(feed).getAdapter().getItemCount() > 1
                && album.title.equals(((TextView) feed.findViewById(R.id.tv_title)).getText().toString()));
        return feed;
    }

    protected static RecyclerView list(ShareAlbumDetailActivity feed) {
        return feed.findViewById(R.id.recycle_view_album_detail);
    }

    /** A real JPEG in the device's DCIM folder, its fileId (MD5) already indexed as the app's start does. */
    protected static File image(String name, int rgb) {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), name);
        file.getParentFile().mkdirs();
        BufferedImage image = new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 32; x++) {
            for (int y = 0; y < 24; y++) {
                image.setRGB(x, y, rgb + x * y);
            }
        }
        try {
            ImageIO.write(image, "jpg", file);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        MediaBean bean = new MediaBean();
        bean.mediaPath = file.getAbsolutePath();
        bean.fileId = md5(file);
        MediaManager.saveFileMD5(bean);
        return file;
    }

    protected static String md5(File file) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()))));
        } catch (IOException | java.security.NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        }
    }


    /** The row at an adapter position, scrolled into view and laid out. */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        until(() -> {
            if (list.findViewHolderForAdapterPosition(position) == null && list.isLayoutRequested()) {
                list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
                list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            }
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The next activity the app starts, checked for its type (screens of other parts are not opened). */
    protected static Intent started(Class<? extends Activity> type) {
        Intent[] started = new Intent[1];
        until(() -> (started[0] = nextStarted()) != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    /** Opens the next activity the app starts, checking its type. */
    protected static <T extends Activity> T next(Class<T> type) {
        return open(type, started(type));
    }

    /** Hands a finished screen's result back to the screen that started it for one. */
    protected static void deliver(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    /** What a pull down (refresh) or up (load more) on the layout does: its listener runs. */
    protected static void pull(SmartRefreshLayout layout, boolean down) {
        try {
            Field field = com.scwang.smart.refresh.layout.SmartRefreshLayout.class.getDeclaredField(down ? "mRefreshListener" : "mLoadMoreListener");
            field.setAccessible(true);
            if (down) {
                ((OnRefreshListener) field.get(layout)).onRefresh(layout);
            } else {
                ((OnLoadMoreListener) field.get(layout)).onLoadMore(layout);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        idle();
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The visible view under root showing exactly this text, or null. */
    protected static TextView text(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = text(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The text a TextView under root shows. */
    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Taps the item of the dialog on screen that shows this text. */
    protected static void choose(String item) {
        click(dialog().getWindow().getDecorView(), item);
    }

    protected static void click(View root, String text) {
        TextView view = text(root, text);
        assertNotNull("no view shows " + text, view);
        click((View) view);
    }

    /** A tap, made as a user would: not within FastClickUtil's 500 ms of the tap before. */
    protected static void click(View view) {
        try {
            Field last = FastClickUtil.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        view.performClick();
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    }
}
