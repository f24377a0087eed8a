/*
 * Covers the notice flow of a shared album: the feed header counts unread notices, the notice list
 * shows who commented, and the detail screen opens the noticed message. On the detail screen the
 * first test likes, comments, replies, edits the title, previews a photo and deletes the message.
 * It then passes each finished screen's result up the chain with deliver, so the deletion reaches
 * the notice list and finally the feed. The second test opens the detail directly on a message Ann
 * did not write and checks that editing and deleting are hidden.
 */
package com.norteren.yun.albums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norteren.stubserver.Store;
import com.norteren.yun.R;
import com.norteren.yun.activity.AlbumNotifyDetailActivity;
import com.norteren.yun.activity.AlbumNotifyListActivity;
import com.norteren.yun.activity.shareAlbum.ShareAlbumDetailActivity;
import com.norteren.yun.ui.preview.PreviewActivity;

import org.junit.Test;

public class NotifyTest extends AlbumsTestBase {

    /**
     * Appends each child's text followed by '|', so one comment row gives "Bob : hello|" and an
     * empty layout gives ""; every child must be a TextView or the cast throws.
     */
    private static String texts(LinearLayout layout) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < layout.getChildCount(); i++) {
            all.append(((TextView) layout.getChildAt(i)).getText()).append('|');
        }
        return all.toString();
    }

    @Test
    public void noticesOpenTheMessageWhereLikeCommentReplyEditAndDeleteWork() {
        Store.User me = login("Ann", "13800000001");
        Store.User bob = server.store.addUser("Bob", "13800000002");
        Store.Album album = album(me, "Family", 2, bob);
        Store.Message message = post(me, album, 2, "Mine");
        message.likes.add(bob.id);
        comment(bob, message, null, "hello");
        // Of Bob's actions, only his comment on Ann's message shows up as a notice. The like set
        // straight in the store and this comment on Bob's own post do not, giving a count of 1 and
        // one list row.
        Store.Message others = post(bob, album, 1, "Bob's");
        comment(bob, others, null, "not for Ann");

        ShareAlbumDetailActivity feed = feed(album, true);
        View header = row(list(feed), 0);
        until(() -> "收到 1 条通知".equals(text(header, R.id.tv_comment_count)));
        click(header.findViewById(R.id.tv_comment_count));
        // Tapping the count hides the banner at once, before the list screen opens.
        assertEquals(View.GONE, header.findViewById(R.id.rl_notify_count).getVisibility());
        AlbumNotifyListActivity notices = next(AlbumNotifyListActivity.class);
        RecyclerView list = notices.findViewById(R.id.recycle_view_message);
        until(() -> list.getAdapter().getItemCount() == 1);
        View row = row(list, 0);
        assertEquals("Bob", text(row, R.id.tv_nickname));
        assertEquals("hello", text(row, R.id.tv_message));

        // read now: the banner stays away on the next visit
        ShareAlbumDetailActivity again = feed(album, true);
        assertEquals(View.GONE, row(list(again), 0).findViewById(R.id.rl_notify_count).getVisibility());

        click(row);
        AlbumNotifyDetailActivity detail = next(AlbumNotifyDetailActivity.class);
        RecyclerView photos = detail.findViewById(R.id.recycle_view_photo);
        until(() -> photos.getAdapter() != null && photos.getAdapter().getItemCount() == 2);
        assertEquals("Mine", text(detail, R.id.tv_message_title));
        assertTrue(text(detail, R.id.tv_author).startsWith("Ann "));
        assertEquals("Bob", text(detail, R.id.tv_like_persons));
        LinearLayout comments = detail.findViewById(R.id.ll_comment);
        assertEquals("Bob : hello|", texts(comments));

        click(detail.findViewById(R.id.iv_zan));
        until(() -> message.likes.contains(me.id));
        // Bob was already in likes, so Ann's like is listed after him.
        until(() -> "Bob、Ann".equals(text(detail, R.id.tv_like_persons)));

        // reply to Bob, then a plain comment: the comment button leaves reply mode
        EditText input = detail.findViewById(R.id.et_comment_input);
        click(comments.getChildAt(0));
        assertEquals("回复Bob:", input.getHint().toString());
        input.setText("thanks");
        click(detail.findViewById(R.id.tv_comment_send));
        until(() -> comments.getChildCount() == 2);
        click(detail.findViewById(R.id.iv_comment));
        input.setText("more photos soon");
        click(detail.findViewById(R.id.tv_comment_send));
        until(() -> message.commentIds.size() == 3);
        // commentIds keeps posting order: index 0 is Bob's hello, index 1 the reply that must
        // point at it, and index 2 the plain comment that must point at nothing.
        assertEquals(message.commentIds.get(0), server.store.comments.get(message.commentIds.get(1)).replyTo);
        assertNull(server.store.comments.get(message.commentIds.get(2)).replyTo);
        until(() -> comments.getChildCount() == 3);
        assertEquals("Bob : hello|Ann 回复 Bob : thanks|Ann : more photos soon|", texts(comments));

        // Child 2 is Ann's own plain comment; confirming the dialog it opens drops both the store
        // and the layout back to two comments.
        click(comments.getChildAt(2));
        click(dialog().findViewById(R.id.dialog_btn_sure_msg));
        until(() -> message.commentIds.size() == 2);
        until(() -> comments.getChildCount() == 2);

        click(detail.findViewById(R.id.tv_edit_title));
        ((EditText) dialog().findViewById(R.id.et_dialog_input)).setText("Edited");
        click(dialog().findViewById(R.id.tv_create_btn));
        until(() -> "Edited".equals(message.title));
        until(() -> "Edited".equals(text(detail, R.id.tv_message_title)));

        click(row(photos, 1));
        assertEquals(PreviewActivity.class.getName(), nextStarted().getComponent().getClassName());

        click(detail.findViewById(R.id.tv_del));
        choose("确定");
        until(() -> !server.store.messages.containsKey(message.id));
        assertEquals(200, shadowOf(detail).getResultCode());
        // The detail screen finished with 200, and once that result is delivered the notice list
        // finishes with 200 as well. Handing that on to the feed leaves two rows: the header and
        // Bob's remaining post.
        deliver(notices, detail);
        assertEquals(200, shadowOf(notices).getResultCode());
        deliver(feed, notices);
        until(() -> list(feed).getAdapter().getItemCount() == 2);
    }

    @Test
    public void othersMessageCannotBeEditedOrDeleted() {
        Store.User me = login("Ann", "13800000001");
        Store.User bob = server.store.addUser("Bob", "13800000002");
        Store.Album album = album(bob, "Family", 2, me);
        Store.Message message = post(bob, album, 1, "Bob's");
        AlbumNotifyDetailActivity detail = open(AlbumNotifyDetailActivity.class,
                new Intent().putExtra("albumTitle", "Family").putExtra("messageId", message.id));
        until(() -> "Bob's".equals(text(detail, R.id.tv_message_title)));
        // Bob wrote this message, so Ann sees neither delete nor edit, and with no comments on it
        // the comment area is hidden too.
        assertEquals(View.GONE, detail.findViewById(R.id.tv_del).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.tv_edit_title).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.ll_comment_layout).getVisibility());
        click(detail.findViewById(R.id.iv_comment));
        // Sending with the input left blank is refused with a toast.
        click(detail.findViewById(R.id.tv_comment_send));
        assertEquals("输入内容不能为空", toast());
    }
}
