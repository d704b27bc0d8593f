package com.app.donghubap.user.home.model;

import java.io.Serializable;

/**
 * One episode of a season. Serializable only (not Parcelable), so putExtra stays unambiguous.
 * progress is this user's saved position in ms and progress_percentage is -1 when nothing is saved.
 */
public class Episode implements Serializable {
    private static final long serialVersionUID = 1L;

    private int episode_id;
    private int content_id;
    private int season_number;
    private int episode_number;
    private String file_name;
    private String title;
    /**
     * "LOCK" or "UNLOCK"; unlock is the time ("yyyy-MM-dd HH:mm:ss") a locked episode opens.
     */
    private String status;
    private String unlock;
    private String time;
    private double progress;
    private int progress_percentage;

    public int getEpisodeId() {
        return episode_id;
    }

    public int getContentId() {
        return content_id;
    }

    public int getSeasonNumber() {
        return season_number;
    }

    public int getEpisodeNumber() {
        return episode_number;
    }

    public String getFileName() {
        return file_name;
    }

    public String getTitle() {
        return title;
    }

    public String getStatus() {
        return status;
    }

    public String getUnlock() {
        return unlock;
    }

    /**
     * The release time, "yyyy-MM-dd HH:mm:ss".
     */
    public String getTimestamp() {
        return time;
    }

    public double getProgress() {
        return progress;
    }

    public int getProgressPercentage() {
        return progress_percentage;
    }
}
