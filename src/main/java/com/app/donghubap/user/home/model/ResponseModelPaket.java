/*
 * Wraps a success flag and a list of PaketLanggananModel entries; the list is null until filled.
 */
package com.app.donghubap.user.home.model;

import java.util.List;

public class ResponseModelPaket {
    private boolean success;
    private List<PaketLanggananModel> data;

    public boolean isSuccess() {
        return success;
    }

    public List<PaketLanggananModel> getData() {
        return data;
    }
}
