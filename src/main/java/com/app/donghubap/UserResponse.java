/*
 * Response wrapper holding a status string and a User payload.
 */
package com.app.donghubap;

public class UserResponse {
    private String status;
    private User data;
    public String getStatus() {
        return status;
    }
    public User getData() {
        return data;
    }
}
