/*
 * Pairs a user id with an episode id, both as strings, set once in the constructor and only read
 * afterwards.
 */
package com.app.donghubap.user.home.model;

public class EpisodeDetailRequest {
    private String user_id;
    private String episode_id;

    public EpisodeDetailRequest(String user_id, String episode_id) {
        this.user_id = user_id;
        this.episode_id = episode_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getEpisode_id() {
        return episode_id;
    }
}
