/*
 * Pairs an episode id with a view value, both ints. The only constructor needs both, and setters
 * can change them later.
 */
package com.app.donghubap.user.home.model;

public class ViewProgress {
    private int episode_id, view;

    public ViewProgress(int episode_id, int view) {
        this.episode_id = episode_id;
        this.view = view;
    }

    public int getEpisodeId() {
        return episode_id;
    }

    public void setEpisodeId(int episode_id) {
        this.episode_id = episode_id;
    }

    public int getView() {
        return view;
    }

    public void setView(int view) {
        this.view = view;
    }
}
