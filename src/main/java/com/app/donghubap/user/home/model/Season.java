package com.app.donghubap.user.home.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Because this class is Serializable, every element of the Episode list must also be
 * serializable for a whole season to serialize.
 */
public class Season implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("season_number")
private int seasonNumber;

    public int getSeasonNumber() {
        return seasonNumber;
    }

    public void setSeasonNumber(int seasonNumber) {
        this.seasonNumber = seasonNumber;
    }

    public List<Episode> getEpisodes() {
        return episodes;
    }

    public void setEpisodes(List<Episode> episodes) {
        this.episodes = episodes;
    }

    @SerializedName("episodes")
private List<Episode> episodes;

    @Override
    public String toString() {
        // Used as a display label: seasonNumber 2 gives "Season 2".
        return "Season " + seasonNumber;
    }
}
