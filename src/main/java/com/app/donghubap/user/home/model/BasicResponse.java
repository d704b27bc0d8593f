package com.app.donghubap.user.home.model;

/**
 * Status and message strings with getters only.
 */
public class BasicResponse {
    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
