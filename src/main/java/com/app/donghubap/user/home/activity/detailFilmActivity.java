/*
 * Shows the detail screen for one title. onCreate reads the content id and user fields from the
 * launching Intent, wires the views, and then sends separate Retrofit requests for content
 * details, seasons, the user's subscription type, the favorite state and the last-watched episode.
 * Their callbacks fill the screen as they arrive. loadVideoData chains through
 * loadSeasonsAndFetchEpisodes into fetchEpisodes to set latestVideoData. The play area needs that
 * value before it can find an episode, check its lock against subscription_type and request a
 * streaming URL. Because the requests finish in any order, the play click and the lock check act
 * on whatever state has arrived so far.
 */
package com.app.donghubap.user.home.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.GestureDetectorCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.donghubap.AdActivity;
import com.app.donghubap.MainActivity;
import com.app.donghubap.R;
import com.app.donghubap.User;
import com.app.donghubap.user.home.adapter.EpisodeAdapter;
import com.app.donghubap.user.home.adapter.GenreAdapter;
import com.app.donghubap.user.home.model.ApiResponse;
import com.app.donghubap.user.home.model.ContentDetail;
import com.app.donghubap.user.home.model.Episode;
import com.app.donghubap.user.home.model.EpisodeResponseNew;
import com.app.donghubap.user.home.model.Season;
import com.app.donghubap.user.home.model.StreamingResponse;
import com.app.donghubap.user.home.model.VideoData;
import com.app.donghubap.user.subscribed.model.SubscribedModel;
import com.app.donghubap.util.ApiService;
import com.app.donghubap.util.RetrofitInstance;
import com.bumptech.glide.Glide;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fields below are written by Retrofit callbacks and read by click handlers, so at any moment
 * their values depend on which responses have already come back.
 */
public class detailFilmActivity extends AppCompatActivity {
    /**
     * False while the synopsis is clipped to five lines; toggleReadMore flips it after every
     * click, so it always describes the current state, not the next one.
     */
    private boolean isExpanded = false;
    private TextView titleTextView, tvSynopsis, btnReadMore, tvEpisodeNumber,
            addFavoriteButton, tvUnSubscribe, id_progress, id_duration;
    private ImageView coverImageView, idArrowBack;
    private TextView averageRatingTextView;
    private TextView jadwalTayangTextView;
    private ApiService apiService;
    private ProgressBar progressBar1;
    private LinearLayout linearLayout7, lnplay_area, lnUnsubscribe;
    private MotionLayout motionLayout;
    private EpisodeAdapter episodeAdapter;
    private RecyclerView rvEpisodes;
    /**
     * The list instance given to EpisodeAdapter when it is built; the play click searches it by
     * episode number. fetchEpisodes declares a local list with the same name and does not write
     * this field.
     */
    private List<Episode> episodeList = new ArrayList<>();
    private RecyclerView recyclerViewGenre;
    private EditText searchView;
    private ImageView shortEps;
    private Spinner spinnerSeason;
    private int currentEpisodeIndex;
    /**
     * Null until fetchUserSubscriptionType gets a body whose status is "success"; the play click
     * compares it case-insensitively with "BASIC", so while it is null the lock dialog is never
     * shown.
     */
    private String subscription_type = null;
    private int latestProgress;
    /**
     * Replaced by the response list in loadSeasons and sorted there by season number, descending;
     * the spinner adapter is built from this same list, so spinner position i is
     * seasonList.get(i).
     */
    private List<Season> seasonList = new ArrayList<>();
    private String user_id;
    private RelativeLayout main, layout_image;
    private String email, name;
    private NestedScrollView nestedScrollView;
    private int views, contentId;
    /**
     * Set by fetchEpisodes to the filtered episode with the greatest timestamp string; it stays
     * null until that chain of requests completes, and the play click refuses to start while it is
     * null.
     */
    private Episode latestVideoData;
    private VideoData video;
    private String foto;
    private ShimmerFrameLayout shimmerFrameLayout;
    private GestureDetectorCompat gestureDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_film);

        // Aktifkan dark mode
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);


        // Every content request below is gated on this id. With -1, meaning the extra was absent,
        // only the views, the listeners and the subscription-type request are set up.
        int content_id = getIntent().getIntExtra("content_id", -1); // -1 sebagai nilai default jika tidak ditemukan
        user_id = getIntent().getStringExtra("uid");
        name = getIntent().getStringExtra("name");
        email = getIntent().getStringExtra("email");
        views = getIntent().getIntExtra("total_views", 0);

        // Inisialisasi view
        titleTextView = findViewById(R.id.tvTitle);
        tvSynopsis = findViewById(R.id.tvSynopsis);
        jadwalTayangTextView = findViewById(R.id.tvJadwal);
        averageRatingTextView = findViewById(R.id.averageRatingTextView); // Tambahkan TextView
        coverImageView = findViewById(R.id.coverImageView);
        idArrowBack = findViewById(R.id.idArrowBack);
        tvEpisodeNumber = findViewById(R.id.tvEpisodeNumber);
        lnplay_area = findViewById(R.id.lnplay);
        progressBar1 = findViewById(R.id.progressBar1); // Inisialisasi ProgressBar
        id_progress = findViewById(R.id.id_progress); // Inisialisasi ID progress
        id_duration = findViewById(R.id.id_duration); // Inisialisasi ID durasi
        addFavoriteButton = findViewById(R.id.tvSubscribe);
        linearLayout7 = findViewById(R.id.linearLayout7);// Tombol tambah favorit
        lnUnsubscribe = findViewById(R.id.lnUnsubscribe);
        tvUnSubscribe = findViewById(R.id.tvUnSubscribe);
        btnReadMore = findViewById(R.id.btnReadMore);
        shortEps = findViewById(R.id.shortEpsFragment);
        searchView = findViewById(R.id.searchViewFragment);
        rvEpisodes = findViewById(R.id.rvEpisodesFragment);
        // The same manager instance is captured by the sort-order toggle below, so flipping its
        // reverse flag reorders the visible list without rebuilding the adapter.
        LinearLayoutManager layoutManager = new LinearLayoutManager(detailFilmActivity.this);
        rvEpisodes.setLayoutManager(layoutManager);
        // The adapter gets episodeList and the user fields now, before any season has loaded;
        // later content reaches it through updateEpisodes and filterData.
        episodeAdapter = new EpisodeAdapter(detailFilmActivity.this, episodeList, user_id, name, email, apiService, views);
        rvEpisodes.setAdapter(episodeAdapter);
        recyclerViewGenre = findViewById(R.id.recyclerViewGenre);
        recyclerViewGenre.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        // Tombol kembali
        idArrowBack.setOnClickListener(view -> finish());

        spinnerSeason = findViewById(R.id.spinnerSeasonFragment);

        // Menambahkan TextWatcher ke searchView
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke and passes the full current text, including an empty
                // string after the field is cleared, to the adapter's filter.
                filterEpisodes(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });


        // Membalik urutan pada LayoutManager RecyclerView
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);

        shortEps.setOnClickListener(view -> {
            // Toggle urutan
            boolean reverseLayout = layoutManager.getReverseLayout();
            layoutManager.setReverseLayout(!reverseLayout);

            // Perbarui ikon sesuai urutan
            if (reverseLayout) {
                shortEps.setImageResource(R.drawable.ic_ascending);  // Ganti dengan ikon untuk ascending
            } else {
                shortEps.setImageResource(R.drawable.ic_descending); // Ganti dengan ikon untuk descending
            }

            Log.d("RecyclerView", "Order reversed: " + !reverseLayout);
        });


        // Memanggil fungsi loadSeasons dengan contentId
        if (content_id != -1) {
            // Fills the season spinner and shows the top season's episodes; see loadSeasons for
            // what an empty or failed response leaves on screen.
            loadSeasons(user_id, content_id);
        } else {
            Log.d("detailFilmActivity", "Content ID tidak valid");
        }

        if (content_id != -1) {
            loadSeasons(user_id, content_id);
        } else {
            Log.d("detailFilmActivity", "Content ID tidak valid");
        }


        // This listener only lasts until loadSeasons succeeds, because that callback installs its
        // own listener in place of this one. Positions index seasonList directly, which relies on
        // the spinner adapter having been built from that same list.
        spinnerSeason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Ambil season yang dipilih
                Season selectedSeason = seasonList.get(position);

                // Memeriksa apakah season ini memiliki episode
                if (selectedSeason.getEpisodes() != null) {
                    // Jika ada episode, update daftar episode di adapter
                    episodeAdapter.updateEpisodes(selectedSeason.getEpisodes());
                } else {
                    Log.d("detailFilmActivity", "Tidak ada episode untuk season ini");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });


        // Runs even when content_id is missing; its result is read only later, by the play click's
        // lock check.
        fetchUserSubscriptionType(user_id);
        Log.d("ContentValues", "Ambil UID di detailFilmActivity: " + user_id);


        // These four requests run in parallel and write separate parts of the screen, so their
        // callbacks may land in any order.
        if (content_id != -1) {
            loadContentDetail(content_id);
            loadVideoData(user_id, content_id);
            getLatestVideo(content_id, user_id);
            loadSubscribed(user_id, content_id);
        } else {
            Log.d("spinnerSeason", "Content ID tidak valid");
        }

        // Shown only while the title is not a favorite; loadSubscribed swaps it with lnUnsubscribe
        // once the server answers.
        linearLayout7.setOnClickListener(v -> {
            AddSubscribed(user_id, content_id);
        });

        lnUnsubscribe.setOnClickListener(v -> {
            DeleteSubscribed(user_id, content_id);
        });

        // Finds which episode to resume from latestVideoData, then shows the lock dialog or asks
        // the server for stream URLs. Depending on the answer it opens either the ad screen or the
        // player.
        lnplay_area.setOnClickListener(v -> {

            // Nothing can be resumed until fetchEpisodes has stored latestVideoData; a click
            // before then only shows a toast.
            if (latestVideoData == null) {
                Log.e("DetailFilmActivity", "latestVideoData null. Klik lanjut ke episode pertama.");
                Toast.makeText(this, "Tidak ada video untuk diputar.", Toast.LENGTH_SHORT).show();
                return;
            }

            if (episodeList == null || episodeList.isEmpty()) {
                Log.e("DetailFilmActivity", "Daftar episode kosong. Tidak dapat melanjutkan.");
                Toast.makeText(this, "Daftar episode tidak ditemukan.", Toast.LENGTH_SHORT).show();
                return;
            }

            // Temukan indeks episode berdasarkan nomor episode yang diberikan
            int foundIndex = -1;
            // Matches on episode number only and keeps the first hit. For example, if episodeList
            // holds episodes 1 through 6 at positions 0 to 5 and latestVideoData is episode 4,
            // foundIndex becomes 3. The season number is not compared.
            for (int i = 0; i < episodeList.size(); i++) {
                Episode episode = episodeList.get(i);
                if (episode.getEpisodeNumber() == latestVideoData.getEpisodeNumber()) {
                    foundIndex = i; // Simpan indeks episode yang ditemukan
                    break;
                }
            }

            if (foundIndex == -1) {
                Log.e("DetailFilmActivity", "Episode dengan nomor " + latestVideoData.getEpisodeNumber() + " tidak ditemukan.");
                Toast.makeText(this, "Episode tidak ditemukan.", Toast.LENGTH_SHORT).show();
                return;
            }

            int currentEpisodeIndex = foundIndex;

            // Ambil episode yang dipilih
            Episode selectedEpisode = episodeList.get(currentEpisodeIndex);

            // Cek status episode
            String status = selectedEpisode.getStatus();
            Log.d("DetailFilmActivity", "Status episode lnplay_area: " + status);

            // Both comparisons ignore case and accept null. A user whose type has not loaded yet,
            // or whose type is anything other than BASIC, skips the dialog even for a locked
            // episode.
            if ("LOCK".equalsIgnoreCase(status) && "BASIC".equalsIgnoreCase(subscription_type)) {
                // Episode terkunci dan user adalah BASIC
                Log.d("DetailFilmActivity", "Episode terkunci untuk pengguna BASIC.");
                // The episode's unlock string is passed on as-is; showSubscriptionDialog parses it
                // and shows either a countdown or an error text.
                showSubscriptionDialog(selectedEpisode.getUnlock());
                return;
            }

            // Ambil URL video
            ApiService apiService = RetrofitInstance.getRetrofitInstance().create(ApiService.class);
            // The server picks the stream by user, content and episode number; the season is not
            // sent.
            Map<String, String> params = new HashMap<>();
            params.put("user_id", user_id);
            params.put("content_id", String.valueOf(selectedEpisode.getContentId()));
            params.put("episode_number", String.valueOf(selectedEpisode.getEpisodeNumber()));

            apiService.getStreamingUrl(params).enqueue(new Callback<StreamingResponse>() {
                @Override
                public void onResponse(Call<StreamingResponse> call, Response<StreamingResponse> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        StreamingResponse streamingResponse = response.body();
                        String videoUrl = streamingResponse.getVideoUrl();

                        // A missing or blank base URL routes to AdActivity with the episode extras
                        // but no quality URLs. A usable URL goes to VideoPlayerActivityNew with
                        // all five quality extras.
                        if (videoUrl == null || videoUrl.trim().isEmpty()) {
                            Intent intent = new Intent(detailFilmActivity.this, AdActivity.class);
                            // The whole current list is passed together with the chosen index, so
                            // the receiving screen can move to neighboring episodes.
                            intent.putExtra("episode_list", (Serializable) episodeList);
                            intent.putExtra("selected_episode", selectedEpisode);
                            intent.putExtra("episode_id", selectedEpisode.getEpisodeId());
                            intent.putExtra("current_episode_index", currentEpisodeIndex);
                            intent.putExtra("fileName", selectedEpisode.getFileName());
                            intent.putExtra("content_id", selectedEpisode.getContentId());
                            intent.putExtra("title", selectedEpisode.getTitle());
                            intent.putExtra("season_number", selectedEpisode.getSeasonNumber());
                            intent.putExtra("episode_number", selectedEpisode.getEpisodeNumber());
                            intent.putExtra("progress", (int) selectedEpisode.getProgress());
                            intent.putExtra("uid", user_id);
                            startActivity(intent);
                        } else {
                            // Lanjutkan ke video utama
                            Intent intent = new Intent(detailFilmActivity.this, VideoPlayerActivityNew.class);
                            intent.putExtra("episode_list", (Serializable) episodeList);
                            intent.putExtra("selected_episode", selectedEpisode);
                            intent.putExtra("episode_id", selectedEpisode.getEpisodeId());
                            intent.putExtra("current_episode_index", currentEpisodeIndex);
                            intent.putExtra("fileName", selectedEpisode.getFileName());
                            intent.putExtra("content_id", selectedEpisode.getContentId());
                            // The base video URL from the response travels under the 480 key; the
                            // higher qualities come from their own response fields.
                            intent.putExtra("url_480", videoUrl);
                            intent.putExtra("url_720", streamingResponse.getUrl_720());
                            intent.putExtra("url_1080", streamingResponse.getUrl_1080());
                            intent.putExtra("url_1440", streamingResponse.getUrl_1440());
                            intent.putExtra("url_2160", streamingResponse.getUrl_2160());
                            intent.putExtra("title", selectedEpisode.getTitle());
                            intent.putExtra("season_number", selectedEpisode.getSeasonNumber());
                            intent.putExtra("episode_number", selectedEpisode.getEpisodeNumber());
                            intent.putExtra("progress", (int) selectedEpisode.getProgress());
                            intent.putExtra("uid", user_id);
                            intent.putExtra("isFromDetailActivity", true);
                            startActivity(intent);
                        }

                    } else {
                        // A non-2xx code or an empty body only shows a toast; unlike a network
                        // failure, it opens no other screen.
                        Log.e("DetailFilmActivity", "Gagal ambil streaming URL atau response kosong.");
                        Toast.makeText(detailFilmActivity.this, "Gagal memuat video.", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<StreamingResponse> call, Throwable t) {
                    Log.e("DetailFilmActivity", "API getStreamingUrl1 gagal: " + t.getMessage());
                    Toast.makeText(detailFilmActivity.this, "Koneksi bermasalah.", Toast.LENGTH_SHORT).show();
                    // A network failure still opens AdActivity after the toast. It carries the
                    // same extras as the blank-URL branch except fileName.
                    Intent intent = new Intent(detailFilmActivity.this, AdActivity.class);
                    intent.putExtra("episode_list", (Serializable) episodeList);
                    intent.putExtra("selected_episode", selectedEpisode);
                    intent.putExtra("episode_id", selectedEpisode.getEpisodeId());
                    intent.putExtra("current_episode_index", currentEpisodeIndex);
                    intent.putExtra("content_id", selectedEpisode.getContentId());
                    intent.putExtra("title", selectedEpisode.getTitle());
                    intent.putExtra("season_number", selectedEpisode.getSeasonNumber());
                    intent.putExtra("episode_number", selectedEpisode.getEpisodeNumber());
                    intent.putExtra("progress", (int) selectedEpisode.getProgress());
                    intent.putExtra("uid", user_id);
                    startActivity(intent);
                }
            });
        });

        btnReadMore.setOnClickListener(v -> toggleReadMore());
    }

    /**
     * Alternates the synopsis between five lines and unlimited lines, and the label names what the
     * next click will do. The collapsed height of five must stay in step with the line-count check
     * in loadContentDetail that decides whether the button is shown at all.
     */
    private void toggleReadMore() {
        if (isExpanded) {
            // Jika sudah diperluas, kembalikan ke ukuran awal
            tvSynopsis.setMaxLines(5); // atau sesuaikan dengan ukuran yang diinginkan
            btnReadMore.setText("Read More..."); // Ubah teks tombol
        } else {
            // Jika belum diperluas, perbesar TextView
            tvSynopsis.setMaxLines(Integer.MAX_VALUE); // Membuat TextView dapat diperluas sepenuhnya
            btnReadMore.setText("Read Less"); // Ubah teks tombol
        }
        isExpanded = !isExpanded; // Toggle status
    }

    /**
     * Fetches every season with its episodes, sorts them, binds the spinner and shows the top
     * season's episodes. An empty list, an error code, a network failure or a first season without
     * episodes leaves the spinner unbound and the episode list as it was.
     */
    private void loadSeasons(String user_id, int contentId) {
        ApiService apiService = RetrofitInstance.getRetrofitInstance().create(ApiService.class);

        Log.d("DetailFilmActivity", "Request to get episodes with contentId: " + contentId + " and user_id: " + user_id);

        apiService.getEpisode(contentId, user_id).enqueue(new Callback<List<Season>>() {
            @Override
            public void onResponse(Call<List<Season>> call, Response<List<Season>> response) {
                if (response.isSuccessful() && response.body() != null && !response.body().isEmpty()) {
                    seasonList = response.body();  // Mengisi list seasonList dengan data dari API

                    Log.d("DetailFilmActivity", "Seasons loaded successfully. Number of seasons: " + seasonList.size());

                    // Urutkan seasonList berdasarkan seasonNumber secara descending
                    Collections.sort(seasonList, (s1, s2) -> Integer.compare(s2.getSeasonNumber(), s1.getSeasonNumber()));

                    // Memeriksa apakah musim pertama memiliki episode
                    if (seasonList.get(0).getEpisodes() != null && !seasonList.get(0).getEpisodes().isEmpty()) {

                        // Menyiapkan Adapter dan pengaturan spinner
                        ArrayAdapter<Season> adapter = new ArrayAdapter<Season>(detailFilmActivity.this, android.R.layout.simple_spinner_item, seasonList) {
                            @NonNull
                            @Override
                            public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                                View view = super.getDropDownView(position, convertView, parent);
                                TextView textView = view.findViewById(android.R.id.text1);

                                // Styling untuk setiap item di dropdown
                                textView.setTextColor(Color.WHITE);  // Sesuaikan warna teks sesuai dengan background hitam
                                textView.setTextSize(12);
                                textView.setBackgroundColor(ContextCompat.getColor(detailFilmActivity.this, R.color.transparan)); // Pastikan background transparan

                                // Set text untuk item di dropdown (misalnya nama season)
                                Season season = getItem(position);
                                if (season != null) {
                                    textView.setText("Season " + season.getSeasonNumber());
                                }

                                return view;
                            }

                            @NonNull
                            @Override
                            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                                View view = super.getView(position, convertView, parent);
                                TextView textView = view.findViewById(android.R.id.text1);

                                // Styling untuk item yang terpilih
                                textView.setTextColor(Color.WHITE); // Sesuaikan warna teks sesuai dengan background hitam
                                textView.setTextSize(12);
                                textView.setBackgroundColor(ContextCompat.getColor(detailFilmActivity.this, R.color.transparan)); // Pastikan background transparan

                                // Typeface
                                Typeface typeface = ResourcesCompat.getFont(detailFilmActivity.this, R.font.poppins_regular);
                                if (typeface != null) {
                                    textView.setTypeface(typeface);
                                }

                                // Set text untuk item yang dipilih (misalnya nama season)
                                Season season = getItem(position);
                                if (season != null) {
                                    textView.setText("Season " + season.getSeasonNumber());
                                }

                                return view;
                            }
                        };

                        // Mengatur layout dropdown untuk adapter
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        // The adapter wraps seasonList itself, so the spinner rows and seasonList
                        // share one order and one size.
                        spinnerSeason.setAdapter(adapter);

                        // Menampilkan episode pertama dari season pertama (indeks 0)
                        Season defaultSeason = seasonList.get(0);
                        // Shows the top season at once instead of waiting for a spinner selection
                        // event.
                        episodeAdapter.updateEpisodes(defaultSeason.getEpisodes());

                        Log.d("DetailFilmActivity", "Default episode for first season set.");

                        // Menambahkan listener untuk spinner
                        spinnerSeason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                Season selectedSeason = seasonList.get(position);

                                // Mengecek apakah season yang dipilih memiliki episode
                                Log.d("DetailFilmActivity", "Season selected: " + selectedSeason.getSeasonNumber());

                                // Jika season memiliki episode, update daftar episode
                                if (selectedSeason.getEpisodes() != null) {
                                    episodeAdapter.updateEpisodes(selectedSeason.getEpisodes());
                                    Log.d("DetailFilmActivity", "Episodes updated for season " + selectedSeason.getSeasonNumber());
                                } else {
                                    Log.d("DetailFilmActivity", "Selected season does not have episodes.");
                                    // A null episode list empties the RecyclerView rather than
                                    // leaving the previous season's episodes in view.
                                    episodeAdapter.updateEpisodes(new ArrayList<>());  // Jika tidak ada episode, kosongkan RecyclerView
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                                Log.d("DetailFilmActivity", "No season selected.");
                            }
                        });

                    } else {
                        Log.d("DetailFilmActivity", "Season pertama tidak memiliki episode.");
                    }
                } else {
                    Log.e("DetailFilmActivity", "Response error code: " + response.code());
                }
            }

            @Override
            public void onFailure(Call<List<Season>> call, Throwable t) {
                Log.e("DetailFilmActivity", "Request failed: ", t);
            }
        });
    }


    private void filterEpisodes(String query) {
        // The adapter owns the filtering and the list it filters; this activity only forwards the
        // query text.
        episodeAdapter.filterData(query);  // Filter berdasarkan query
    }


    /**
     * Only a successful body whose status equals "success", compared case-sensitively, updates
     * subscription_type and foto. Any other outcome only logs and leaves both unchanged, so the
     * play click keeps seeing the old value, which is null on first load.
     */
    private void fetchUserSubscriptionType(String user_id) {
        // Inisialisasi ApiService dari RetrofitInstance
        ApiService apiService = RetrofitInstance.getRetrofitInstance().create(ApiService.class);

        // Debug log untuk mencatat panggilan API
        Log.d("SubscriptionType", "Memulai fetching user data dengan user_id: " + user_id);

        Call<ApiResponse> call = apiService.getUserData(user_id);

        // Menambahkan Callback untuk menangani respons asinkron
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                Log.d("SubscriptionType", "API onResponse terpanggil");

                if (response.isSuccessful() && response.body() != null) {
                    ApiResponse apiResponse = response.body();

                    if ("success".equals(apiResponse.getStatus())) {
                        User user = apiResponse.getData();

                        subscription_type = user.getSubscriptionType();
                        foto = user.getPhotoUrl();

                        // Gunakan subscriptionType sesuai kebutuhan
                        Log.d("SubscriptionType", "SubscriptionType berhasil diambil: " + subscription_type);
                    }
                } else {
                    Log.e("SubscriptionType", "Gagal mengambil tipe langganan: " + response.message());
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                // Log detail error jika API gagal
                Log.e("SubscriptionType", "Gagal memanggil API: " + t.getMessage());
            }
        });
    }


    /**
     * Builds the upgrade dialog from a custom layout. When unlockTimeStr parses as a future time,
     * it runs a one-second countdown until that moment. Upgrade dismisses the dialog and opens the
     * subscription screen, and Close only dismisses it.
     */
    private void showSubscriptionDialog(String unlockTimeStr) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomAlertDialog);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.item_langganan_play, null);
        builder.setView(dialogView);

        // Inisialisasi elemen dialog
        TextView countdownTimerTextView = dialogView.findViewById(R.id.idCountdownTimer);
        Button btnClose = dialogView.findViewById(R.id.idBatal);
        Button btnUpgrade = dialogView.findViewById(R.id.idUpgrade);

        // Membuat dialog
        AlertDialog dialog = builder.create();

        // Mengatur tombol
        btnClose.setOnClickListener(v -> dialog.dismiss());
        btnUpgrade.setOnClickListener(v -> {
            dialog.dismiss();
            openSubscriptionPage();
        });

        try {
            // Format waktu menjadi Date
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            Date unlockTime = sdf.parse(unlockTimeStr);
            long currentTime = System.currentTimeMillis();

            if (unlockTime != null) {
                // Example: an unlock at 12:00:00 with the clock at 10:58:57 leaves 3,663,000 ms,
                // which starts the countdown.
                long timeRemaining = unlockTime.getTime() - currentTime;

                if (timeRemaining > 0) {
                    // Mulai CountDownTimer
                    CountDownTimer timer = new CountDownTimer(timeRemaining, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Hours are not wrapped at 24: 3,663,000 ms shows 01:01:03, and
                            // 90,000,000 ms shows 25:00:00.
                            long hours = (millisUntilFinished / (1000 * 60 * 60));
                            long minutes = (millisUntilFinished / (1000 * 60)) % 60;
                            long seconds = (millisUntilFinished / 1000) % 60;
                            String timeFormatted = String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);

                            countdownTimerTextView.setText("Unlock in: " + timeFormatted);
                        }

                        @Override
                        public void onFinish() {
                            countdownTimerTextView.setText("Unlocked");
                        }
                    }.start();
                    // Cancelling on dismiss stops ticks from writing into a dialog that is no
                    // longer shown.
                    dialog.setOnDismissListener(d -> timer.cancel());
                } else {
                    // Waktu sudah lewat
                    countdownTimerTextView.setText("Unlocked");
                }
            }
        } catch (java.text.ParseException e) {
            e.printStackTrace();
            // Only a ParseException is caught here; the dialog is still shown with this message in
            // place of the countdown.
            countdownTimerTextView.setText("Error in time format");
        }

        // Menampilkan dialog
        dialog.show();
    }

    /**
     * Forwards the same user fields this activity received, so the subscription screen can
     * identify the user.
     */
    private void openSubscriptionPage() {
        Intent intent = new Intent(this, SubscriptionActivity.class);
        intent.putExtra("uid", user_id);
        intent.putExtra("name", name);
        intent.putExtra("email", email);
        startActivity(intent);
    }


    /**
     * Asks the server to remove the favorite. Whether the body reports success or not, the button
     * pair is reloaded through loadSubscribed so it shows the server's state. A null or empty
     * userId sends no request.
     */
    private void DeleteSubscribed(String userId, int contentId) {
        if (userId == null || userId.isEmpty()) {
            Log.d("DeleteSubscribed", "User ID tidak valid");
            return;
        }

        ApiService apiService = RetrofitInstance.getRetrofitInstance().create(ApiService.class);
        Call<SubscribedModel> call = apiService.DeleteSubscribed(userId, contentId);

        call.enqueue(new Callback<SubscribedModel>() {
            @Override
            public void onResponse(Call<SubscribedModel> call, Response<SubscribedModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    SubscribedModel subscribedModel = response.body();
                    if (subscribedModel.isSuccess()) {
                        loadSubscribed(userId, contentId);
                        Log.d("DeleteSubscribed", "subscribed: " + subscribedModel.getMessage());

                    } else {
                        loadSubscribed(userId, contentId);
                        Log.d("DeleteSubscribed", "subscribed: " + subscribedModel.getMessage());
                    }
                } else {
                    Toast.makeText(detailFilmActivity.this, "Respons tidak valid", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<SubscribedModel> call, Throwable t) {
                Log.d("DeleteSubscribed", "Gagal terhubung: " + t.getMessage());
            }
        });
    }


    /**
     * A status of true means the title is already a favorite: the add button is hidden and the
     * remove button shown, and false does the reverse. An error code, an empty body or a network
     * failure leaves both visibilities unchanged.
     */
    private void loadSubscribed(String userId, int contentId) {
        if (userId == null || userId.isEmpty()) {
            Log.d("loadSubscribed", "User ID tidak valid");
            return;
        }

        ApiService apiService = RetrofitInstance.getRetrofitInstance().create(ApiService.class);
        Call<SubscribedModel> call = apiService.getFavoriteStatus(userId, contentId);

        call.enqueue(new Callback<SubscribedModel>() {
            @Override
            public void onResponse(Call<SubscribedModel> call, Response<SubscribedModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().isStatus()) {
                        linearLayout7.setVisibility(View.GONE);
                        lnUnsubscribe.setVisibility(View.VISIBLE);
                    } else {
                        linearLayout7.setVisibility(View.VISIBLE);
                        lnUnsubscribe.setVisibility(View.GONE);
                    }
                } else {
                    Log.d("loadSubscribed", "Respons tidak valid");
                }
            }

            @Override
            public void onFailure(Call<SubscribedModel> call, Throwable t) {
                Log.d("loadSubscribed", "Gagal memuat status: " + t.getMessage());
            }
        });
    }


    /**
     * Unlike DeleteSubscribed, only a reported success refreshes the buttons. A reported failure
     * shows the server's message in a toast and leaves them as they are. A missing user id shows a
     * toast instead of only logging.
     */
    private void AddSubscribed(String user_id, int content_id) {
        if (user_id == null || user_id.isEmpty()) {
            Toast.makeText(this, "User ID tidak valid", Toast.LENGTH_SHORT).show();
            return;
        }

        ApiService apiService = RetrofitInstance.getRetrofitInstance().create(ApiService.class);
        Call<SubscribedModel> call = apiService.AddSubscribed(user_id, content_id);

        call.enqueue(new Callback<SubscribedModel>() {
            @Override
            public void onResponse(Call<SubscribedModel> call, Response<SubscribedModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    SubscribedModel subscribedModel = response.body();
                    if (subscribedModel.isSuccess()) {
                        // Reads the field rather than the parameter; onCreate passes the field in,
                        // so both hold the same id.
                        loadSubscribed(String.valueOf(detailFilmActivity.this.user_id), content_id);
                        Toast.makeText(detailFilmActivity.this, subscribedModel.getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(detailFilmActivity.this, "Gagal: " + subscribedModel.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(detailFilmActivity.this, "Respons tidak valid", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<SubscribedModel> call, Throwable t) {
                Toast.makeText(detailFilmActivity.this, "Gagal terhubung: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Requests the last-watched entry only for its season number, then hands off to fetchEpisodes.
     * Every failure path falls back to loadSeasonsAndFetchEpisodes, so latestVideoData is still
     * looked up when this request fails.
     */
    private void loadVideoData(String userId, int contentId) {
        ApiService apiService = RetrofitInstance.getRetrofitInstance().create(ApiService.class);
        Call<VideoData> call = apiService.getLatestVideo(contentId, userId);

        call.enqueue(new Callback<VideoData>() {
            @Override
            public void onResponse(Call<VideoData> call, Response<VideoData> response) {
                if (response.isSuccessful() && response.body() != null) {
                    int seasonNumber = response.body().getSeason_number();

                    // A season number of 0 is treated as none recorded and sends control to the
                    // smallest-season lookup.
                    if (seasonNumber == 0) {
                        Log.d("loadVideoData", "Season Number null atau 0, mencari season terkecil...");
                        loadSeasonsAndFetchEpisodes(userId, contentId);
                    } else {
                        Log.d("loadVideoData", "Season Number yang digunakan: " + seasonNumber);
                        fetchEpisodes(userId, contentId, seasonNumber); // Gunakan seasonNumber yang diberikan
                    }
                } else {
                    Log.e("API Error", "Gagal mendapatkan seasonNumber, mencoba mencari season terkecil...");
                    loadSeasonsAndFetchEpisodes(userId, contentId);
                }
            }

            @Override
            public void onFailure(Call<VideoData> call, Throwable t) {
                Log.e("API Error", "Error: " + t.getMessage());
                Toast.makeText(detailFilmActivity.this, "Koneksi bermasalah", Toast.LENGTH_SHORT).show();
                loadSeasonsAndFetchEpisodes(userId, contentId);
            }
        });
    }

    /**
     * Scans for the lowest season number rather than trusting the list order; seasons 3, 1, 2
     * yield 1. An empty list, an error code or a network failure falls back to season 1.
     */
    private void loadSeasonsAndFetchEpisodes(String userId, int contentId) {
        ApiService apiService = RetrofitInstance.getRetrofitInstance().create(ApiService.class);

        Call<List<Season>> call = apiService.getEpisode(contentId, userId);
        call.enqueue(new Callback<List<Season>>() {
            @Override
            public void onResponse(Call<List<Season>> call, Response<List<Season>> response) {
                if (response.isSuccessful() && response.body() != null && !response.body().isEmpty()) {
                    List<Season> seasons = response.body();
                    Log.d("loadSeasons", "Jumlah season tersedia: " + seasons.size());

                    // Starting from the first element is valid because the branch has already
                    // ruled out an empty list.
                    int smallestSeasonNumber = seasons.get(0).getSeasonNumber();
                    for (Season season : seasons) {
                        if (season.getSeasonNumber() < smallestSeasonNumber) {
                            smallestSeasonNumber = season.getSeasonNumber();
                        }
                    }

                    Log.d("loadSeasons", "Season terkecil yang digunakan: " + smallestSeasonNumber);
                    fetchEpisodes(userId, contentId, smallestSeasonNumber);
                } else {
                    Log.e("API Error", "Gagal mendapatkan daftar season, menggunakan season 1 sebagai default.");
                    fetchEpisodes(userId, contentId, 1);
                }
            }

            @Override
            public void onFailure(Call<List<Season>> call, Throwable t) {
                Log.e("API Error", "Error mengambil season: " + t.getMessage());
                fetchEpisodes(userId, contentId, 1);
            }
        });
    }

    /**
     * The request carries only user and content, so the server returns episodes from every season
     * and the loop below keeps those whose season matches. Among those, the entry sorted first by
     * timestamp becomes latestVideoData. No view is updated here.
     */
    private void fetchEpisodes(String userId, int contentId, int seasonNumber) {
        ApiService apiService = RetrofitInstance.getRetrofitInstance().create(ApiService.class);

        Call<EpisodeResponseNew> call = apiService.getPlayVideo(userId, contentId);
        call.enqueue(new Callback<EpisodeResponseNew>() {
            @Override
            public void onResponse(Call<EpisodeResponseNew> call, Response<EpisodeResponseNew> response) {
                if (response.isSuccessful() && response.body() != null) {
                    List<Episode> episodeList = response.body().getData();

                    int selectedSeason = seasonNumber;
                    if (selectedSeason <= 0) {
                        selectedSeason = episodeList.stream()
                                .mapToInt(Episode::getEpisodeNumber)
                                .min()
                                .orElse(1);
                        Log.d("fetchEpisodes", "Season Number default digunakan: " + selectedSeason);
                    }

                    List<Episode> filteredEpisodes = new ArrayList<>();
                    for (Episode episode : episodeList) {
                        // For example, with seasonNumber 2 and episodes from seasons 1 and 2 in
                        // the response, only the season-2 episodes reach the timestamp sort.
                        if (episode.getSeasonNumber() == selectedSeason) {
                            filteredEpisodes.add(episode);
                        }
                    }

                    Log.d("API Response", "Total episode setelah filter: " + filteredEpisodes.size());

                    // With no episodes in the chosen season, latestVideoData keeps its previous
                    // value, which is null on first load.
                    if (!filteredEpisodes.isEmpty()) {
                        // Sort the episodes to find the latest
                        filteredEpisodes.sort((e1, e2) -> {
                            String timestamp1 = e1.getTimestamp();
                            String timestamp2 = e2.getTimestamp();

                            if (timestamp1 == null && timestamp2 == null) {
                                return 0;
                            } else if (timestamp1 == null) {
                                return 1;
                            } else if (timestamp2 == null) {
                                return -1;
                            } else {
                                return timestamp2.compareTo(timestamp1); // Sort in descending order
                            }
                        });

                        // Set the latest episode data
                        latestVideoData = filteredEpisodes.get(0);
                        Log.d("DetailFilmActivity", "Episode terbaru: " + latestVideoData.getTitle());

                        // Sort episodes by episode number
                        filteredEpisodes.sort(Comparator.comparingInt(Episode::getEpisodeNumber));
                    } else {
                        Log.e("DetailFilmActivity", "Daftar episode kosong.");
                    }
                } else {
                    Log.e("API Error", "Response tidak memiliki data episode.");
                }
            }

            @Override
            public void onFailure(Call<EpisodeResponseNew> call, Throwable t) {
                Log.e("API Error", "Error: " + t.getMessage());
            }
        });
    }


    /**
     * Fills the resume area with the episode label, the position and duration texts, and the
     * progress bar. An episode number of 0 shows the bare word "Episode".
     */
    private void getLatestVideo(int contentId, String userId) {
        ApiService apiService = RetrofitInstance.getRetrofitInstance().create(ApiService.class);
        Call<VideoData> call = apiService.getLatestVideo(contentId, userId);

        call.enqueue(new Callback<VideoData>() {
            @Override
            public void onResponse(Call<VideoData> call, Response<VideoData> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        VideoData video = response.body();
                        // Stores the raw progress value from the response.
                        latestProgress = video.getProgress();  // Menyimpan progress terbaru
                        int episodeNumber = video.getEpisode_number();
                        int progress = video.getProgress(); // Mendapatkan progress dan durasi
                        int totalDuration = video.getDuration();
                        int seasonNumber = video.getSeason_number();

                        if (episodeNumber == 0) {
                            tvEpisodeNumber.setText("Episode");
                        } else {
                            tvEpisodeNumber.setText("Episode " + episodeNumber);
                        }

                        // Both values are treated as milliseconds by the formatter, for example a
                        // progress of 125,000 becomes "02.05".
                        String progressFormatted = convertMsToTimeFormat(progress);
                        String durationFormatted = convertMsToTimeFormat(totalDuration);

                        id_progress.setText(progressFormatted);
                        id_duration.setText(durationFormatted);

                        // Any percentage outside 0 to 100 is ignored, and the bar keeps whatever
                        // value it had before.
                        int progressPercentage = video.calculateProgressPercentage(); // Hitung persentase progres
                        if (progressPercentage >= 0 && progressPercentage <= 100) {
                            progressBar1.setProgress(progressPercentage); // Atur nilai ProgressBar
                        }

                        Log.d("VideoData", "Episode Number: " + episodeNumber);
                    } else {
                        Log.e("API Error", "Response body is null");
                    }
                } else {
                    Log.e("API Error", "Response code: " + response.code() + ", message: " + response.message());
                }
            }

            @Override
            public void onFailure(Call<VideoData> call, Throwable t) {
                Log.e("API Error", t.getMessage());
            }
        });
    }


    /**
     * Uses dots as separators and drops the hour field below one hour: 3,725,000 ms gives
     * "1.02.05" and 125,000 ms gives "02.05". Hours are not wrapped at 24, and String.format uses
     * the default locale for the digits.
     */
    private String convertMsToTimeFormat(int ms) {
        int second = (ms / 1000) % 60;
        int minute = (ms / (1000 * 60)) % 60;
        int hour = (ms / (1000 * 60 * 60));

        // Jika durasi lebih dari 1 jam, tampilkan jam juga
        if (hour > 0) {
            return String.format("%d.%02d.%02d", hour, minute, second);
        } else {
            return String.format("%02d.%02d", minute, second);
        }
    }

    private void playEpisode(int episodeNumber) {
        Log.d("PlayEpisode", "Playing episode " + episodeNumber);
    }

    /**
     * Uses only the first item of the list response. An empty list, an error code or a network
     * failure only logs and leaves the views as the layout drew them.
     */
    private void loadContentDetail(int contentId) {
        ApiService apiService = RetrofitInstance.getRetrofitInstance().create(ApiService.class);

        // Melakukan panggilan API
        Call<List<ContentDetail>> call = apiService.getContentDetail(contentId);
        call.enqueue(new Callback<List<ContentDetail>>() {
            @Override
            public void onResponse(Call<List<ContentDetail>> call, Response<List<ContentDetail>> response) {
                if (response.isSuccessful() && response.body() != null && !response.body().isEmpty()) {
                    ContentDetail contentDetail = response.body().get(0);  // Ambil item pertama dari list

                    // Set data ke TextView
                    titleTextView.setText(contentDetail.getTitle());
                    tvSynopsis.setText(contentDetail.getDescription());
                    jadwalTayangTextView.setText(contentDetail.getJadwalTayang());
                    // String.format here uses the default locale, so the decimal separator follows
                    // the device; 4.67 shows as "Rating: 4.7" in an English locale.
                    averageRatingTextView.setText(String.format("Rating: %.1f", contentDetail.getAverageRating()));
                    // A new GenreAdapter is attached on every successful load, so each reload in
                    // onResume rebuilds the horizontal genre row.
                    recyclerViewGenre.setAdapter(new GenreAdapter(detailFilmActivity.this, contentDetail.getGenres()));

                    // Menggunakan Glide untuk memuat cover image
                    Glide.with(detailFilmActivity.this)
                            .load(contentDetail.getCover())
                            .into(coverImageView);

                    // The line count is only known after layout, so the check waits for the next
                    // global layout pass. It removes the listener on its first call, so the check
                    // runs once per load. The threshold of five matches toggleReadMore's collapsed
                    // height.
                    tvSynopsis.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Hapus listener setelah layout selesai
                            tvSynopsis.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                            // Periksa apakah teks lebih dari 5 baris
                            if (tvSynopsis.getLineCount() > 5) {
                                btnReadMore.setVisibility(View.VISIBLE); // Tampilkan Read More
                            } else {
                                btnReadMore.setVisibility(View.GONE); // Sembunyikan Read More
                            }
                        }
                    });

                } else {
                    Log.d("detailFilmActivity", "Gagal mengambil data");
                }
            }

            @Override
            public void onFailure(Call<List<ContentDetail>> call, Throwable t) {
                Log.d("detailFilmActivity", "Kesalahan jaringan");
            }
        });
    }


    /**
     * Re-reads the id and user from the Intent and repeats the detail, last-watched and progress
     * requests, so the screen refreshes after returning from the player. onResume also follows
     * onCreate on the first open, which sends these three requests a second time; seasons and
     * favorite state are not reloaded here.
     */
    @Override
    protected void onResume() {
        super.onResume();

        int content_id = getIntent().getIntExtra("content_id", -1); // -1 sebagai nilai default jika tidak ditemukan
        String user_id = getIntent().getStringExtra("uid");

        if (content_id != -1) {
            // Panggil ulang data yang diperlukan
            loadContentDetail(content_id);         // Muat ulang konten detail
            loadVideoData(user_id, content_id);  // Muat ulang data video
            getLatestVideo(content_id, user_id);  // Ambil progres video terbaru
        }
    }

    @Override
    public void onBackPressed() {
        String from = getIntent().getStringExtra("from");
        // Only the exact extra value "external" takes this branch; a missing extra falls through
        // to the default back behavior.
        if ("external".equals(from)) {
            // Jika dari luar aplikasi, arahkan kembali ke MainActivity
            Intent intent = new Intent(detailFilmActivity.this, MainActivity.class);
            // CLEAR_TOP drops any activities above an existing MainActivity in the task, and
            // NEW_TASK lets the start work when this screen was opened from outside the app.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

            // animasi fade out
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            finish(); // Pastikan activity saat ini ditutup
        } else {
            // Jika tidak dari luar aplikasi, gunakan onBackPressed default
            super.onBackPressed();
            // animasi fade out
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }
}
