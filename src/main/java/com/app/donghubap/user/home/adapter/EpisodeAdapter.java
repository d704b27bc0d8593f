/*
 * Shows a content's episodes as list rows and turns a tap on a row into either an upgrade dialog
 * or a streaming request that opens a player screen. At construction the adapter asks the server
 * for the user's subscription type; the answer lands later in subscriptionType and triggers a full
 * rebind. Each bind reads that shared field together with the episode's LOCK/UNLOCK status to
 * decide the lock icon, and reads currentQuery to collapse rows that don't match the search. A tap
 * always logs a view first, then either shows the countdown dialog (BASIC user, LOCK episode) or
 * fetches stream URLs and launches VideoPlayerActivityNew, or AdActivity when the main URL is
 * blank.
 */
package com.app.donghubap.user.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.app.donghubap.AdActivity;
import com.app.donghubap.R;
import com.app.donghubap.user.home.activity.SubscriptionActivity;
import com.app.donghubap.user.home.activity.VideoPlayerActivityNew;
import com.app.donghubap.user.home.model.Episode;
import com.app.donghubap.user.home.model.ResponseViewModel;
import com.app.donghubap.user.home.model.StatusEpsModel;
import com.app.donghubap.user.home.model.StreamingResponse;
import com.app.donghubap.user.home.model.ViewProgress;
import com.app.donghubap.util.ApiService;
import com.app.donghubap.util.RetrofitInstance;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Rows are indexed straight into episodeList and the item count is its full size, so search
 * filtering hides rows in place instead of removing them.
 */
public class EpisodeAdapter extends RecyclerView.Adapter<EpisodeAdapter.EpisodeViewHolder> {


    private int views;
    private final Context context;
    private final List<Episode> episodeList;  // Daftar episode
    private List<Episode> filteredList;
    /**
     * Sent both in the premium-status request and in the streaming URL parameters, and forwarded
     * to the player and subscription screens.
     */
    private final String user_id; // Pastikan user_id disesuaikan dengan kebutuhan
    private final String name;
    /**
     * Passed on only to the subscription screen opened from the upgrade dialog.
     */
    private String email;

    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private String UNKNOWN;
    private static final int REQUEST_WRITE_STORAGE = 112;
    /**
     * An empty or blank query means every episode row is shown.
     */
    private String currentQuery = ""; // Menyimpan query saat ini Digunakan untuk memfilter episode berdasarkan query
    private List<StatusEpsModel> statusEpisodes = new ArrayList<>();
    private final ApiService apiService;
    /**
     * Stays empty until fetchUser's callback succeeds; while empty neither the PREMIUM nor the
     * BASIC branch runs, so no lock icon is shown and a tap goes straight to the streaming
     * request.
     */
    private String subscriptionType = "";
    public EpisodeAdapter(Context context, List<Episode> episodeList,
                          String user_id, String name, String email, ApiService apiService,int views) {
        this.context = context;
        // The caller's list is kept by reference, so updateEpisodes clears and refills that same
        // list object.
        this.episodeList = episodeList;
        this.user_id = user_id;
        this.name = name;
        this.email = email;
        this.apiService = apiService; // Inisialisasi apiService
        this.filteredList = new ArrayList<>(episodeList); // Salin daftar awal
        this.views = views;
        // Fires the subscription lookup right away; the adapter is usable before the answer
        // arrives and is redrawn once it does.
        fetchUser();
    }

    /**
     * Posts {"user_id": ...} as JSON through a freshly built Retrofit service; only a reply whose
     * "status" is "success" changes subscriptionType, and non-2xx replies, network errors and bad
     * JSON just log, leaving the previous value.
     */
    private void fetchUser() {
        try {
            // Membuat JSON untuk dikirim ke API
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id", user_id);

            // The JSON text becomes a UTF-8 request body with a JSON media type, the form the
            // premium-status endpoint is called with.
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());

            // Memanggil API
            RetrofitInstance.getRetrofitInstance()
                    .create(ApiService.class)
                    .getPremiumStatus(requestBody)
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            // A 2xx reply with no body is ignored just like an error reply.
                            if (response.isSuccessful() && response.body() != null) {
                                try {
                                    // Membaca response body
                                    String responseData = response.body().string();

                                    // Parsing JSON response
                                    JSONObject jsonResponse = new JSONObject(responseData);

                                    // Mengambil status dan subscription_type
                                    String status = jsonResponse.optString("status");
                                    // The comparison ignores case, so "Success" and "SUCCESS" also
                                    // count.
                                    if (status.equalsIgnoreCase("success")) {
                                        String subscription = jsonResponse.optString("subscription_type");
                                        // A missing "subscription_type" key gives optString's
                                        // empty string, which matches neither PREMIUM nor BASIC in
                                        // binding.
                                        subscriptionType = subscription; // Set subscription_type ke variabel global
                                        Log.d("DEBUG", "Subscription dari server: " + subscription);

                                        // Every visible row is rebound so lock icons reflect the
                                        // new subscription type.
                                        notifyDataSetChanged();
                                    }
                                } catch (Exception e) {
                                    // Covers both reading the body and JSON parsing; any such
                                    // failure leaves subscriptionType unchanged.
                                    Log.e("DEBUG", "Parsing error", e);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            // Only logged; rows keep behaving as if the subscription type were
                            // unknown.
                            Log.e("DEBUG", "Gagal ambil subscription: " + t.getMessage());
                        }
                    });

        } catch (Exception e) {
            // Catches JSONObject.put failing, in which case no request is sent at all.
            Log.e("DEBUG", "Error membuat requestBody", e);
        }
    }


    /**
     * Replaces the stored list reference as given and redraws every row.
     */
    public void setStatusEpisodes(List<StatusEpsModel> statusEpisodes) {
        this.statusEpisodes = statusEpisodes;
        notifyDataSetChanged();
    }

    public void setData(List<Episode> filteredEpisodes) {
        this.filteredList = filteredEpisodes;
        notifyDataSetChanged();
    }

    // Fungsi untuk memfilter episode berdasarkan query pencarian
    public void filterData(String query) {
        // Filtering is applied lazily during the rebind by shouldShowEpisode; the item count does
        // not change.
        currentQuery = query;
        notifyDataSetChanged();

    }

    /**
     * A row matches when the lowercased query is a substring of the lowercased title or of the
     * episode number written in decimal. Example: query "12" matches episode 12, episode 112 and
     * any title containing "12". The query is trimmed only for the emptiness check, so " 3" with a
     * leading space must match literally.
     */
    private boolean shouldShowEpisode(Episode episode) {
        // Mengecek apakah query pencarian ada
        if (currentQuery != null && !currentQuery.trim().isEmpty()) {
            String title = episode.getTitle().toLowerCase();
            String searchQuery = currentQuery.toLowerCase();

            // Mengecek apakah judul episode atau nomor episode mengandung query pencarian
            boolean matchesTitle = title.contains(searchQuery);
            boolean matchesNumber = String.valueOf(episode.getEpisodeNumber()).contains(searchQuery);

            if (!matchesTitle && !matchesNumber) {
                return false; // Jika tidak ada yang cocok, jangan tampilkan episode ini
            }
        }
        return true; // Tampilkan episode jika query pencarian kosong atau episode cocok
    }

    @NonNull
    @Override
    public EpisodeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflate layout untuk setiap item episode
        View view = LayoutInflater.from(context).inflate(R.layout.item_episodes, parent, false);
        // Inflated without attaching (third argument false) because RecyclerView attaches the row
        // itself.
        return new EpisodeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EpisodeViewHolder holder, int position) {
        // Position maps directly into episodeList, whatever the current query.
        Episode episode = episodeList.get(position);

        Log.d("DEBUG", "unlockTime: " + episode.getUnlock());

        // Reset first because holders are recycled; only the BASIC plus LOCK case below turns the
        // icon back on, so a reused row never keeps a stale lock.
        holder.idLockEps.setVisibility(View.GONE);

// Bind data episode ke elemen UI pada ViewHolder
        holder.episodeNumberTextView.setText("Episode " + episode.getEpisodeNumber());
        // Turns the episode timestamp into a relative "ago" label; unparsable or blank values show
        // the fallback text.
        holder.timeTextView.setText(getTimeAgo(episode.getTimestamp()));

        Log.d("Episode Adapter", "getTimestamp" + episode.getTimestamp());
        getTimeAgo(episode.getTimestamp());

        // Sembunyikan item yang tidak cocok dengan query pencarian
        if (shouldShowEpisode(episode)) {
            // Full-size layout params are restored because this holder may have been collapsed
            // while bound to a non-matching episode earlier.
            holder.itemView.setVisibility(View.VISIBLE);
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            // A non-matching row stays in the adapter count, so it is made invisible and shrunk to
            // 0 by 0 to take up no space.
            holder.itemView.setVisibility(View.GONE);
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
        }

        // Bind progress to ProgressBar
        int progressPercentage = episode.getProgressPercentage();
        // Values outside 0 to 100 hide the bar; for example -1 hides it, while 0 shows an empty
        // bar.
        if (progressPercentage >= 0 && progressPercentage <= 100) {
            holder.progressBar1.setProgress(progressPercentage);
            holder.progressBar1.setVisibility(View.VISIBLE);
        } else {
            holder.progressBar1.setVisibility(View.GONE);
        }

// Logika untuk idLockEps dan subscription_type
        if ("PREMIUM".equalsIgnoreCase(subscriptionType)) {
            Log.d("DEBUG", "Tipe premium, ikon disembunyikan");
            holder.idLockEps.setVisibility(View.GONE); // Sembunyikan untuk pengguna premium
        } else if ("BASIC".equalsIgnoreCase(subscriptionType)) {
            // For BASIC users a status other than LOCK or UNLOCK leaves the icon hidden from the
            // earlier reset.
            String status = episode.getStatus(); // Ambil status episode dari model

            // Pastikan logika status diterapkan hanya untuk pengguna basic
            if ("LOCK".equalsIgnoreCase(status)) {
                Log.d("DEBUG", "Pengguna basic, status LOCK, ikon ditampilkan: " + status);
                holder.idLockEps.setVisibility(View.VISIBLE);
            } else if ("UNLOCK".equalsIgnoreCase(status)) {
                Log.d("DEBUG", "Pengguna basic, status UNLOCK, ikon disembunyikan: " + status);
                holder.idLockEps.setVisibility(View.GONE);
            }
        }




// Set onClickListener untuk item episode
        holder.itemView.setOnClickListener(v -> {
            // Uses the position captured when this row was bound, looked up again in episodeList
            // when tapped.
            Episode selectedEpisode = episodeList.get(position);

            // A null entry ends the tap without any network call.
            if (selectedEpisode == null) {
                Log.e("EpisodeAdapter", "Episode null di posisi: " + position);
                return;
            }

            String status = selectedEpisode.getStatus();
            Log.d("EpisodeAdapter", "Status episode klik: " + status);

            // 1. Kirim insertView terlebih dahulu
             ApiService apiService = RetrofitInstance.getRetrofitInstance().create(ApiService.class);

            // The view is recorded on every tap, including locked episodes, before the lock check;
            // its outcome is only logged and never holds back playback or the dialog.
            apiService.insertView(new ViewProgress(selectedEpisode.getEpisodeId(), 1))
                    .enqueue(new Callback<ResponseViewModel>() {
                        @Override
                        public void onResponse(Call<ResponseViewModel> call, Response<ResponseViewModel> response) {
                            // Success requires a 2xx reply, a body and the body's own status flag
                            // to be true.
                            if (response.isSuccessful() && response.body() != null && response.body().isStatus()) {
                                Log.d("EpisodeAdapter", "✅ insertView sukses untuk episode ID: " + selectedEpisode.getEpisodeId());
                            } else {
                                // Tangani jika gagal
                                Log.w("EpisodeAdapter", "⚠️ insertView gagal untuk episode ID: " + selectedEpisode.getEpisodeId());
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseViewModel> call, Throwable t) {
                            // Tangani error
                            Log.e("EpisodeAdapter", "❌ insertView gagal: " + t.getMessage());
                        }
                    });

            // The upgrade dialog appears only for a LOCK episode and a BASIC user; PREMIUM users
            // and an unknown (empty) subscription type go straight to streaming.
            if ("LOCK".equalsIgnoreCase(status) && "BASIC".equalsIgnoreCase(subscriptionType)) {
                Log.d("EpisodeAdapter", "Episode terkunci untuk BASIC → tampilkan dialog");
                // The episode's unlock timestamp drives the countdown shown in the dialog.
                showSubscriptionDialog(selectedEpisode.getUnlock());
            } else {
                // Jika episode bisa dimainkan (UNLOCK atau user premium)

                // 2. Lanjut ke Retrofit untuk mengambil URL video
                Map<String, String> apiParams = new HashMap<>();
                // The streaming endpoint takes all values as strings, so numeric ids are converted
                // with String.valueOf.
                apiParams.put("user_id", user_id);
                apiParams.put("content_id", String.valueOf(selectedEpisode.getContentId()));
                apiParams.put("season_number", String.valueOf(selectedEpisode.getSeasonNumber()));
                apiParams.put("episode_number", String.valueOf(selectedEpisode.getEpisodeNumber()));

                // 3. Panggil API untuk mendapatkan URL video
                apiService.getStreamingUrl(apiParams).enqueue(new Callback<StreamingResponse>() {
                    @Override
                    public void onResponse(Call<StreamingResponse> call, Response<StreamingResponse> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            StreamingResponse streamingResponse = response.body();
                            String videoUrl = streamingResponse.getVideoUrl();

                            // 4. Navigasi ke VideoPlayerActivityNew dengan URL video
                            if (videoUrl != null && !videoUrl.trim().isEmpty()) {
                                Intent intent = new Intent(context, VideoPlayerActivityNew.class);
                                // The whole episode list and the tapped index travel with the
                                // intent, so the next screen can move between episodes.
                                intent.putExtra("episode_list", (Serializable) episodeList);
                                intent.putExtra("selected_episode", selectedEpisode);
                                intent.putExtra("episode_id", selectedEpisode.getEpisodeId());
                                intent.putExtra("current_episode_index", position);
                                intent.putExtra("fileName", selectedEpisode.getFileName());
                                intent.putExtra("content_id", selectedEpisode.getContentId());
                                intent.putExtra("url_480", streamingResponse.getUrl_480());
                                intent.putExtra("url_720", streamingResponse.getUrl_720());
                                intent.putExtra("url_1080", streamingResponse.getUrl_1080());
                                intent.putExtra("url_1440", streamingResponse.getUrl_1440());
                                intent.putExtra("url_2160", streamingResponse.getUrl_2160());
                                intent.putExtra("title", selectedEpisode.getTitle());
                                intent.putExtra("season_number", selectedEpisode.getSeasonNumber());
                                intent.putExtra("episode_number", selectedEpisode.getEpisodeNumber());
                                // Progress is narrowed to int before going into the extras.
                                intent.putExtra("progress", (int) selectedEpisode.getProgress());
                                intent.putExtra("uid", user_id);
                                // Only the player branch sets this flag; AdActivity does not
                                // receive it.
                                intent.putExtra("isFromDetailActivity", true);
                                context.startActivity(intent);
                            } else {
                                // Jika URL video tidak tersedia, alihkan ke AdActivity
                                Intent intent = new Intent(context, AdActivity.class);
                                intent.putExtra("episode_list", (Serializable) episodeList);
                                intent.putExtra("selected_episode", selectedEpisode);
                                intent.putExtra("episode_id", selectedEpisode.getEpisodeId());
                                intent.putExtra("current_episode_index", position);
                                intent.putExtra("fileName", selectedEpisode.getFileName());
                                intent.putExtra("content_id", selectedEpisode.getContentId());
                                intent.putExtra("title", selectedEpisode.getTitle());
                                intent.putExtra("season_number", selectedEpisode.getSeasonNumber());
                                intent.putExtra("episode_number", selectedEpisode.getEpisodeNumber());
                                intent.putExtra("progress", (int) selectedEpisode.getProgress());
                                intent.putExtra("uid", user_id);
                                context.startActivity(intent);
                            }

                        } else {
                            // A non-2xx reply or empty body opens no screen and only shows a short
                            // toast.
                            Log.e("EpisodeAdapter", "Response gagal / kosong");
                            Toast.makeText(context, "Gagal memuat video.", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<StreamingResponse> call, Throwable t) {
                        // Network or conversion failures likewise open nothing and tell the user
                        // the connection failed.
                        Log.e("EpisodeAdapter", "API gagal: " + t.getMessage());
                        Toast.makeText(context, "Koneksi gagal.", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }


    /**
     * Builds the upgrade dialog from a custom layout; cancel just closes it, upgrade closes it and
     * opens the subscription screen, and a text view counts down to unlockTime.
     */
    private void showSubscriptionDialog(String unlockTime) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CustomAlertDialog);
        // Inflated with a null root because the dialog, not a parent view group, hosts the layout.
        View popupView = LayoutInflater.from(context).inflate(R.layout.item_langganan_play, null);
        builder.setView(popupView);

        // Initialize views
        TextView tvCountdown = popupView.findViewById(R.id.idCountdownTimer);
        Button btnCancel = popupView.findViewById(R.id.idBatal);
        Button btnUpgrade = popupView.findViewById(R.id.idUpgrade);

        AlertDialog dialog = builder.create();

        // Handle cancel action
        btnCancel.setOnClickListener(v -> dialog.dismiss());

        // Handle upgrade action
        btnUpgrade.setOnClickListener(v -> {
            dialog.dismiss();
            openSubscriptionPage();
        });

        // Parse unlock time and start countdown timer
        try {
            // Parsed in the device's default time zone, since no zone is set on this formatter.
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            Date unlockDate = inputFormat.parse(unlockTime);
            long currentTime = System.currentTimeMillis();

            if (unlockDate != null) {
                // Milliseconds from now until the unlock moment; zero or negative means it has
                // already passed.
                long timeLeft = unlockDate.getTime() - currentTime;
                if (timeLeft > 0) {
                    // Ticks once per second until timeLeft runs out, then onFinish switches the
                    // text.
                    CountDownTimer timer = new CountDownTimer(timeLeft, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Hours are not wrapped at 24. Example: 3,725,000 ms gives 1 hour, 62
                            // % 60 = 2 minutes and 3725 % 60 = 5 seconds, shown as "01:02:05";
                            // 100,000,000 ms shows 27 hours.
                            long hours = millisUntilFinished / (1000 * 60 * 60);
                            long minutes = (millisUntilFinished / 60000) % 60;
                            long seconds = (millisUntilFinished / 1000) % 60;

                            String timeLeftFormatted = String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
                            tvCountdown.setText("Unlock in: " + timeLeftFormatted);
                        }

                        @Override
                        public void onFinish() {
                            tvCountdown.setText("Unlocked");
                        }
                    }.start();
                    // Cancelling on dismiss stops the ticks from updating a text view in a closed
                    // dialog.
                    dialog.setOnDismissListener(d -> timer.cancel());
                } else {
                    // An unlock time in the past shows "Unlocked" at once without starting a
                    // timer.
                    tvCountdown.setText("Unlocked");
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
            // A timestamp that doesn't fit "yyyy-MM-dd HH:mm:ss" shows an error message, but the
            // dialog still opens.
            tvCountdown.setText("Error in time format");
        }

        dialog.show();
    }

    /**
     * Hands the user's id, name and email to the subscription screen.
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
        // Full list size, so rows hidden by the search still count.
        return episodeList.size();
    }


    // Fungsi untuk menghitung waktu yang lalu berdasarkan timestamp
    private String getTimeAgo(String datetime) {
        // Null or blank timestamps get the same fallback label as ones that fail to parse.
        if (datetime == null || datetime.trim().isEmpty()) return "Baru saja";

        // Tried in order and the first that parses wins. Example: "2023-04-28 14:30:00" matches
        // the first pattern, while "2023-04-28T14:30:00Z" fails it at the 'T' and is caught by the
        // third.
        String[] possibleFormats = {
                "yyyy-MM-dd HH:mm:ss",              // untuk string seperti "2023-04-28 14:30:00"
                "yyyy/MM/dd HH:mm:ss",              // jika server kirim slash
                "yyyy-MM-dd'T'HH:mm:ss'Z'",          // ISO 8601 dengan 'Z'
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",      // ISO 8601 dengan milisecond
                "yyyy-MM-dd"                        // kalau cuma tanggal
        };

        Date date = null;

        for (String format : possibleFormats) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
                // Strict parsing rejects out-of-range fields such as month 13 instead of rolling
                // them over, so the next pattern is tried.
                sdf.setLenient(false);
                // Only patterns ending in a literal 'Z' are read as UTC; the rest use the device's
                // default zone.
                if (format.endsWith("'Z'")) sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                date = sdf.parse(datetime);
                // Leaves the loop at the first pattern that yields a date.
                if (date != null) break;
            } catch (Exception ignored) {}
        }

        // No pattern matched, so a neutral label is returned instead of throwing.
        if (date == null) {
            Log.e("getTimeAgo", "❌ Gagal parse datetime: " + datetime);
            return "Baru saja"; // fallback agar UI tetap jalan
        }

        long diff = System.currentTimeMillis() - date.getTime();
        // A timestamp ahead of the device clock gets its own label rather than a negative count.
        if (diff < 0) return "Waktu di masa depan";

        // Each unit is the whole elapsed time truncated, not a remainder, so the thresholds below
        // pick the largest fitting unit.
        long seconds = TimeUnit.MILLISECONDS.toSeconds(diff);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(diff);
        long hours = TimeUnit.MILLISECONDS.toHours(diff);
        long days = TimeUnit.MILLISECONDS.toDays(diff);

        // Example: 90 minutes gives 5400 seconds and 90 minutes, both too large, so it returns "1
        // jam lalu".
        if (seconds < 60) return seconds + " detik lalu";
        if (minutes < 60) return minutes + " menit lalu";
        if (hours < 24) return hours + " jam lalu";
        if (days < 30) return days + " hari lalu";
        // Months are 30-day blocks and years 365-day blocks; for example 45 days gives "1 bulan
        // lalu" and 400 days "1 tahun lalu".
        if (days < 365) return (days / 30) + " bulan lalu";
        return (days / 365) + " tahun lalu";
    }


    /**
     * Memperbarui data episode dalam adapter.
     * @param newEpisodeList List baru yang berisi data episode.
     */
    public void updateEpisodes(List<Episode> newEpisodeList) {
        // Clears the list held by reference, which is the same object the caller passed to the
        // constructor.
        episodeList.clear(); // Bersihkan list lama
        notifyDataSetChanged(); // Perbarui UI

        // A null or empty input leaves the adapter with no episodes.
        if (newEpisodeList != null && !newEpisodeList.isEmpty()) {
            Log.d("ContentValues", "Updating episodes with list size: " + newEpisodeList.size());
            episodeList.addAll(newEpisodeList); // Tambahkan data baru ke list
        } else {
            Log.d("ContentValues", "Received episode list is empty or null.");
        }

        // Redraws after the new episodes are added so the count matches the refilled list.
        notifyDataSetChanged(); // Data baru ditambahkan ke adapter
    }


    /**
     * Looks up each row's child views once when the row is inflated so binding doesn't search the
     * view tree again.
     */
    public static class EpisodeViewHolder extends RecyclerView.ViewHolder {
        TextView episodeNumberTextView, timeTextView;
        ImageView downloadButton, idLockEps;
        ProgressBar progressBar1;
        LinearLayout downloadLn;

        public EpisodeViewHolder(@NonNull View itemView) {
            super(itemView);
            episodeNumberTextView = itemView.findViewById(R.id.tvEpisodeNumber);
            timeTextView = itemView.findViewById(R.id.tvTime);
            progressBar1 = itemView.findViewById(R.id.progressBar1);
            downloadButton = itemView.findViewById(R.id.downloadButton);
            downloadLn = itemView.findViewById(R.id.downloadLn);
            idLockEps = itemView.findViewById(R.id.idLockEps);
        }
    }

    interface UrlCheckCallback {
        void onResult(boolean isAvailable);
    }

}
