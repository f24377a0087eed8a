/*
 * Checks the emoticon panel in a shared album's comment input. It opens and closes the panel,
 * inserts an emoticon as an image span, and records it under "最近使用". Deleting a character, sending
 * the comment and showing it in the feed are checked too. A second feed shows that the recent list
 * survives into the next screen.
 */
package com.norteren.yun.albums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norteren.lib.config.ConfigService;
import com.norteren.stubserver.Store;
import com.norteren.yun.R;
import com.norteren.yun.emoticon.EnumEmoticon;
import com.norteren.yun.activity.shareAlbum.ShareAlbumDetailActivity;

import org.junit.Test;

public class EmoticonTest extends AlbumsTestBase {

    /**
     * Opens the feed as owner and taps the comment icon of row 1, the first message below the
     * header.
     */
    private ShareAlbumDetailActivity input(Store.Album album) {
        ShareAlbumDetailActivity feed = feed(album, true);
        click(row(list(feed), 1).findViewById(R.id.iv_comment));
        return feed;
    }

    @Test
    public void panelSwitchRecentEmoticonsAndImagesInTheFeed() {
        Store.User me = login("Ann", "13800000001");
        Store.Album album = album(me, "Family", 2);
        Store.Message message = post(me, album, 1, "");
        ShareAlbumDetailActivity activity = input(album);
        View panel = activity.findViewById(R.id.rl_emoticon);
        assertEquals(View.GONE, panel.getVisibility());
        click(activity.findViewById(R.id.iv_comment_face));
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertTrue(activity.findViewById(R.id.iv_comment_face).isSelected());

        RecyclerView grid = activity.findViewById(R.id.emoticon_view);
        assertEquals("全部表情", ((TextView) row(grid, 0).findViewById(R.id.tv_name)).getText().toString());
        click(row(grid, 2).findViewById(R.id.iv_expression));
        EditText input = activity.findViewById(R.id.et_comment_input);
        // The emoticon is stored as its bracketed text, with one ImageSpan drawing it.
        assertEquals("[拜拜]", input.getText().toString());
        assertEquals(1, input.getText().getSpans(0, input.length(), ImageSpan.class).length);
        assertTrue(ConfigService.getStringValue("key_history_emoticon").contains("[拜拜]"));
        until(() -> "最近使用".equals(((TextView) row(grid, 0).findViewById(R.id.tv_name)).getText().toString()));
        // With one emoticon used, the grid holds 2 + 1 items more than EnumEmoticon's full list.
        assertEquals(2 + 1 + EnumEmoticon.getEnmojList().size(), grid.getAdapter().getItemCount());

        input.append("ok");
        click(activity.findViewById(R.id.tv_delete));
        // Delete removes a single character from the end: "[拜拜]ok" becomes "[拜拜]o".
        assertEquals("[拜拜]o", input.getText().toString());

        // back to the keyboard
        click(activity.findViewById(R.id.iv_comment_face));
        assertEquals(View.GONE, panel.getVisibility());
        click(activity.findViewById(R.id.tv_comment_send));
        until(() -> message.commentIds.size() == 1);
        // The server receives the raw text, and the feed's comment row renders it back with one
        // ImageSpan.
        assertEquals("[拜拜]o", server.store.comments.get(message.commentIds.get(0)).content);
        RecyclerView list = list(activity);
        until(() -> ((LinearLayout) row(list, 1).findViewById(R.id.ll_comment)).getChildCount() == 1);
        TextView shown = (TextView) ((LinearLayout) row(list, 1).findViewById(R.id.ll_comment)).getChildAt(0);
        assertEquals(1, ((Spanned) shown.getText()).getSpans(0, shown.length(), ImageSpan.class).length);

        // the recent ones are kept for the next time
        ShareAlbumDetailActivity again = input(album);
        click(again.findViewById(R.id.iv_comment_face));
        RecyclerView grid2 = again.findViewById(R.id.emoticon_view);
        assertEquals("最近使用", ((TextView) row(grid2, 0).findViewById(R.id.tv_name)).getText().toString());
    }
}
