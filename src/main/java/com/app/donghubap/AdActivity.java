/*
 * Shows an ad page in a WebView during a five-second countdown, then reveals a skip button that
 * leads to the video player. onCreate copies the user, episode and stream-URL extras from the
 * launching intent into fields. A tap on skip asks the server for fresh streaming URLs in
 * goToVideoPlayer. On a successful response the player gets the server's 480 and 720 URLs; on an
 * error or an empty body, fallbackToPlayer forwards the URLs that came with the intent instead.
 * Both paths pass the same remaining extras and then finish this activity.
 */
package com.app.donghubap;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.app.donghubap.user.home.activity.VideoPlayerActivityNew;
import com.app.donghubap.user.home.model.Episode;
import com.app.donghubap.user.home.model.StreamingResponse;
import com.app.donghubap.util.ApiService;
import com.app.donghubap.util.RetrofitInstance;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class AdActivity extends Activity {

    /**
     * Countdown length in milliseconds; with INTERVAL at 1000 the label is refreshed about once a
     * second until onFinish.
     */
    private static final int TOTAL_TIME = 5000; // 5 detik
    private static final int INTERVAL = 1000;   // 1 detik

    private CountDownTimer countDownTimer;
    private TextView tvCountdown;
    private TextView btnSkipAd;
    /**
     * selectedEpisode and episodeList are only read here for logging; otherwise they are passed on
     * unchanged to the player.
     */
    private Episode selectedEpisode;
    private ArrayList<Episode> episodeList;

    private String email, name, userId, subscriptionType;
    /**
     * episodeId and currentEpisodeIndex default to -1 when their extras are missing; the other
     * ints default to 0.
     */
    private int seasonNumber, episodeNumber, episodeId, currentEpisodeIndex, progressVideo, contentId;

    /**
     * Stream URLs received with the intent; only fallbackToPlayer forwards them.
     */
    private String url480, url720, url1080, url1440, url2160;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);

        WebView webView = findViewById(R.id.webview_ad);
        tvCountdown = findViewById(R.id.tvCountdown);
        btnSkipAd = findViewById(R.id.btnSkipAd);

        // Clearing the cache, history and every cookie before loading means each ad load starts
        // without stored state from earlier visits; flush writes the cookie removal to storage.
        webView.clearCache(true);
        webView.clearHistory();

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookies(null);
        cookieManager.flush();

        WebSettings webSettings = webView.getSettings();
        // The ad page is loaded with JavaScript and DOM storage turned on.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();

                if (url.startsWith("https")) {
                    return false;
                }

                // URL non-https dibuka sebagai deep link di aplikasi lain
                try {
                    // The intent is limited to browsable targets. Component and selector are
                    // cleared, so the handler is resolved only from the action, category and data.
                    // NEW_TASK starts the handler in its own task.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    Log.e("WebView", "Gagal membuka deep link: " + url, e);
                }

                return true;
            }
        });

        // The page load starts before the extras are read, and the countdown below runs whether or
        // not the page loads.
        webView.loadUrl("https://elegantimpose.com/YOUR_AD_ZONE?key=YOUR_AD_KEY");

        // Ambil data dari intent
        Intent intent = getIntent();
        // When an extra is absent, its string field stays null and its int field takes the default
        // given here.
        if (intent != null) {
            userId = intent.getStringExtra("uid");
            name = intent.getStringExtra("name");
            email = intent.getStringExtra("email");
            subscriptionType = intent.getStringExtra("subscription_type");

            episodeId = intent.getIntExtra("episode_id", -1);
            currentEpisodeIndex = intent.getIntExtra("current_episode_index", -1);
            episodeNumber = intent.getIntExtra("episode_number", 0);
            seasonNumber = intent.getIntExtra("season_number", 0);
            contentId = intent.getIntExtra("content_id", 0);
            progressVideo = intent.getIntExtra("progress", 0);

            title = intent.getStringExtra("title");
            url480 = intent.getStringExtra("url_480");
            url720 = intent.getStringExtra("url_720");
            url1080 = intent.getStringExtra("url_1080");
            url1440 = intent.getStringExtra("url_1440");
            url2160 = intent.getStringExtra("url_2160");

            // getSerializableExtra returns null for a missing key, which leaves the list null; the
            // logging below reports that case.
            episodeList = (ArrayList<Episode>) intent.getSerializableExtra("episode_list");
            selectedEpisode = (Episode) intent.getSerializableExtra("selected_episode");
        }

        // Logging untuk debug
        if (episodeList != null) {
            Log.d("AdActivity", "Episode List Size: " + episodeList.size());
        } else {
            Log.d("AdActivity", "Episode List is NULL");
        }

        if (selectedEpisode != null) {
            Log.d("AdActivity", "Selected Episode Title: " + selectedEpisode.getTitle());
        } else {
            Log.d("AdActivity", "Selected Episode is NULL");
        }


        // Mulai countdown
        countDownTimer = new CountDownTimer(TOTAL_TIME, INTERVAL) {
            public void onTick(long millisUntilFinished) {
                // The whole seconds left come from integer division; for example, 3400 ms left
                // shows "Tunggu iklan 3".
                tvCountdown.setText("Tunggu iklan " + millisUntilFinished / 1000);
            }

            public void onFinish() {
                tvCountdown.setText("0");
                btnSkipAd.setVisibility(View.VISIBLE);
                tvCountdown.setVisibility(View.GONE);
            }
        }.start();

        btnSkipAd.setOnClickListener(v -> {
            // The button is disabled before the request so that a second tap cannot send another
            // call and open a second player while the first call is pending.
            btnSkipAd.setEnabled(false);
            goToVideoPlayer();
        });

    }

    /**
     * The request is enqueued asynchronously, and Retrofit on Android delivers its callbacks on
     * the main thread, so starting activities there is allowed.
     */
    private void goToVideoPlayer() {
        Retrofit retrofit = RetrofitInstance.getRetrofitInstance();
        ApiService apiService = retrofit.create(ApiService.class);

        // The lookup is keyed by content, season, episode and user id, which are the same values
        // read from the intent in onCreate.
        Call<StreamingResponse> call = apiService.getStreamingUrl1(contentId, seasonNumber, episodeNumber, userId);
        call.enqueue(new Callback<StreamingResponse>() {
            @Override
            public void onResponse(Call<StreamingResponse> call, Response<StreamingResponse> response) {
                // Only a successful HTTP status with a non-null body is used; anything else falls
                // back to the URLs from the original intent.
                if (response.isSuccessful() && response.body() != null) {
                    StreamingResponse streamingResponse = response.body();

                    Log.d("AdActivity", "Streaming URL sukses diambil dari server.");

                    Intent intent = new Intent(AdActivity.this, VideoPlayerActivityNew.class);
                    intent.putExtra("uid", userId);
                    intent.putExtra("name", name);
                    intent.putExtra("email", email);
                    intent.putExtra("subscription_type", subscriptionType);
                    intent.putExtra("episode_id", episodeId);
                    intent.putExtra("current_episode_index", currentEpisodeIndex);
                    intent.putExtra("content_id", contentId);

                    // Kirim langsung dari objek
                    intent.putExtra("url_480", streamingResponse.getUrl_480());
                    intent.putExtra("url_720", streamingResponse.getUrl_720());

                    intent.putExtra("title", title);
                    intent.putExtra("season_number", seasonNumber);
                    intent.putExtra("episode_number", episodeNumber);
                    intent.putExtra("progress", progressVideo);
                    intent.putExtra("episode_list", episodeList);
                    intent.putExtra("selected_episode", selectedEpisode);

                    // finish() after startActivity removes the ad screen, so going back from the
                    // player does not return here.
                    startActivity(intent);
                    finish();
                } else {
                    Log.e("AdActivity", "Response kosong, fallback ke intent lama.");
                    fallbackToPlayer();
                }
            }

            @Override
            public void onFailure(Call<StreamingResponse> call, Throwable t) {
                Log.e("AdActivity", "Gagal ambil streaming URL: " + t.getMessage());
                fallbackToPlayer();
            }
        });
    }

    /**
     * Builds the same extras as the success path, but the stream URLs are the five values that
     * arrived with the original intent.
     */
    private void fallbackToPlayer() {
        Intent intent = new Intent(this, VideoPlayerActivityNew.class);
        intent.putExtra("uid", userId);
        intent.putExtra("name", name);
        intent.putExtra("email", email);
        intent.putExtra("subscription_type", subscriptionType);
        intent.putExtra("episode_id", episodeId);
        intent.putExtra("current_episode_index", currentEpisodeIndex);
        intent.putExtra("content_id", contentId);

        intent.putExtra("url_480", url480);
        intent.putExtra("url_720", url720);
        intent.putExtra("url_1080", url1080);
        intent.putExtra("url_1440", url1440);
        intent.putExtra("url_2160", url2160);

        intent.putExtra("title", title);
        intent.putExtra("season_number", seasonNumber);
        intent.putExtra("episode_number", episodeNumber);
        intent.putExtra("progress", progressVideo);
        intent.putExtra("episode_list", episodeList);
        intent.putExtra("selected_episode", selectedEpisode);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops onTick and onFinish from updating views after the activity is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
