/*
 * Mirrors ResolutionResponse, adding a title and an episode number, which is kept as a string.
 * Only getters exist, so any field never filled reads as false or null.
 */
package com.app.donghubap.user.home.model;

public class ResolutionResponseDownload {
    private boolean success;
    private Data data;

    public boolean isSuccess() {
        return success;
    }

    public Data getData() {
        return data;
    }

    /**
     * Data is a non-static inner class, so each instance holds a reference to its enclosing
     * response.
     */
    public class Data {
        private String title;
        private String episode_number;

        private String url_480;
        private String url_720;
        private String url_1080;
        private String url_1440;
        private String url_2160;

        // Getter
        public String getTitle() { return title; }
        public String getEpisodeNumber() { return episode_number; }

        public String getUrl480() { return url_480; }
        public String getUrl720() { return url_720; }
        public String getUrl1080() { return url_1080; }
        public String getUrl1440() { return url_1440; }
        public String getUrl2160() { return url_2160; }
    }
}
