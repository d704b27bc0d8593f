package com.app.donghubap.user.home.model;

/**
 * A genre with the ids of its contents as a comma-separated list, e.g. "1,3,5".
 */
public class ContentGenre {
    private String genre_name;
    private String content_ids;

    public String getGenre_name() {
        return genre_name;
    }

    public String getContent_ids() {
        return content_ids;
    }
}
