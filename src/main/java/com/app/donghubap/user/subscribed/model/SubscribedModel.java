package com.app.donghubap.user.subscribed.model;

/**
 * Reply of the favourite calls: success and message for add/delete, status (already a favourite)
 * for the status check.
 */
public class SubscribedModel {
    private boolean success;
    private String message;
    private boolean status;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public boolean isStatus() {
        return status;
    }
}
