/*
 * Holds one info entry, an integer id and its description text, both read-only.
 */
package com.app.donghubap.user.home.model;

public class InfoResponse {
    private int id;
    private String deskripsi_info;

    public int getId() {
        return id;
    }

    public String getDeskripsi_info() {
        return deskripsi_info;
    }
}
