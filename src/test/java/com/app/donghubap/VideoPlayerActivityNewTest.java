/*
 * Covers the player and ad screens reached from the detail page's episode list, reusing
 * DetailFilmActivityTest's helpers to create a user of a given type, open a detail page and read
 * list rows. tapEpisode opens a content's detail page for a uid, waits for the chosen episode row,
 * taps it and returns the intent that was started. Each test then builds the target activity from
 * that intent. Expected URLs are built from base, the URL returned by startApi, so they follow the
 * port chosen for the run.
 */
package com.app.donghubap;

import static com.app.donghubap.DetailFilmActivityTest.nextStarted;
import static com.app.donghubap.DetailFilmActivityTest.openDetail;
import static com.app.donghubap.DetailFilmActivityTest.row;
import static com.app.donghubap.DetailFilmActivityTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;


import com.app.donghubap.user.home.activity.VideoPlayerActivityNew;
import com.app.donghubap.user.home.activity.detailFilmActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;

import apistub.ApiStub;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityNewTest {
    /**
     * The string startApi returns; the concatenations below assume it ends with a slash.
     */
    private String base;

    @Before
    public void setUp() {
        base = TestSupport.startApi();
    }

    /** Taps an episode row on the detail page; returns the intent the app starts. */
    private Intent tapEpisode(String uid, int contentId, int position) {
        detailFilmActivity d = openDetail(uid, contentId);
        RecyclerView eps = d.findViewById(R.id.rvEpisodesFragment);
        TestSupport.waitUntil(() -> row(eps, position) != null);
        row(eps, position).performClick();
        return nextStarted(d);
    }

    @Test
    public void playsBestUrlFromPositionSavesProgressAndSwitchesEpisodes() {
        String uid = user("u-player-1", "PREMIUM");
        Intent intent = tapEpisode(uid, 3, 1);
        assertEquals(VideoPlayerActivityNew.class.getName(), intent.getComponent().getClassName());
        ActivityController<VideoPlayerActivityNew> c =
                Robolectric.buildActivity(VideoPlayerActivityNew.class, intent.putExtra("progress", 65000)).setup();
        VideoPlayerActivityNew p = c.get();
        VideoView videoView = p.findViewById(R.id.videoView);
        ShadowVideoView video = shadowOf(videoView);
        // For this PREMIUM user the player picks the 2160 URL of episode 302.
        assertEquals(base + "video/302_2160.mp4", video.getVideoURIString());
        assertEquals(65000, videoView.getCurrentPosition());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        // The duration is set on the shadow so that the pause saves progress together with a
        // length.
        video.setDuration(1_300_000);
        // Pausing the activity saves progress, which the stub keys as uid|episode id.
        c.pause();
        TestSupport.waitUntil(() -> ApiStub.store().progress.containsKey("u-player-1|302"));

        // detail's continue watching reads it (header views are looked up before any row exists)
        detailFilmActivity d = openDetail(uid, 3);
        TextView episode = d.findViewById(R.id.tvEpisodeNumber);
        TextView position = d.findViewById(R.id.id_progress);
        TextView duration = d.findViewById(R.id.id_duration);
        ProgressBar bar = d.findViewById(R.id.progressBar1);
        // The header views are looked up before any row exists, and this check waits until the
        // header is filled.
        TestSupport.waitUntil(() -> "Episode 2".equals(episode.getText().toString()));
        // 65000 ms shows as 01.05 and 1,300,000 ms as 21.40 (minutes.seconds); 65000 / 1300000 is
        // 5 percent, which is the bar's value.
        assertEquals("01.05", position.getText().toString());
        assertEquals("21.40", duration.getText().toString());
        assertEquals(5, bar.getProgress());

        // the season's episodes; a tap switches to episode 1
        c.resume();
        RecyclerView list = p.findViewById(R.id.rvEpisodeList);
        TestSupport.waitUntil(() -> row(list, 0) != null);
        assertEquals(3, list.getAdapter().getItemCount());
        row(list, 0).performClick();
        Intent next = nextStarted(p);
        // Row 0 starts the player for episode 301, at index 0 and with that episode's own 1080
        // URL.
        assertEquals(301, next.getIntExtra("episode_id", 0));
        assertEquals(0, next.getIntExtra("current_episode_index", -1));
        assertEquals(base + "video/301_1080.mp4", next.getStringExtra("url_1080"));
    }

    @Test
    public void adSkipOpensPlayerWithServerUrlsOrFallsBack() {
        Intent adIntent = tapEpisode(user("u-player-2", "BASIC"), 3, 0);
        assertEquals(AdActivity.class.getName(), adIntent.getComponent().getClassName());
        AdActivity ad = Robolectric.buildActivity(AdActivity.class, adIntent).setup().get();
        View skip = ad.findViewById(R.id.btnSkipAd);
        // The skip button starts out hidden.
        assertNotEquals(View.VISIBLE, skip.getVisibility());
        // Six seconds on Robolectric's clock make the skip button appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.VISIBLE, skip.getVisibility());
        skip.performClick();
        Intent player = nextStarted(ad);
        assertEquals(VideoPlayerActivityNew.class.getName(), player.getComponent().getClassName());
        // After the skip, the player gets URLs from the server, here the 720 one for episode 301.
        assertEquals(base + "video/301_720.mp4", player.getStringExtra("url_720"));
        assertTrue(ad.isFinishing());

        // an unknown episode: the call fails and the player gets the ad's own extras
        AdActivity ad2 = Robolectric.buildActivity(AdActivity.class, adIntent.putExtra("episode_number", 99)).setup().get();
        ad2.findViewById(R.id.btnSkipAd).performClick();
        Intent fallback = nextStarted(ad2);
        assertEquals(VideoPlayerActivityNew.class.getName(), fallback.getComponent().getClassName());
        // No URL extra: the fallback forwards the ad intent's extras, which carry episode id 301
        // but no URLs.
        assertNull(fallback.getStringExtra("url_720"));
        assertEquals(301, fallback.getIntExtra("episode_id", 0));
    }
}
