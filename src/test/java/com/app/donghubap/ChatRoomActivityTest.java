/*
 * Robolectric tests that drive ChatRoomActivity against ApiStub's in-process store and check both
 * the list on screen and the Room cache read through AppDatabase. Each test opens a fresh
 * activity, waits through TestSupport.waitUntil for the async loads, and compares against
 * serverChats. serverChats copies and sorts the store under its lock. Database reads go through
 * onDb on a worker thread.
 */
package com.app.donghubap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.donghubap.user.home.activity.ChatRoomActivity;
import com.app.donghubap.user.home.activity.FullScreenImageActivity;
import com.app.donghubap.user.home.model.AppDatabase;
import com.app.donghubap.user.home.model.ChatRoomMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import apistub.ApiStub;

/** The chat room with its Room cache. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The session is saved before any activity opens; the send test checks that the sent message
     * carries this user id.
     */
    @Before
    public void setUp() {
        TestSupport.startApi();
        new SessionManager(app).saveSession("u-chat-1", "Citra Chat", "citra@tes.id", "");
    }

    @Test
    public void messagesLoadIntoListAndCacheAndReopenedRoomShowsCache() {
        // The expected count is taken before opening, so both waits compare against the same
        // snapshot.
        int count = serverChats().size();
        RecyclerView list = open();
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == count);
        // Waiting on the cache too makes sure the second open has something to fall back on.
        TestSupport.waitUntil(() -> cachedIds().size() == count);

        String base = System.getProperty("donghubap.api.url");
        // RetrofitInstance rebuilds its client whenever the base URL property changes, so the
        // second activity's request cannot reach the server and any rows must come from the cache.
        System.setProperty("donghubap.api.url", "http://127.0.0.1:9/");   // the call cannot answer
        try {
            RecyclerView again = open();
            TestSupport.waitUntil(() -> again.getAdapter().getItemCount() == count);
        } finally {
            // Restoring in finally keeps later tests pointed at the running API even if the wait
            // fails.
            System.setProperty("donghubap.api.url", base);
        }
    }

    @Test
    public void sentMessageAppearsAndLongPressDeletesOnlyOwnMessage() {
        RecyclerView list = open();
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() > 0);
        // Taken after the first load, so before + 1 means exactly one new row from the send.
        int before = list.getAdapter().getItemCount();
        ChatRoomActivity act = (ChatRoomActivity) list.getContext();
        ((TextView) act.findViewById(R.id.editTextMessage)).setText("Halo dari tes");
        act.findViewById(R.id.buttonSend).performClick();
        // The row must also be laid out, or the text check below would get null.
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == before + 1 && row(list, before) != null);
        assertEquals("Halo dari tes", ((TextView) row(list, before).findViewById(R.id.messageText)).getText().toString());
        // With serverChats sorted by time, the newest entry is the message just sent.
        ApiStub.Chat mine = last(serverChats());
        assertEquals("u-chat-1", mine.userId);
        TestSupport.waitUntil(() -> cachedIds().contains(mine.id));

        // The second-newest entry sits at row before - 1, the last row before the send; this test
        // expects it to survive a long press.
        ApiStub.Chat other = serverChats().get(serverChats().size() - 2);
        row(list, before - 1).performLongClick();
        // Draining the main looper runs any work the long press queued, so the unchanged count is
        // checked afterwards.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(before + 1, list.getAdapter().getItemCount());
        assertTrue(serverChats().stream().anyMatch(c -> c.id == other.id));

        row(list, before).performLongClick();
        // Deleting one's own row must shrink the list and clear it from the cache and from the
        // server.
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == before && !cachedIds().contains(mine.id));
        assertFalse(serverChats().stream().anyMatch(c -> c.id == mine.id));
    }

    @Test
    public void idsDeletedElsewhereLeaveTheCache() {
        ChatRoomMessage gone = new ChatRoomMessage();
        // This id is written only to the cache, never to the server, so only the deleted-chats
        // sync can remove it.
        gone.setId(9001);
        gone.setUser_id("u-basic");
        gone.setMessage("sudah dihapus");
        gone.setTimestamp("2024-01-01 10:00:00");
        onDb(() -> { AppDatabase.getInstance(app).chatRoomDao().insertAll(Collections.singletonList(gone)); return null; });
        // The store is changed under its own lock, the same one serverChats uses.
        synchronized (ApiStub.store()) {
            ApiStub.store().deletedChats.add(new int[]{9002, 9001});
        }
        RecyclerView list = open();
        // Requiring a non-empty cache makes sure the load really ran, instead of passing on a
        // cache that was simply emptied.
        TestSupport.waitUntil(() -> !cachedIds().isEmpty() && !cachedIds().contains(9001));
        // Equal counts show the stale cached row is not shown next to the server's messages.
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == serverChats().size());
    }

    @Test
    public void imageTapOpensFullScreenImage() {
        RecyclerView list = open();
        List<ApiStub.Chat> chats = serverChats();
        int pos = 0;
        while (chats.get(pos).imageUrl == null) pos++;
        // This copy exists because the lambdas below need an effectively final value.
        int imagePos = pos;
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == chats.size());
        // RecyclerView binds only rows in view, so the list scrolls first, or the row lookup stays
        // null.
        list.scrollToPosition(imagePos);
        TestSupport.waitUntil(() -> row(list, imagePos) != null);
        row(list, imagePos).findViewById(R.id.image_chat).performClick();
        // The click's intent is read back and then used to start FullScreenImageActivity for real.
        Intent full = shadowOf((ChatRoomActivity) list.getContext()).getNextStartedActivity();
        assertEquals(FullScreenImageActivity.class.getName(), full.getComponent().getClassName());
        assertEquals(chats.get(imagePos).imageUrl, full.getStringExtra("image_url"));
        FullScreenImageActivity image = Robolectric.buildActivity(FullScreenImageActivity.class, full).setup().get();
        assertEquals(View.VISIBLE, image.findViewById(R.id.fullScreenImageView).getVisibility());
    }

    private RecyclerView open() {
        // setup() takes the activity through create, start and resume, so its loads start before
        // the list is returned.
        return Robolectric.buildActivity(ChatRoomActivity.class).setup().get().findViewById(R.id.recyclerViewChat);
    }

    private static View row(RecyclerView list, int position) {
        // This returns null for a position that is not laid out yet; callers wait until it is
        // non-null.
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
        return h == null ? null : h.itemView;
    }

    /** The server's messages in the order the app gets them. */
    private static List<ApiStub.Chat> serverChats() {
        synchronized (ApiStub.store()) {
            List<ApiStub.Chat> chats = new ArrayList<>(ApiStub.store().chats);
            // Sorts by time, then id on equal times, so two messages at time 5 with ids 3 and 7
            // come out as 3 then 7.
            chats.sort((a, b) -> a.time != b.time ? Long.compare(a.time, b.time) : Integer.compare(a.id, b.id));
            return chats;
        }
    }

    private static ApiStub.Chat last(List<ApiStub.Chat> chats) {
        return chats.get(chats.size() - 1);
    }

    private List<Integer> cachedIds() {
        // Room is read off the main thread through onDb.
        return onDb(() -> AppDatabase.getInstance(app).chatRoomDao().getAllChatIds());
    }

    /** Room refuses the main thread. */
    private static <T> T onDb(Callable<T> work) {
        try {
            FutureTask<T> task = new FutureTask<>(work);
            new Thread(task).start();
            // get blocks until the worker thread ends; any failure becomes an AssertionError so
            // the test fails at this point.
            return task.get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
