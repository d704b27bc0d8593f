package com.app.donghubap.user.home.model;

/**
 * A content card (latest episode, search result; home rows and schedules extend it); status is aktif, tayang, menunggu or terlambat and
 * episode_time is "yyyy-MM-dd HH:mm:ss".
 */
public class ContentView {
    private String content_id;
    private String title;
    private String cover;
    private int total_views;
    private int episode;
    private double rating;
    private String status;
    private String episode_time;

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

    public String getEpisodeTime() {
        return episode_time;
    }
}
