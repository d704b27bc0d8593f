/*
 * Room DAO for the chatroom_messages table: bulk insert, whole-table and by-id reads, and deletes
 * by id, by id list or all rows.
 */
package com.app.donghubap.user.home.model;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

/**
 * Local cache of the chat room. Implemented by ChatRoomDao_Impl.
 */
@Dao
public interface ChatRoomDao {
    /**
     * A message whose id already exists overwrites that row instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<ChatRoomMessage> chatRoomMessages);

    /**
     * Timestamps in "yyyy-MM-dd HH:mm:ss" sort as text in time order, so this returns oldest
     * first.
     */
    @Query("SELECT * FROM chatroom_messages ORDER BY timestamp ASC")
    List<ChatRoomMessage> getAllMessages();

    /**
     * Room returns null when no row has this id.
     */
    @Query("SELECT * FROM chatroom_messages WHERE id = :id LIMIT 1")
    ChatRoomMessage getMessageById(int id);

    /**
     * The ten newest messages, newest first.
     */
    @Query("SELECT * FROM chatroom_messages ORDER BY timestamp DESC LIMIT 10")
    List<ChatRoomMessage> getRecentMessages();

    @Query("SELECT id FROM chatroom_messages")
    List<Integer> getAllChatIds();

    @Query("DELETE FROM chatroom_messages WHERE id = :chatId")
    void deleteById(int chatId);

    @Query("DELETE FROM chatroom_messages")
    void deleteAllMessages();

    /**
     * Deletes every row whose id is in the list; an empty list deletes nothing.
     */
    @Query("DELETE FROM chatroom_messages WHERE id IN (:chatIds)")
    void deleteChatByIds(List<Integer> chatIds);
}
