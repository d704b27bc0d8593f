/*
 * Room entity whose private fields become columns of the same names, read and written through the
 * paired getters and setters. ChatRoomDao stores instances with insertAll and returns them from
 * its queries.
 */
package com.app.donghubap.user.home.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A chat room message, kept in the chatroom_messages table. timestamp is "yyyy-MM-dd HH:mm:ss";
 * id 0 means a new row.
 */
@Entity(tableName = "chatroom_messages")
public class ChatRoomMessage {
    /**
     * With autoGenerate, inserting id 0 lets SQLite assign the next id. Inserting an existing id
     * makes insertAll's REPLACE overwrite that row.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    /**
     * Field names are stored as column names, so renaming a field changes the table and needs a
     * new database version.
     */
    private String user_id;
    private String user_name;
    private String message;
    private String image_url;
    private String timestamp;
    /**
     * Stored as a column like the other fields.
     */
    private boolean sentByUser;
    private String profil_url;
    /**
     * Passed through as stored; nothing in this class reads it.
     */
    private String user_tipe;

    public ChatRoomMessage() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isSentByUser() {
        return sentByUser;
    }

    public void setSentByUser(boolean sentByUser) {
        this.sentByUser = sentByUser;
    }

    public String getProfil_url() {
        return profil_url;
    }

    public void setProfil_url(String profil_url) {
        this.profil_url = profil_url;
    }

    public String getUser_tipe() {
        return user_tipe;
    }

    public void setUser_tipe(String user_tipe) {
        this.user_tipe = user_tipe;
    }
}
