/*
 * Holds a status string and a deletion time string, both read-only and null until filled.
 */
package com.app.donghubap.user.home.model;

public class ChatroomDeleteStatusResponse {
    private String status;
    private String deleted_at;

    public String getStatus() {
        return status;
    }

    public String getDeleted_at() {
        return deleted_at;
    }
}
