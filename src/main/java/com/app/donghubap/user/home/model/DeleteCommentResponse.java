/*
 * Holds a success flag and a message string; the flag reads false until filled.
 */
package com.app.donghubap.user.home.model;

public class DeleteCommentResponse {
    private boolean success;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
