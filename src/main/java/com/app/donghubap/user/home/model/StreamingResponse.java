/*
 * Holds one stream URL per resolution plus a chosen videoUrl, which falls back to the 480p URL.
 * setUrl_480 fills videoUrl only while it is still null, and getVideoUrl returns url_480 whenever
 * videoUrl is null.
 */
package com.app.donghubap.user.home.model;

import com.google.gson.annotations.SerializedName;

public class StreamingResponse {
    private String videoUrl;
    @SerializedName("url_480")
    private String url_480;
    @SerializedName("url_720")
    private String url_720;
    @SerializedName("url_1080")
    private String url_1080;
    @SerializedName("url_1440")
    private String url_1440;
    @SerializedName("url_2160")
    private String url_2160;

    public String getUrl_480() {
        return url_480;
    }

    public void setUrl_480(String url_480) {
        this.url_480 = url_480;
        // The first value wins: after setVideoUrl("a"), setUrl_480("b") leaves videoUrl at "a"; if
        // setUrl_480("b") runs first, videoUrl becomes "b".
        if (videoUrl == null) {
            videoUrl = url_480;
        }
    }

    public String getUrl_720() {
        return url_720;
    }

    public void setUrl_720(String url_720) {
        this.url_720 = url_720;
    }

    public String getUrl_1080() {
        return url_1080;
    }

    public void setUrl_1080(String url_1080) {
        this.url_1080 = url_1080;
    }

    public String getUrl_1440() {
        return url_1440;
    }

    public void setUrl_1440(String url_1440) {
        this.url_1440 = url_1440;
    }

    public String getUrl_2160() {
        return url_2160;
    }

    public void setUrl_2160(String url_2160) {
        this.url_2160 = url_2160;
    }


    public String getVideoUrl() {
        // The fallback covers fields filled without a call to setUrl_480, as happens when Gson
        // writes fields directly.
        return videoUrl != null ? videoUrl : url_480; // default ke 480p
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
