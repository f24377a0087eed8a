/*
 * Tests the screen that lists every media item of one feed message, using helpers of the shared
 * base to log in, seed the stub store and open activities. more() builds the launch intent from
 * the message id, a publish caption and the delete flag. It then waits until the grid holds one
 * cell per resource, so each test starts on a fully loaded list. One test sets the flag and checks
 * that the message is deleted; the other leaves it unset and checks that the delete is refused.
 */
package com.norteren.yun.albums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.norteren.stubserver.Store;
import com.norteren.yun.R;
import com.norteren.yun.activity.MoreMediaActivity;
import com.norteren.yun.ui.preview.PreviewActivity;

import org.junit.Test;

public class MoreMediaTest extends AlbumsTestBase {

    private MoreMediaActivity more(Store.Message message, boolean delete) {
        Intent intent = new Intent().putExtra("itemId", message.id).putExtra("publishInfo", "Ann 2019").putExtra("delete", delete);
        MoreMediaActivity activity = open(MoreMediaActivity.class, intent);
        RecyclerView grid = activity.findViewById(R.id.recycle_view);
        // The grid fills from the stub server after the activity starts, so taps before this wait
        // could miss cells; row 7 below exists only once all eight items are in.
        until(() -> grid.getAdapter().getItemCount() == message.resourceIds.size());
        return activity;
    }

    @Test
    public void listsEveryMediaAndDeletesWithPermission() {
        Store.User me = login("Ann", "13800000001");
        Store.Album album = album(me, "Mine", 2);
        Store.Message message = post(me, album, 8, "eight");
        MoreMediaActivity activity = more(message, true);
        assertEquals("Ann 2019", text(activity, R.id.tv_publish_info));
        // Row 7 is the eighth and last of the eight posted items, so the preview it starts must
        // carry resourceIds.get(7).
        click(row(activity.findViewById(R.id.recycle_view), 7));
        assertEquals(message.resourceIds.get(7), started(PreviewActivity.class).getStringExtra("key_media_id"));

        click(activity.findViewById(R.id.rl_title_right));
        choose("删除这条动态");
        until(activity::isFinishing);
        assertEquals(200, shadowOf(activity).getResultCode());
        assertTrue(!server.store.messages.containsKey(message.id));
    }

    @Test
    public void withoutPermissionNothingIsDeleted() {
        Store.User me = login("Ann", "13800000001");
        Store.User bob = server.store.addUser("Bob", "13800000002");
        Store.Album album = album(bob, "Bob's", 2, me);
        Store.Message message = post(bob, album, 3, "");
        MoreMediaActivity activity = more(message, false);
        click(activity.findViewById(R.id.rl_title_right));
        choose("删除这条动态");
        assertEquals("您没有删除的权限", toast());
        assertTrue(server.store.messages.containsKey(message.id));
    }
}
