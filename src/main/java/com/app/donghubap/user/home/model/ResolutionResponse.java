/*
 * Wraps a success flag and a Data object with one URL string per resolution, 480 through 2160.
 * Only getters exist, so any field never filled reads as false or null.
 */
package com.app.donghubap.user.home.model;

public class ResolutionResponse {
    private boolean success;
    private Data data;

    public boolean isSuccess() {
        return success;
    }

    public Data getData() {
        return data;
    }

    public class Data {
        private String url_480;
        private String url_720;
        private String url_1080;
        private String url_1440;
        private String url_2160;

        public String getUrl480() { return url_480; }
        public String getUrl720() { return url_720; }
        public String getUrl1080() { return url_1080; }
        public String getUrl1440() { return url_1440; }
        public String getUrl2160() { return url_2160; }
    }
}
