package com.app.donghubap.user.home.model;

/**
 * A card of the completed row; episode is the latest episode number.
 */
public class ContentCompleteModel {
    private String content_id;
    private String title;
    private String cover;
    private int total_views;
    private int episode;
    private double rating;

    public String getContentId() {
        return content_id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public int getViews() {
        return total_views;
    }

    public int getEpisode() {
        return episode;
    }

    public double getRating() {
        return rating;
    }
}
