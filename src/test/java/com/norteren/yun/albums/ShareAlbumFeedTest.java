/*
 * Tests the shared-album feed, where row 0 is a header with members and a summary and each later
 * row is a message with its photos, likes and comments. Every test seeds the stub store, opens the
 * feed and acts through its views. Server calls finish after the tap, so the tests wait for the
 * store or the list to change. They cover the header and paging, likes, comments with emoticons,
 * replies and comment deletion, and editing and deleting one's own message. They also check the
 * rules for empty, over-long and logged-off comments, ending with the add prompt of an empty feed.
 */
package com.norteren.yun.albums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norteren.stubserver.Store;
import com.norteren.yun.R;
import com.norteren.yun.activity.friendManager.MembersActivity;
import com.norteren.yun.activity.shareAlbum.ShareAlbumDetailActivity;
import com.norteren.yun.ui.preview.PreviewActivity;

import org.junit.Test;

public class ShareAlbumFeedTest extends AlbumsTestBase {

    @Test
    public void headerMessagesAndPaging() {
        Store.User me = login("Ann", "13800000001");
        Store.User bob = server.store.addUser("Bob", "13800000002");
        Store.User[] others = new Store.User[5];
        for (int i = 0; i < others.length; i++) {
            others[i] = server.store.addUser("U" + i, "1390000000" + i);
        }
        // Bob, Ann and five others make seven members; the header lays out six member views, and
        // child 5 is the one that opens the full member list.
        Store.Album album = album(bob, "Family", 2, me, others[0], others[1], others[2], others[3], others[4]);
        // 1 + i % 7 gives each message 1 to 7 photos (m9 gets 1 + 2 = 3); the header's total is
        // read back from album.resourceIds rather than worked out here.
        for (int i = 0; i < 20; i++) {
            post(bob, album, 1 + i % 7, "m" + i);
        }
        Store.Message mine = post(me, album, 2, "Mine");
        comment(bob, mine, null, "hi");

        ShareAlbumDetailActivity activity = feed(album, false);
        View header = row(list(activity), 0);
        until(() -> ((LinearLayout) header.findViewById(R.id.ll_members)).getChildCount() == 6);
        assertEquals("7个成员 共" + album.resourceIds.size() + "项内容", text(header, R.id.tv_desc));

        // newest first, 20 a page, the rest on load-more
        assertEquals(21, list(activity).getAdapter().getItemCount());
        View first = row(list(activity), 1);
        assertEquals("Mine", text(first, R.id.tv_message_title));
        // Ann wrote this message, so its edit control shows; on Bob's m0 it is gone.
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_edit_title).getVisibility());
        assertEquals("Bob : hi", ((TextView) ((LinearLayout) first.findViewById(R.id.ll_comment)).getChildAt(0)).getText().toString());
        // Load-more is invoked directly; it brings the one remaining message, m0, in as row 21.
        activity.onLoadMore(null);
        until(() -> list(activity).getAdapter().getItemCount() == 22);
        View last = row(list(activity), 21);
        assertEquals("m0", text(last, R.id.tv_message_title));
        assertEquals(View.GONE, last.findViewById(R.id.tv_edit_title).getVisibility());

        // a picture opens the preview, "•••" the members
        click(row(list(activity), 1).findViewById(R.id.img_1));
        started(PreviewActivity.class);
        LinearLayout members = row(list(activity), 0).findViewById(R.id.ll_members);
        click(members.getChildAt(5));
        assertEquals(album.id, started(MembersActivity.class).getStringExtra("albumId"));
    }

    @Test
    public void likeCommentReplyAndDeleteComment() {
        Store.User me = login("Ann", "13800000001");
        Store.User bob = server.store.addUser("Bob", "13800000002");
        Store.Album album = album(bob, "Family", 2, me);
        Store.Message message = post(bob, album, 3, "Bob's");
        ShareAlbumDetailActivity activity = feed(album, false);

        // The like control toggles. The first tap adds Ann and names her, and the second removes
        // her and hides the like row once nobody is left.
        click(row(list(activity), 1).findViewById(R.id.iv_zan));
        until(() -> message.likes.contains(me.id));
        until(() -> "Ann".equals(((TextView) row(list(activity), 1).findViewById(R.id.tv_like_persons)).getText().toString()));
        click(row(list(activity), 1).findViewById(R.id.iv_zan));
        until(() -> message.likes.isEmpty());
        until(() -> row(list(activity), 1).findViewById(R.id.ll_like).getVisibility() == View.GONE);

        // a comment with an emoticon
        click(row(list(activity), 1).findViewById(R.id.iv_comment));
        View input = activity.findViewById(R.id.ll_bottom_input_view);
        assertEquals(View.VISIBLE, input.getVisibility());
        ((EditText) activity.findViewById(R.id.et_comment_input)).setText("nice [爱你]");
        click(activity.findViewById(R.id.tv_comment_send));
        until(() -> message.commentIds.size() == 1);
        until(() -> ((LinearLayout) row(list(activity), 1).findViewById(R.id.ll_comment)).getChildCount() == 1);
        TextView shown = (TextView) ((LinearLayout) row(list(activity), 1).findViewById(R.id.ll_comment)).getChildAt(0);
        assertEquals("Ann : nice [爱你]", shown.getText().toString());
        // The text keeps the literal bracketed token while one ImageSpan is laid over it, so the
        // emoticon is drawn as a picture.
        assertEquals(1, ((Spanned) shown.getText()).getSpans(0, shown.length(), ImageSpan.class).length);
        assertEquals(View.GONE, input.getVisibility());

        // Bob replies to Ann on the server; Ann replies back from the feed
        Store.Comment mine = server.store.comments.get(message.commentIds.get(0));
        // The reply is written straight to the store, so the feed sees it only after onRefresh.
        Store.Comment reply = comment(bob, message, mine, "thanks");
        activity.onRefresh(null);
        until(() -> ((LinearLayout) row(list(activity), 1).findViewById(R.id.ll_comment)).getChildCount() == 2);
        LinearLayout comments = row(list(activity), 1).findViewById(R.id.ll_comment);
        assertEquals("Bob 回复 Ann : thanks", ((TextView) comments.getChildAt(1)).getText().toString());
        click(comments.getChildAt(1));
        assertEquals("回复Bob:", ((EditText) activity.findViewById(R.id.et_comment_input)).getHint().toString());
        ((EditText) activity.findViewById(R.id.et_comment_input)).setText("welcome");
        click(activity.findViewById(R.id.tv_comment_send));
        until(() -> message.commentIds.size() == 3);
        // Replying from the feed stores the tapped comment's id as replyTo: Bob's reply, not Ann's
        // first comment.
        assertEquals(reply.id, server.store.comments.get(message.commentIds.get(2)).replyTo);

        // tapping one's own comment deletes it
        click(((LinearLayout) row(list(activity), 1).findViewById(R.id.ll_comment)).getChildAt(0));
        assertEquals("确认删除这条评论？", text(dialog().getWindow().getDecorView(), R.id.dialog_title_msg));
        click(dialog().findViewById(R.id.dialog_btn_sure_msg));
        // Only Ann's first comment leaves; the row keeps Bob's reply and Ann's answer to it.
        until(() -> !message.commentIds.contains(mine.id));
        until(() -> ((LinearLayout) row(list(activity), 1).findViewById(R.id.ll_comment)).getChildCount() == 2);
    }

    @Test
    public void editTitleAndDeleteOwnMessage() {
        Store.User me = login("Ann", "13800000001");
        Store.Album album = album(me, "Mine", 2);
        // old is posted first and so shows below draft; once draft is deleted, old becomes row 1.
        Store.Message old = post(me, album, 1, "old");
        Store.Message message = post(me, album, 4, "draft");
        ShareAlbumDetailActivity activity = feed(album, true);

        click(row(list(activity), 1).findViewById(R.id.tv_edit_title));
        EditText title = dialog().findViewById(R.id.et_dialog_input);
        assertEquals("draft", title.getText().toString());
        title.setText("final");
        click(dialog().findViewById(R.id.tv_create_btn));
        until(() -> "final".equals(message.title));
        until(() -> "final".equals(((TextView) row(list(activity), 1).findViewById(R.id.tv_message_title)).getText().toString()));

        click(row(list(activity), 1).findViewById(R.id.tv_del));
        choose("确定");
        until(() -> !server.store.messages.containsKey(message.id));
        // At least one of the deleted message's photos is no longer in the album's resource list.
        assertFalse(album.resourceIds.containsAll(message.resourceIds));
        until(() -> list(activity).getAdapter().getItemCount() == 2);
        assertEquals("old", ((TextView) row(list(activity), 1).findViewById(R.id.tv_message_title)).getText().toString());
        assertTrue(server.store.messages.containsKey(old.id));
    }

    @Test
    public void commentRulesAndEmptyAlbum() {
        Store.User me = login("Ann", "13800000001");
        Store.User gone = server.store.addUser("Gone", "13800000003");
        Store.Album album = album(me, "Mine", 2, gone);
        Store.Message message = post(gone, album, 1, "");
        comment(gone, message, null, "bye");
        // The author is marked logged off after posting, so the message and comment stay, but
        // tapping that comment only toasts instead of starting a reply.
        gone.loggedOff = true;
        ShareAlbumDetailActivity activity = feed(album, true);
        View row = row(list(activity), 1);
        assertEquals(View.GONE, row.findViewById(R.id.tv_message_title).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_del).getVisibility());

        click(((LinearLayout) row.findViewById(R.id.ll_comment)).getChildAt(0));
        assertEquals("该用户已注销", toast());
        click(row.findViewById(R.id.edit_comment));
        EditText input = activity.findViewById(R.id.et_comment_input);
        click(activity.findViewById(R.id.tv_comment_send));
        assertEquals("输入内容不能为空", toast());
        StringBuilder longText = new StringBuilder();
        // 801 characters is one over the 800 limit; the 800-character substring is accepted and
        // becomes the second comment.
        for (int i = 0; i < 801; i++) {
            longText.append('x');
        }
        input.setText(longText);
        click(activity.findViewById(R.id.tv_comment_send));
        assertEquals("评论内容限制800字以内", toast());
        input.setText(longText.substring(1));
        click(activity.findViewById(R.id.tv_comment_send));
        until(() -> message.commentIds.size() == 2);

        // once the only message is gone, the feed offers to add photos
        server.store.messages.remove(message.id);
        album.messageIds.clear();
        activity.onRefresh(null);
        until(() -> text(row(list(activity), 1), "添加照片/视频") != null);
        click(row(list(activity), 1), "添加照片/视频");
        assertNotNull(text(dialog().getWindow().getDecorView(), "照片/视频"));
    }
}
