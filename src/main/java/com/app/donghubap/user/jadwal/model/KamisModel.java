package com.app.donghubap.user.jadwal.model;

/**
 * A content of the Thursday schedule; status is aktif, tayang, menunggu or terlambat.
 */
public class KamisModel {
    private String content_id;
    private String title;
    private String cover;
    private int total_views;
    private int episode;
    private double rating;
    private String status;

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

    public String getStatus() {
        return status;
    }
}
