/*
 * One search hit from the API: title, cover, episode number, and a view count that getViews
 * returns from total_views.
 */
package com.app.donghubap.user.home.model;

public class SearchModel {
    private String title;
    private int episode_number;
    private int total_views;
    private String cover;

    public String getTitle() {
        return title;
    }

    public int getEpisodeNumber() {
        return episode_number;
    }

    public int getViews() {
        return total_views;
    }

    public String getCover() {
        return cover;
    }
}
