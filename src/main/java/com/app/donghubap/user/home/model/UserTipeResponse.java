/*
 * Three read-only strings: status, user_tipe and message. With no setters, they stay null unless
 * written reflectively.
 */
package com.app.donghubap.user.home.model;

public class UserTipeResponse {
    private String status;
    private String user_tipe;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getUser_tipe() {
        return user_tipe;
    }

    public String getMessage() {
        return message;
    }
}
