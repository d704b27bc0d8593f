/*
 * Generic wrapper: a success flag plus a list of items of type T.
 */
package com.app.donghubap.user.home.model;

import java.util.List;

public class NewContentResponse<T> {
    public boolean success;
    public List<T> data;
}
