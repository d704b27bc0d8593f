/*
 * Wraps a status string and a list of Episode objects, both read-only here.
 */
package com.app.donghubap.user.home.model;

import java.util.List;

public class EpisodeResponseNew {
    private String status;
    private List<Episode> data;

    public String getStatus() {
        return status;
    }

    public List<Episode> getData() {
        return data;
    }
}
