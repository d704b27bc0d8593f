/*
 * Wraps a success flag and a list of StatusEpsModel entries; both have getters only.
 */
package com.app.donghubap.user.home.model;

import java.util.List;

public class StatusEpsResponse {
    private boolean success;
    private List<StatusEpsModel> data;

    public boolean isSuccess() {
        return success;
    }

    public List<StatusEpsModel> getData() {
        return data;
    }
}
