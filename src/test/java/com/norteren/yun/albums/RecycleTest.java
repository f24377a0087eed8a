/*
 * Tests the recycle bin screen, which lists the logged-in user's deleted resources under one
 * header per number of days left. Each test sets deletion times straight on the stub store's
 * resources, relative to the current clock, then opens the screen. The helper waits for the
 * expected adapter count, headers included. The first test walks edit mode: select all, deselect,
 * revert one, delete one, then clear the rest. The second checks the toasts given when there is
 * nothing to choose, revert, delete or clear.
 */
package com.norteren.yun.albums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norteren.stubserver.Store;
import com.norteren.yun.R;
import com.norteren.yun.activity.RecycleActivity;

import org.junit.Test;

public class RecycleTest extends AlbumsTestBase {

    /**
     * Milliseconds in one day, used to place deletion times whole days back.
     */
    private static final long DAY = 86400000L;

    private RecycleActivity bin(int items) {
        RecycleActivity activity = open(RecycleActivity.class, new Intent());
        RecyclerView list = activity.findViewById(R.id.recycle_view);
        until(() -> list.getAdapter().getItemCount() == items);
        return activity;
    }

    @Test
    public void groupedByDaysLeftRevertDeleteAndClear() {
        Store.User me = login("Ann", "13800000001");
        Store.User bob = server.store.addUser("Bob", "13800000002");
        Store.Resource[] mine = photos(me, 4);
        long now = System.currentTimeMillis();
        // Three days and a second ago, so this item shows 27 days left, while the two deleted a
        // second ago show 30.
        mine[0].deletedAt = now - 3 * DAY - 1000;
        mine[1].deletedAt = now - 1000;
        mine[2].deletedAt = now - 1000;
        // Bob's item is not Ann's, so it stays out of her list.
        photos(bob, 1)[0].deletedAt = now;
        // Five rows: the 30-day header, mine[1] and mine[2], the 27-day header and mine[0];
        // mine[3] was never deleted.
        RecycleActivity activity = bin(5);
        RecyclerView list = activity.findViewById(R.id.recycle_view);
        assertEquals("30天后删除", ((TextView) row(list, 0).findViewById(R.id.tv_date)).getText().toString());
        assertEquals("27天后删除", ((TextView) row(list, 3).findViewById(R.id.tv_date)).getText().toString());

        // edit mode: select all, then one by one
        click(activity.findViewById(R.id.tv_choose));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_edit_bottom).getVisibility());
        click(activity.findViewById(R.id.tv_seleteAll));
        assertEquals("已选 3 项", text(activity, R.id.tv_select_num));
        assertEquals("取消全选", text(activity, R.id.tv_seleteAll));
        click(activity.findViewById(R.id.tv_seleteAll));
        assertEquals("已选 0 项", text(activity, R.id.tv_select_num));

        // Row 4 is mine[0], alone under the 27-day header; reverting it zeroes deletedAt and
        // leaves three rows, since its header goes with it.
        click(row(list, 4).findViewById(R.id.checkbox));
        assertEquals("已选 1 项", text(activity, R.id.tv_select_num));
        click(activity.findViewById(R.id.tv_revert));
        until(() -> mine[0].deletedAt == 0);
        until(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(View.GONE, activity.findViewById(R.id.rl_edit_bottom).getVisibility());

        click(activity.findViewById(R.id.tv_choose));
        click(row(list, 1).findViewById(R.id.checkbox));
        click(activity.findViewById(R.id.tv_delete));
        until(() -> list.getAdapter().getItemCount() == 2);
        // Which of the two 30-day items sat in row 1 is not fixed, so the check requires only that
        // exactly one of them has left the store.
        assertEquals(1, (server.store.resources.containsKey(mine[1].id) ? 1 : 0) + (server.store.resources.containsKey(mine[2].id) ? 1 : 0));

        click(activity.findViewById(R.id.tv_clear));
        choose("确定");
        until(() -> list.getAdapter().getItemCount() == 0);
        assertFalse(server.store.resources.containsKey(mine[1].id) || server.store.resources.containsKey(mine[2].id));
        assertTrue(server.store.resources.containsKey(mine[0].id));
        assertTrue(server.store.resources.containsKey(mine[3].id));
        // Three remain: mine[0] restored, mine[3] never deleted and Bob's deleted resource, which
        // Ann's clear does not touch.
        assertEquals(3, server.store.resources.size());
    }

    @Test
    public void nothingSelectedIsRefused() {
        Store.User me = login("Ann", "13800000001");
        RecycleActivity empty = bin(0);
        click(empty.findViewById(R.id.tv_choose));
        assertEquals("没有任何文件可被选择", toast());
        click(empty.findViewById(R.id.tv_clear));
        assertEquals("没有任何文件", toast());

        photos(me, 1)[0].deletedAt = System.currentTimeMillis();
        // One deleted photo gives two rows, header and item; with nothing ticked, revert and
        // delete are refused and the store keeps its single resource.
        RecycleActivity activity = bin(2);
        click(activity.findViewById(R.id.tv_choose));
        click(activity.findViewById(R.id.tv_revert));
        assertEquals("没有任何文件", toast());
        click(activity.findViewById(R.id.tv_delete));
        assertEquals("没有任何文件", toast());
        click(activity.findViewById(R.id.tv_edit_cancel));
        assertEquals(View.GONE, activity.findViewById(R.id.rl_edit_top).getVisibility());
        assertEquals(1, server.store.resources.size());
    }
}
