/*
 * Holds one genre name from ContentDetail's genres list.
 */
package com.app.donghubap.user.home.model;

public class GenreModel {
    private String name;

    public String getName() {
        return name;
    }
}
