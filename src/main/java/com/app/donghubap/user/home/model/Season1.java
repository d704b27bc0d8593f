package com.app.donghubap.user.home.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Because this class is Serializable, every element of the EpisodeAll list must also be
 * serializable for a whole season to serialize.
 */
public class Season1 implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("season_number")
private int seasonNumber;

    public int getSeasonNumber() {
        return seasonNumber;
    }

    public void setSeasonNumber(int seasonNumber) {
        this.seasonNumber = seasonNumber;
    }

    public List<EpisodeAll> getEpisodes() {
        return episodes;
    }

    public void setEpisodes(List<EpisodeAll> episodes) {
        this.episodes = episodes;
    }

    @SerializedName("episodes")
private List<EpisodeAll> episodes;

    @Override
    public String toString() {
        // Used as a display label: seasonNumber 2 gives "Season 2".
        return "Season " + seasonNumber;
    }
}
