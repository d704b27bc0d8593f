/*
 * Reads episode data and up to five quality URLs from the launching intent, then starts the best
 * quality at the passed progress. A spinner offers the other qualities and switches streams at the
 * current position. The season's episodes are filtered from a passed list into a grid, with the
 * playing one marked. saveProgress posts a JSON body to the API, and onPause stores the position
 * so onResume can seek back. The comment sheet lives in a static field; each tap creates a new
 * one, and onDestroy dismisses and clears it.
 */
package com.app.donghubap.user.home.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.MediaController;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.donghubap.R;
import com.app.donghubap.user.home.adapter.CommentAdapter;
import com.app.donghubap.user.home.adapter.EpisodeDetailAdapter;
import com.app.donghubap.user.home.model.BasicResponse;
import com.app.donghubap.user.home.model.Episode;
import com.app.donghubap.util.ApiService;
import com.app.donghubap.util.RetrofitInstance;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Plays one episode from the URLs its caller sends, lists the season's episodes and hosts the
 * comments in a bottom sheet. The position is saved as watch progress on pause and at the end.
 */
public class VideoPlayerActivityNew extends AppCompatActivity {
    /**
     * Public and static, so it outlives this instance unless onDestroy clears it; each time the
     * comments open, a new dialog replaces it.
     */
    public static BottomSheetDialog bottomSheetDialog;

    private VideoView videoView;
    private CommentAdapter commentAdapter;
    /**
     * Maps a label to its URL, for example 1080p to its stream; the LinkedHashMap keeps the
     * highest-first order it was filled in, which both the first pick and the spinner rely on.
     */
    private final Map<String, String> qualities = new LinkedHashMap<>();
    private String user_id, currentUrl;
    /**
     * resumePosition holds the last positive playback position captured by onPause; 0 means there
     * is nothing to resume.
     */
    private int contentId, episodeId, seasonNumber, episodeNumber, resumePosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);

        Intent intent = getIntent();
        user_id = intent.getStringExtra("uid");
        String name = intent.getStringExtra("name");
        String email = intent.getStringExtra("email");
        // Missing extras fall back to -1 for the episode id and 0 for the rest, so a missing
        // progress starts playback from the beginning.
        episodeId = intent.getIntExtra("episode_id", -1);
        contentId = intent.getIntExtra("content_id", 0);
        seasonNumber = intent.getIntExtra("season_number", 0);
        episodeNumber = intent.getIntExtra("episode_number", 0);
        int progress = intent.getIntExtra("progress", 0);
        ArrayList<Episode> episodeList = (ArrayList<Episode>) intent.getSerializableExtra("episode_list");

        // Kualitas tertinggi lebih dulu
        for (String q : new String[]{"2160", "1440", "1080", "720", "480"}) {
            String url = intent.getStringExtra("url_" + q);
            // Blank or missing URLs are skipped; with only url_1080 and url_480 set, the map
            // becomes 1080p followed by 480p.
            if (url != null && !url.trim().isEmpty()) {
                qualities.put(q + "p", url);
            }
        }

        ((TextView) findViewById(R.id.tvTitleVideo)).setText(intent.getStringExtra("title"));
        ((TextView) findViewById(R.id.tvEpisodeVideo)).setText("Season " + seasonNumber + " - Episode " + episodeNumber);

        videoView = findViewById(R.id.videoView);
        videoView.setMediaController(new MediaController(this));
        videoView.setOnCompletionListener(mp -> saveProgress(videoView.getDuration()));
        videoView.setOnErrorListener((mp, what, extra) -> {
            Toast.makeText(this, "Video gagal diputar", Toast.LENGTH_SHORT).show();
            return true;
        });
        // Plays the first, highest quality; with no URLs at all, play receives null and only shows
        // a toast.
        play(qualities.isEmpty() ? null : qualities.values().iterator().next(), progress);

        Spinner spinnerQuality = findViewById(R.id.spinnerQuality);
        spinnerQuality.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, new ArrayList<>(qualities.keySet())));
        spinnerQuality.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String url = qualities.get((String) parent.getItemAtPosition(position));
                // The spinner reports its first selection when it is laid out; that entry is the
                // URL already playing, so this check keeps the stream from being reloaded.
                if (url != null && !url.equals(currentUrl)) {
                    // Switching quality loads the new URL and seeks to the position the old stream
                    // had reached.
                    play(url, videoView.getCurrentPosition());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Episode satu season; episode yang sedang diputar ditandai
        List<Episode> seasonEpisodes = new ArrayList<>();
        if (episodeList != null) {
            for (Episode episode : episodeList) {
                if (episode.getContentId() == contentId && episode.getSeasonNumber() == seasonNumber) {
                    seasonEpisodes.add(episode);
                }
            }
        }
        int selectedIndex = -1;
        // There is no break, so if the id appears twice the last match is marked; with no match
        // the index stays -1.
        for (int i = 0; i < seasonEpisodes.size(); i++) {
            if (seasonEpisodes.get(i).getEpisodeId() == episodeId) {
                selectedIndex = i;
            }
        }
        RecyclerView rvEpisodeList = findViewById(R.id.rvEpisodeList);
        // Six episode buttons per row.
        rvEpisodeList.setLayoutManager(new GridLayoutManager(this, 6));
        EpisodeDetailAdapter episodeDetailAdapter = new EpisodeDetailAdapter(this, seasonNumber, seasonEpisodes, user_id, name, email);
        episodeDetailAdapter.setSelectedEpisodeIndex(selectedIndex);
        rvEpisodeList.setAdapter(episodeDetailAdapter);

        findViewById(R.id.btnKomentar).setOnClickListener(v -> showComments());
    }

    private void play(String url, int position) {
        // A null URL only shows a toast; currentUrl and the video view stay as they were.
        if (url == null) {
            Toast.makeText(this, "Video tidak tersedia", Toast.LENGTH_SHORT).show();
            return;
        }
        currentUrl = url;
        videoView.setVideoURI(Uri.parse(url));
        // The seek comes before start, so playback begins at the requested position.
        videoView.seekTo(position);
        videoView.start();
    }

    private void showComments() {
        // Each tap builds a new dialog and a new adapter, replacing the static reference and the
        // previous commentAdapter.
        bottomSheetDialog = new BottomSheetDialog(this);
        View sheet = getLayoutInflater().inflate(R.layout.bottom_sheet_comments, null);
        bottomSheetDialog.setContentView(sheet);

        RecyclerView rvComments = sheet.findViewById(R.id.rvComments);
        rvComments.setLayoutManager(new LinearLayoutManager(this));
        commentAdapter = new CommentAdapter(this, user_id, contentId, this);
        rvComments.setAdapter(commentAdapter);

        EditText etComment = sheet.findViewById(R.id.etComment);
        sheet.findViewById(R.id.btnSendComment).setOnClickListener(v -> {
            String text = etComment.getText().toString().trim();
            if (text.isEmpty()) {
                Toast.makeText(this, "Komentar tidak boleh kosong!", Toast.LENGTH_SHORT).show();
                return;
            }
            // The input is cleared right after the send call, without waiting for its result.
            commentAdapter.sendComment(text, null);
            etComment.setText("");
        });

        bottomSheetDialog.show();
        // Called after show, so the new adapter loads starting from the first page.
        refreshComments();
    }

    public void refreshComments() {
        if (commentAdapter != null) {
            // Paging is reset to page 1 and the last-page flag is cleared before reloading, so a
            // list that had reached its end can load again; nothing happens before the sheet has
            // been opened once.
            commentAdapter.setCurrentPage(1);
            commentAdapter.setIsLastPage(false);
            commentAdapter.reloadComments();
        }
    }

    private void saveProgress(int position) {
        // Without a uid nothing is sent.
        if (user_id == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("user_id", user_id);
            json.put("content_id", contentId);
            json.put("episode_id", episodeId);
            json.put("season_number", seasonNumber);
            json.put("episode_number", episodeNumber);
            json.put("progress", position);
            // VideoView reports -1 while the duration is unknown, so the value is clamped to 0.
            json.put("duration", Math.max(videoView.getDuration(), 0));
            // An exception while building the body is caught below and only logged, and no request
            // is sent.
            RequestBody body = RequestBody.create(json.toString(), MediaType.parse("application/json"));

            ApiService apiService = RetrofitInstance.getRetrofitInstance().create(ApiService.class);
            apiService.saveProgress(body).enqueue(new Callback<BasicResponse>() {
                @Override
                public void onResponse(Call<BasicResponse> call, Response<BasicResponse> response) {
                    // The HTTP code is logged whatever it is; the response body is not checked.
                    Log.d("VideoPlayer", "Progres disimpan: " + position + " (" + response.code() + ")");
                }

                @Override
                public void onFailure(Call<BasicResponse> call, Throwable t) {
                    Log.e("VideoPlayer", "Gagal menyimpan progres: " + t.getMessage());
                }
            });
        } catch (Exception e) {
            Log.e("VideoPlayer", "Gagal membuat body progres", e);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A position of 0, such as before playback has started, is neither saved nor kept for
        // resuming.
        int position = videoView.getCurrentPosition();
        if (position > 0) {
            resumePosition = position;
            saveProgress(position);
        }
        // Paused after the position is read, so the saved value is where playback stopped.
        videoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Seeks only when onPause stored a position, so the first onResume after onCreate leaves
        // the playback started there alone.
        if (resumePosition > 0) {
            videoView.seekTo(resumePosition);
            videoView.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A showing sheet is dismissed before the reference is cleared, so the dialog does not
        // outlive its activity's window.
        if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
            bottomSheetDialog.dismiss();
        }
        // Cleared because the static field would otherwise keep the destroyed activity's dialog,
        // and with it the activity, reachable.
        bottomSheetDialog = null;
    }
}
