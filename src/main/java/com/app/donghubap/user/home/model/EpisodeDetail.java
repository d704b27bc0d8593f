/*
 * Holds one episode's details: title, description and schedule text, ids and numbers, view and
 * like counters, lock strings, progress, status, and a stream URL for each of five quality levels.
 * Every field except total_views is set only by the constructor and never changes. total_views
 * starts at 0 and can be updated later through its setter.
 */
package com.app.donghubap.user.home.model;

public class EpisodeDetail {
    private String url_480;
    private String cover;
    private String title;
    private String description;
    private String jadwal_tayang;
    private int episode_id;
    private int content_id;
    private int season_number;
    private int episode_number;
    private String file_name;
    private int view;
    /**
     * Not taken by the constructor, so it stays 0 until setTotal_views is called; it is kept apart
     * from view, which the constructor fills.
     */
    private int total_views;
    private String url_720;
    private String url_1080;
    private String url_1440;
    private String url_2160;
    private int like_content;
    private int unlike_content;
    private String lock;
    private String unlock;
    private String time;
    private int progress;
    private String status;

    /**
     * Parameters do not follow field order: time sits between file_name and view, so a call must
     * follow this list exactly. Runs of same-typed parameters, such as the four int ids and
     * numbers or the String URLs, let a swapped pair compile and silently mix values.
     */
    public EpisodeDetail(String url_480, String cover, String title, String description, String jadwal_tayang,
                         int episode_id, int content_id, int season_number, int episode_number,
                         String file_name, String time, int view, String url_720, String url_1080,
                         String url_1440, String url_2160, int like_content, int unlike_content,
                         String lock, String unlock, int progress, String status  ) {
        this.url_480 = url_480;
        this.cover = cover;
        this.title = title;
        this.description = description;
        this.jadwal_tayang = jadwal_tayang;
        this.episode_id = episode_id;
        this.content_id = content_id;
        this.season_number = season_number;
        this.episode_number = episode_number;
        this.file_name = file_name;
        this.time = time;
        this.view = view;
        this.url_720 = url_720;
        this.url_1080 = url_1080;
        this.url_1440 = url_1440;
        this.url_2160 = url_2160;
        this.like_content = like_content;
        this.unlike_content = unlike_content;
        this.lock = lock;
        this.unlock = unlock;
        this.progress = progress;
        this.status = status;
    }

    public int getTotal_views() {
        return total_views;
    }

    public void setTotal_views(int total_views) {
        this.total_views = total_views;
    }

    public String getTime() {
        return time;
    }

    public String getCover() { return cover; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public String getJadwal_tayang() {
        return jadwal_tayang;
    }
    public int getEpisode_id() { return episode_id; }
    public int getContent_id() { return content_id; }
    public int getSeason_number() { return season_number; }
    public int getEpisode_number() { return episode_number; }
    public String getFile_name() { return file_name; }
    public int getView() { return view; }
    public String getUrl_480() { return url_480; }
    public String getUrl_720() { return url_720; }
    public String getUrl_1080() { return url_1080; }
    public String getUrl_1440() { return url_1440; }
    public String getUrl_2160() { return url_2160; }
    public int getLike_content() { return like_content; }
    public int getUnlike_content() { return unlike_content; }
    public String getLock() {
        return lock;
    }
    public String getUnlock() {
        return unlock;
    }
    public int getProgress() {
        return progress;
    }
    public String getStatus() {
        return status;
    }
}
