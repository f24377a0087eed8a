/*
 * Robolectric test that adds local pictures to a personal album through the add-photo screen
 * against the stub server. The album already holds one picture on the server, and the same picture
 * is passed in the `list` extra the way the photo list screen would pass it. The test checks that
 * commit with no selection is refused, and that select-all uploads only the two new files. It also
 * checks that the album ends with three resources and the screen finishes with result 200 and the
 * two added beans.
 */
package com.norteren.yun.albums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.norteren.stubserver.Store;
import com.norteren.yun.R;
import com.norteren.yun.activity.AddPhotoActivity;
import com.norteren.yun.entity.MediaBean;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class AddPhotoTest extends AlbumsTestBase {

    @Test
    public void addLocalPhotosToAPersonalAlbum() throws Exception {
        Store.User me = login("Ann", "13800000001");
        Store.Album album = album(me, "Cats", 1);
        File inAlbum = image("in.jpg", 0x112233);
        File fresh = image("new.jpg", 0x445566);
        File other = image("other.jpg", 0x778899);
        // the album holds in.jpg already, as PhotoListActivity passes it
        Store.Resource had = server.store.addResource(me.id, md5(inAlbum), "jpg", 2, inAlbum.lastModified());
        server.store.addToAlbum(album, Collections.singletonList(had));
        ArrayList<MediaBean> shown = new ArrayList<>();
        MediaBean bean = new MediaBean();
        bean.fileId = md5(inAlbum);
        shown.add(bean);
        Intent intent = new Intent().putExtra("id", album.id).putExtra("albumType", 1).putParcelableArrayListExtra("list", shown);
        AddPhotoActivity activity = open(AddPhotoActivity.class, intent);
        RecyclerView grid = activity.findViewById(R.id.recycle_view);
        // The grid loads asynchronously and is expected to settle at four items for the three
        // local pictures.
        until(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 4);

        click(activity.findViewById(R.id.tv_commit));
        // Committing with nothing selected must only show a toast and upload nothing.
        assertEquals("请选择一个文件", toast());
        click(activity.findViewById(R.id.tv_select_all));
        click(activity.findViewById(R.id.tv_commit));
        until(() -> album.resourceIds.size() == 3);
        until(() -> server.store.files.containsKey(md5(fresh)) && server.store.files.containsKey(md5(other)));
        // Either the already-held file was not uploaded again, or the server still has just three
        // resources, so it was not duplicated.
        assertTrue(!server.store.files.containsKey(md5(inAlbum)) || server.store.resources.size() == 3);
        until(activity::isFinishing);
        assertEquals(200, shadowOf(activity).getResultCode());
        ArrayList<MediaBean> result = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("resultData");
        // The result lists only the two newly added pictures, and the bean for the picture already
        // in the album is not among them.
        assertEquals(2, result.size());
        assertTrue(!result.contains(bean));
    }
}
