/*
 * A response whose only field is the boolean status.
 */
package com.app.donghubap.user.home.model;

public class ResponseViewModel {
    private boolean status;

    public boolean isStatus() {
        return status;
    }
}
