package com.app.donghubap.user.home.model;

/**
 * The last-watched episode of a content; progress and duration are in ms, all 0 when none.
 */
public class VideoData {
    private int season_number;
    private int episode_number;
    private int progress;
    private int duration;

    public int getSeason_number() {
        return season_number;
    }

    public int getEpisode_number() {
        return episode_number;
    }

    public int getProgress() {
        return progress;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * Watched share in percent (0..100), 0 when the duration is unknown.
     */
    public int calculateProgressPercentage() {
        return duration > 0 ? (int) ((long) progress * 100 / duration) : 0;
    }
}
