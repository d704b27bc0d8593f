/*
 * Read-only holder filled from the API. rating and total_views come back as text and must be
 * parsed before any arithmetic, while rank is already an int.
 */
package com.app.donghubap.user.home.model;

/**
 * The most viewed content. content_id, rating and total_views come as strings.
 */
public class PopulerBannerResponse {
    private String content_id;
    private String title;
    private String cover;
    private String rating;
    private int rank;
    private String total_views;

    public String getContentId() {
        return content_id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getRating() {
        return rating;
    }

    public int getRank() {
        return rank;
    }

    public String getTotalViews() {
        return total_views;
    }
}
