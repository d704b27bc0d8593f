/*
 * Drives the comment bottom sheet of VideoPlayerActivityNew under Robolectric and checks what the
 * user sees against the comment list held in ApiStub's in-memory store. openComments starts the
 * player with the given user and content, clicks the comment button and waits for the first page;
 * replies waits for the first comment's nested reply list; count reads the stored comments of one
 * content. The first test is one chain of dependent steps on content 6: post, reply twice, a
 * second BASIC user is refused, an ADMIN deletes a reply, then the author deletes the rest. The
 * second test seeds comments directly to check paging and grouping.
 */
package com.app.donghubap;

import static com.app.donghubap.DetailFilmActivityTest.row;
import static com.app.donghubap.DetailFilmActivityTest.text;
import static com.app.donghubap.DetailFilmActivityTest.user;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;


import com.app.donghubap.user.home.activity.VideoPlayerActivityNew;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import apistub.ApiStub;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerCommentsTest {

    @Before
    public void setUp() {
        TestSupport.startApi();
    }

    /** Opens the player's comment sheet as this user; returns its list once the first page is in. */
    private static RecyclerView openComments(String uid, int contentId, int expected) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivityNew.class)
                .putExtra("uid", uid).putExtra("content_id", contentId).putExtra("title", "Tes");
        // setup() takes the activity through create, start and resume before the comment button is
        // clicked to open the sheet.
        Robolectric.buildActivity(VideoPlayerActivityNew.class, i).setup().get().findViewById(R.id.btnKomentar).performClick();
        // The sheet is reached through a static field of the activity, not through the instance
        // just built.
        RecyclerView rv = VideoPlayerActivityNew.bottomSheetDialog.findViewById(R.id.rvComments);
        // Waits for exactly expected top-level items, and when any are expected also for row 0 to
        // be non-null; with 0 the row check is skipped as there is nothing to bind.
        TestSupport.waitUntil(() -> rv.getAdapter().getItemCount() == expected && (expected == 0 || row(rv, 0) != null));
        return rv;
    }

    /**
     * Waits until the first comment's nested rvReplies reports expected items, then until its last
     * item is non-null; expected must be 1 or more, since 0 would ask for index -1.
     */
    private static RecyclerView replies(RecyclerView rv, int expected) {
        TestSupport.waitUntil(() -> row(rv, 0) != null
                && ((RecyclerView) row(rv, 0).findViewById(R.id.rvReplies)).getAdapter().getItemCount() == expected);
        RecyclerView replies = row(rv, 0).findViewById(R.id.rvReplies);
        TestSupport.waitUntil(() -> row(replies, expected - 1) != null);
        return replies;
    }

    private static long count(int contentId) {
        // Locked on the store because ApiStub's request handler changes the same list while
        // holding that lock; replies are counted along with top-level comments.
        synchronized (ApiStub.store()) {
            return ApiStub.store().comments.stream().filter(c -> c.contentId == contentId).count();
        }
    }

    @Test
    public void commentReplyAndDeleteOwnOrAsAdmin() {
        // A fresh BASIC user on content 6, which is expected to start with no comments.
        RecyclerView rv = openComments(user("u-cmt-1", "BASIC"), 6, 0);
        ((EditText) VideoPlayerActivityNew.bottomSheetDialog.findViewById(R.id.etComment)).setText("Episode ini keren");
        VideoPlayerActivityNew.bottomSheetDialog.findViewById(R.id.btnSendComment).performClick();
        TestSupport.waitUntil(() -> row(rv, 0) != null && "Episode ini keren".equals(text(row(rv, 0), R.id.tvComment)));
        // The author sees the delete control on their own comment.
        assertEquals(View.VISIBLE, row(rv, 0).findViewById(R.id.tvDeleteComment).getVisibility());

        row(rv, 0).findViewById(R.id.tvReplyComment).performClick();
        ((EditText) row(rv, 0).findViewById(R.id.editTextReply)).setText("Balasan pertama");
        row(rv, 0).findViewById(R.id.imageSendReply).performClick();
        // The first reply hangs under the first top-level comment.
        View reply = row(replies(rv, 1), 0);

        // a reply from a reply row goes through ReplyAdapter and the list is refreshed
        ((EditText) reply.findViewById(R.id.editTextCommentChild)).setText("Balasan kedua");
        // ApiStub stores a reply to a reply under the top-level comment, so the first comment's
        // nested list grows from 1 to 2.
        reply.findViewById(R.id.imageSendChild).performClick();
        replies(rv, 2);
        // This toast text is the message ApiStub returns for a stored reply rather than a
        // top-level comment.
        assertEquals("Balasan berhasil dikirim", ShadowToast.getTextOfLatestToast());

        // another BASIC user may not delete: no button, and the server refuses
        RecyclerView other = openComments(user("u-cmt-2", "BASIC"), 6, 1);
        assertEquals(View.GONE, row(other, 0).findViewById(R.id.tvDeleteComment).getVisibility());
        // The delete control on a reply is clicked without checking its visibility; the server
        // refuses because the requester is neither the author nor ADMIN or OWNER.
        row(replies(other, 2), 0).findViewById(R.id.deleteCommentC).performClick();
        TestSupport.waitUntil(() -> "Anda tidak berhak menghapus komentar ini".equals(ShadowToast.getTextOfLatestToast()));
        // Still 3 stored: the comment and both replies.
        assertEquals(3, count(6));

        // ADMIN deletes someone else's reply from the menu
        View adminReply = row(replies(openComments(user("u-cmt-admin", "ADMIN"), 6, 1), 2), 0);
        // The reply's delete control is reached through its dot menu, so the popup must be visible
        // first.
        adminReply.findViewById(R.id.dotMenuC).performClick();
        TestSupport.waitUntil(() -> adminReply.findViewById(R.id.popupMenuLayoutC).getVisibility() == View.VISIBLE);
        adminReply.findViewById(R.id.deleteCommentC).performClick();
        // One reply gone leaves 2; the sheet closing after the delete is part of the awaited
        // condition.
        TestSupport.waitUntil(() -> count(6) == 2 && !VideoPlayerActivityNew.bottomSheetDialog.isShowing());

        // the author deletes their own comment with its reply
        row(rv, 0).findViewById(R.id.tvDeleteComment).performClick();
        TestSupport.waitUntil(() -> count(6) == 0 && rv.getAdapter().getItemCount() == 0);
    }

    @Test
    public void commentsArePagedWithRepliesGrouped() {
        synchronized (ApiStub.store()) {
            // Thirteen comments, i from 0 to 12, written straight into the store under its lock.
            for (int i = 0; i <= 12; i++) {
                ApiStub.Comment c = new ApiStub.Comment();
                c.id = 95000 + i;
                c.contentId = 5;
                c.userId = "u-basic";
                c.text = "Komentar " + i;
                // Comment i is i minutes old, so comment 0 is the newest and comes first.
                c.created = System.currentTimeMillis() - i * 60_000L;
                // Comment 12 replies to comment 0 (id 95000), leaving 12 top-level comments.
                c.parentId = i == 12 ? 95000 : null;
                ApiStub.store().comments.add(c);
            }
        }
        // ApiStub pages 10 top-level comments at a time, so 10 of the 12 arrive first.
        RecyclerView rv = openComments(user("u-cmt-3", "BASIC"), 5, 10);
        assertEquals("Komentar 0", text(row(rv, 0), R.id.tvComment));
        // The single reply is grouped under comment 0, not counted as a top-level row.
        assertEquals(1, replies(rv, 1).getAdapter().getItemCount());
        // Scrolling to the last loaded position is expected to bring page 2, whose remaining 2
        // top-level comments make 12.
        rv.scrollToPosition(9);
        TestSupport.waitUntil(() -> rv.getAdapter().getItemCount() == 12);
    }
}
