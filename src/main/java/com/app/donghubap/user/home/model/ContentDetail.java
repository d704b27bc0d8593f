/*
 * Read-only holder for one content's title, description, schedule text, average rating, cover and
 * genres, filled from the API.
 */
package com.app.donghubap.user.home.model;

import java.util.List;

/**
 * The detail of one content; the API sends it as a one-element array.
 */
public class ContentDetail {
    private String title;
    private String description;
    private String jadwal_tayang;
    private double average_rating;
    private String cover;
    /**
     * Each GenreModel carries only a name.
     */
    private List<GenreModel> genres;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getJadwalTayang() {
        return jadwal_tayang;
    }

    public double getAverageRating() {
        return average_rating;
    }

    public String getCover() {
        return cover;
    }

    public List<GenreModel> getGenres() {
        return genres;
    }
}
