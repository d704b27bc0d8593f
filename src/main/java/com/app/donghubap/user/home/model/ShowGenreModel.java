/*
 * Mutable bean for one content entry: an id, a cover, a title, two episode counts, the
 * jadwal_tayang string, total views and a rating, each with a getter and setter. Nothing links the
 * fields; episode_count and total_episode are stored and updated independently.
 */
package com.app.donghubap.user.home.model;

public class ShowGenreModel {
    private int content_id;
    private String cover;
    private String title;
    private int episode_count;
    private String jadwal_tayang;
    private int total_episode;
    private int total_views;
    private double rating;

    /**
     * The rating is a double, so a value such as 4.5 keeps its fraction, unlike the int counts.
     */
    public double getRating() {
        return rating;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    public int getContent_id() {
        return content_id;
    }
    public void setContent_id(int content_id) {
        this.content_id = content_id;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getEpisode_count() {
        return episode_count;
    }

    public void setEpisode_count(int episode_count) {
        this.episode_count = episode_count;
    }

    public String getJadwal_tayang() {
        return jadwal_tayang;
    }

    public void setJadwal_tayang(String jadwal_tayang) {
        this.jadwal_tayang = jadwal_tayang;
    }

    public int getTotal_episode() {
        return total_episode;
    }

    public void setTotal_episode(int total_episode) {
        this.total_episode = total_episode;
    }

    /**
     * getView and setView are the only accessors for total_views, despite the different name.
     */
    public int getView() {
        return total_views;
    }

    public void setView(int view) {
        this.total_views = view;
    }
}
