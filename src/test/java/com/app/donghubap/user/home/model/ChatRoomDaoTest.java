/*
 * Builds the Room AppDatabase named chatroom_db with main-thread queries allowed, so the DAO can
 * be called directly in the test, and checks ChatRoomDao: replace on a repeated id, order by
 * timestamp both ways, and deletion by a list of ids.
 */
package com.app.donghubap.user.home.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.room.Room;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatRoomDaoTest {

    @Test
    public void keepsMessagesInTimestampOrderAndDeletesByIds() {
        AppDatabase db = Room.databaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase.class, "chatroom_db")
                .allowMainThreadQueries()
                .build();
        ChatRoomDao dao = db.chatRoomDao();

        // Inserted out of timestamp order; the message with id 0 is "c".
        dao.insertAll(Arrays.asList(message(7, "2024-05-02 10:00:00", "b"),
                message(3, "2024-05-01 09:30:00", "a"), message(0, "2024-05-03 08:00:00", "c")));
        // Same id again: the row is replaced, not duplicated.
        dao.insertAll(Arrays.asList(message(7, "2024-05-02 10:00:00", "b2")));

        // getAllMessages runs oldest first and getRecentMessages newest first; these timestamp
        // strings sort by text the same way as by time.
        assertEquals(Arrays.asList("a", "b2", "c"), texts(dao.getAllMessages()));
        assertEquals(Arrays.asList("c", "b2", "a"), texts(dao.getRecentMessages()));
        // The message inserted with id 0 comes back as id 8: 0 is treated as unset and the next id
        // after the largest, 7, is given.
        ChatRoomMessage newest = dao.getAllMessages().get(2);
        assertEquals(8, newest.getId());
        assertEquals("u-data-1", newest.getUser_id());

        // Deleting ids 3 and 8 leaves only 7.
        dao.deleteChatByIds(Arrays.asList(3, 8));
        assertEquals(Arrays.asList(7), dao.getAllChatIds());
        // A missing id gives null rather than an exception.
        assertNull(dao.getMessageById(3));
        db.close();
    }

    private static ChatRoomMessage message(int id, String timestamp, String text) {
        ChatRoomMessage m = new ChatRoomMessage();
        m.setId(id);
        m.setUser_id("u-data-1");
        m.setTimestamp(timestamp);
        m.setMessage(text);
        m.setSentByUser(true);
        return m;
    }

    private static List<String> texts(List<ChatRoomMessage> messages) {
        List<String> out = new ArrayList<>();
        for (ChatRoomMessage m : messages) {
            out.add(m.getMessage());
        }
        return out;
    }
}
