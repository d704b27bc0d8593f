/*
 * Carries a status string and a list of items, each pairing an id with a chat id. Nothing here
 * sets the fields, so they stay null or 0 unless filled from outside.
 */
package com.app.donghubap.user.home.model;

import java.util.List;

public class ChatroomDeleteByIdResponse {
    private String status;
    private List<ChatDeleteItem> data;

    public String getStatus() {
        return status;
    }

    public List<ChatDeleteItem> getData() {
        return data;
    }

    public static class ChatDeleteItem {
        private int id;
        private int chatId;

        public int getId() {
            return id;
        }

        public int getChatId() {
            return chatId;
        }
    }
}
