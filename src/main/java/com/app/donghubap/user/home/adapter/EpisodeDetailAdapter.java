/*
 * Shows one numbered tile per episode and turns a tap into playback, an ad screen or a
 * subscription prompt. Each tap first reports a view for that episode to the API, then checks the
 * episode status. A locked episode opens a dialog that counts down to its unlock time. Any other
 * status asks the API for streaming URLs: if at least one comes back the player opens with all
 * five, while an empty answer, an HTTP error or a network failure opens the ad screen. Both
 * screens get the user fields from construction, a copy of the episode list and the tapped index.
 */
package com.app.donghubap.user.home.adapter;

import static android.content.ContentValues.TAG;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.app.donghubap.AdActivity;
import com.app.donghubap.R;
import com.app.donghubap.user.home.activity.SubscriptionActivity;
import com.app.donghubap.user.home.activity.VideoPlayerActivityNew;
import com.app.donghubap.user.home.model.Episode;
import com.app.donghubap.user.home.model.ResponseViewModel;
import com.app.donghubap.user.home.model.StreamingResponse;
import com.app.donghubap.user.home.model.ViewProgress;
import com.app.donghubap.util.ApiService;
import com.app.donghubap.util.RetrofitInstance;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EpisodeDetailAdapter extends RecyclerView.Adapter<EpisodeDetailAdapter.EpisodeDetailViewHolder> {
    private final Context context;
    /**
     * Held by reference, not copied; updateData clears and refills this same instance, so the
     * caller's list changes too and must support clear and addAll.
     */
    private final List<Episode> episodeList;
    /**
     * -1 matches no position, so no tile is highlighted until setSelectedEpisodeIndex is called.
     */
    private int selectedEpisodeIndex = -1; // Track the selected episode
    private String user_id, name, email;
    private int seasonNumber;

    public EpisodeDetailAdapter(Context context, int seasonNumber, List<Episode> episodeList,
                                String user_id, String name, String email) {
        this.context = context;
        this.episodeList = episodeList;
        this.user_id = user_id;
        this.name = name;
        this.email = email;
        this.seasonNumber = seasonNumber;
    }

    @NonNull
    @Override
    public EpisodeDetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_episode, parent, false);
        return new EpisodeDetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EpisodeDetailViewHolder holder, int position) {
        Episode episode = episodeList.get(position);
        // Read at bind time and captured by the click lambda, so the dialog shows the unlock time
        // this row had when it was bound.
        String unlock = episode.getUnlock();

        holder.tvEpisodeNumber.setText(String.valueOf(episode.getEpisodeNumber()));


        // Set the background and text color based on the selected episode
        if (position == selectedEpisodeIndex) {
            holder.tvEpisodeNumber.setBackgroundResource(R.drawable.bg_episode_adapter_white);
            holder.tvEpisodeNumber.setTextColor(ContextCompat.getColor(context, R.color.black));
        } else {
            holder.tvEpisodeNumber.setBackgroundResource(R.drawable.bg_episode_adapter);
            holder.tvEpisodeNumber.setTextColor(ContextCompat.getColor(context, R.color.white));
        }

        // The lambda captures the bind-time position and looks the episode up by that index when
        // the tap happens.
        holder.itemView.setOnClickListener(v -> {
            Episode selectedEpisode = episodeList.get(position);
            double progress = selectedEpisode.getProgress();

            // Kirim laporan insertView ke API
            ViewProgress viewProgress = new ViewProgress(selectedEpisode.getEpisodeId(), 1);
            // The view report goes out on every tap, locked or not, before the status check; its
            // result is only logged and never changes which screen opens.
            ApiService apiService = RetrofitInstance.getRetrofitInstance().create(ApiService.class);
            Call<ResponseViewModel> insertViewCall = apiService.insertView(viewProgress);
            insertViewCall.enqueue(new Callback<ResponseViewModel>() {
                @Override
                public void onResponse(Call<ResponseViewModel> insertViewCall, Response<ResponseViewModel> response) {
                    // Success needs a 2xx code, a non-null body and a true status flag in that
                    // body; anything else is logged as a failure with no retry.
                    if (response.isSuccessful() && response.body() != null && response.body().isStatus()) {
                        Log.d(TAG, "API insertView sukses untuk episode ID: " + selectedEpisode.getEpisodeId());
                    } else {
                        Log.d(TAG, "API insertView gagal untuk episode ID: " + selectedEpisode.getEpisodeId());
                    }
                }

                @Override
                public void onFailure(Call<ResponseViewModel> insertViewCall, Throwable t) {
                    Log.e(TAG, "API call insertView gagal: " + t.getMessage());
                    Toast.makeText(context, "API call failed: " + t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });

            // Cek status episode
            String status = selectedEpisode.getStatus();
            Log.d(TAG, "Status episode dari server: " + status);
            // The comparison ignores case, and a null status is not LOCK, so an episode with no
            // status goes on to the streaming request.
            if ("LOCK".equalsIgnoreCase(status)) {
                Log.d(TAG, "Episode terkunci → tampilkan dialog langganan");
                // Returning here keeps a locked episode from reaching the streaming request below.
                showSubscriptionDialog(unlock);
                return;
            }

            // Episode UNLOCK → ambil URL streaming dari API
            Map<String, String> params = new HashMap<>();
            // The streaming lookup is keyed by user, content ID and episode number rather than by
            // episode ID.
            params.put("user_id", user_id);
            params.put("content_id", String.valueOf(selectedEpisode.getContentId()));
            params.put("episode_number", String.valueOf(selectedEpisode.getEpisodeNumber()));

            // Reuses the service built for the view report; both calls run asynchronously and
            // either may finish first.
            Call<StreamingResponse> streamingCall = apiService.getStreamingUrl(params);
            streamingCall.enqueue(new Callback<StreamingResponse>() {
                @Override
                public void onResponse(Call<StreamingResponse> call, Response<StreamingResponse> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        StreamingResponse streamingData = response.body();

                        // One non-null URL of any quality is enough, e.g. only url_720 set still
                        // opens the player, with the other four URL extras null.
                        if (streamingData.getUrl_480() != null || streamingData.getUrl_720() != null ||
                                streamingData.getUrl_1080() != null || streamingData.getUrl_1440() != null ||
                                streamingData.getUrl_2160() != null) {
                            // Ada URL streaming → VideoPlayerActivityNew
                            startVideoPlayerActivityWithUrl(selectedEpisode, position, streamingData);
                        } else {
                            // URL kosong → AdActivity untuk iklan
                            startAdActivity(selectedEpisode, position);
                        }
                    } else {
                        // Response gagal → AdActivity
                        startAdActivity(selectedEpisode, position);
                    }
                }

                @Override
                public void onFailure(Call<StreamingResponse> call, Throwable t) {
                    Log.e(TAG, "API gagal ambil streaming URL: " + t.getMessage());
                    // A network failure takes the same path as an empty answer, so the user lands
                    // on the ad screen instead of seeing an error.
                    startAdActivity(selectedEpisode, position);
                }
            });
        });

    }

    /**
     * Packs user, episode and content fields plus all five quality URLs into an intent for the
     * player screen.
     */
    private void startVideoPlayerActivityWithUrl(Episode episode, int position, StreamingResponse streamingData) {
        Intent intent = new Intent(context, VideoPlayerActivityNew.class);

        // User info
        intent.putExtra("uid", user_id);
        intent.putExtra("name", name);
        intent.putExtra("email", email);

        // Episode info
        intent.putExtra("episode_id", episode.getEpisodeId());
        intent.putExtra("current_episode_index", position);
        // Wrapping the list in a new ArrayList gives putExtra a Serializable type;
        // current_episode_index points into this copy.
        intent.putExtra("episode_list", new ArrayList<>(episodeList));

        // Content info
        intent.putExtra("content_id", episode.getContentId());
        intent.putExtra("url_480", streamingData.getUrl_480());
        intent.putExtra("url_720", streamingData.getUrl_720());
        intent.putExtra("url_1080", streamingData.getUrl_1080());
        intent.putExtra("url_1440", streamingData.getUrl_1440());
        intent.putExtra("url_2160", streamingData.getUrl_2160());
        intent.putExtra("title", episode.getTitle());
        intent.putExtra("season_number", episode.getSeasonNumber());
        intent.putExtra("episode_number", episode.getEpisodeNumber());
        // Progress is truncated to int, e.g. 42.9 becomes 42.
        intent.putExtra("progress", (int) episode.getProgress());
        intent.putExtra("selected_episode", episode);

        context.startActivity(intent);

        // The fade transition is applied only when the context is an Activity; any other context
        // keeps the default animation.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }



    // Fungsi untuk memulai AdActivity
    private void startAdActivity(Episode episode, int position) {
        // Sends the same user and episode extras as the player intent except the five streaming
        // URLs.
        Intent intent = new Intent(context, AdActivity.class);
        intent.putExtra("uid", user_id);
        intent.putExtra("name", name);
        intent.putExtra("email", email);
        intent.putExtra("episode_id", episode.getEpisodeId());
        intent.putExtra("current_episode_index", position);
        intent.putExtra("episode_list", new ArrayList<>(episodeList));

        // Kirim objek lengkap dan juga field individual
        intent.putExtra("content_id", episode.getContentId());
        intent.putExtra("title", episode.getTitle());
        intent.putExtra("season_number", episode.getSeasonNumber());
        intent.putExtra("episode_number", episode.getEpisodeNumber());
        intent.putExtra("progress", (int) episode.getProgress()); // double → int
        intent.putExtra("selected_episode", episode); // object lengkap

        context.startActivity(intent);
    }

    // Method untuk menampilkan subscription dialog
    private void showSubscriptionDialog(String unlockTime) {
        // Builds the dialog from a custom layout; both buttons dismiss it, and upgrade then opens
        // the subscription screen with the user fields.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CustomAlertDialog);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.item_langganan_play, null);

        builder.setView(dialogView);

        TextView idCountdownTimer = dialogView.findViewById(R.id.idCountdownTimer);
        Button btnBatal = dialogView.findViewById(R.id.idBatal);
        Button btnUpgrade = dialogView.findViewById(R.id.idUpgrade);

        AlertDialog dialog = builder.create();

        btnBatal.setOnClickListener(v -> dialog.dismiss());
        btnUpgrade.setOnClickListener(v -> {
            dialog.dismiss();
            openSubscriptionPage();
        });

        // Countdown logic
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            // unlockTime must match yyyy-MM-dd HH:mm:ss and is read in the device time zone; text
            // that does not match lands in the catch and shows an error message instead of a
            // countdown.
            Date unlockDate = sdf.parse(unlockTime); // Parse unlockTime dari parameter
            long currentTime = System.currentTimeMillis();

            if (unlockDate != null) {
                long timeLeftMillis = unlockDate.getTime() - currentTime;
                // Only a future unlock starts a timer; a time now or in the past shows Unlocked at
                // once.
                if (timeLeftMillis > 0) {
                    // Ticks every 1000 ms, so the label updates once a second until the unlock
                    // moment.
                    CountDownTimer timer = new CountDownTimer(timeLeftMillis, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Hours are not wrapped at 24, e.g. 90061000 ms gives 25 hours, 1
                            // minute, 1 second and shows 25:01:01.
                            long hours = millisUntilFinished / (1000 * 60 * 60);
                            long minutes = (millisUntilFinished / (1000 * 60)) % 60;
                            long seconds = (millisUntilFinished / 1000) % 60;

                            String time = String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
                            idCountdownTimer.setText("Unlock in: " + time);
                        }

                        @Override
                        public void onFinish() {
                            idCountdownTimer.setText("Unlocked");
                        }
                    }.start();
                    // Cancelling on dismiss stops the timer from updating the label of a dialog no
                    // longer shown.
                    dialog.setOnDismissListener(d -> timer.cancel());
                } else {
                    idCountdownTimer.setText("Unlocked");
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
            idCountdownTimer.setText("Error in time format");
        }

        // Menampilkan dialog
        dialog.show();
    }





    /**
     * Passes only the user fields; nothing about the locked episode reaches the subscription
     * screen.
     */
    private void openSubscriptionPage() {
        Intent intent = new Intent(context, SubscriptionActivity.class);
        intent.putExtra("uid", user_id);
        intent.putExtra("name", name);
        intent.putExtra("email", email);
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return episodeList.size();
    }

    public static class EpisodeDetailViewHolder extends RecyclerView.ViewHolder {
        TextView tvEpisodeNumber;

        public EpisodeDetailViewHolder(@NonNull View itemView) {
            super(itemView);
            // Each row holds only the episode number text; clicks are attached to the whole item
            // view during binding.
            tvEpisodeNumber = itemView.findViewById(R.id.idEpisodeNumber);
        }
    }

    /**
     * A full refresh redraws every tile so the old highlight is cleared as the new one is set; an
     * index outside the list highlights nothing.
     */
    public void setSelectedEpisodeIndex(int index) {
        this.selectedEpisodeIndex = index;
        notifyDataSetChanged();
    }

    /**
     * The selected index is kept across the swap, so it may highlight a different episode once the
     * list is refilled.
     */
    public void updateData(List<Episode> newEpisodeList) {
        episodeList.clear();
        episodeList.addAll(newEpisodeList);
        notifyDataSetChanged();
    }



}
