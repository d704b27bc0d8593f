/*
 * Home screen of the app. It inflates the layout, leaves at once if SecurityBlockerUtil reports a
 * block, sends users who are not logged in to LoginActivity, and otherwise wires several
 * RecyclerViews, each with an adapter that starts out empty. It then starts asynchronous Retrofit
 * requests whose callbacks fill those adapters and show or hide the related buttons and sections.
 * The user_id, name and email read from SessionManager are shared by every adapter and by every
 * Intent the screen starts. While the fragment is resumed, a main-thread Handler reloads the
 * popular banner every five seconds. The "complete" list is merged with a JSON cache file in
 * internal storage, so items seen before stay visible when the network fails.
 */
package com.app.donghubap.user.home.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.cardview.widget.CardView;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.app.donghubap.LoginActivity;
import com.app.donghubap.R;
import com.app.donghubap.SessionManager;
import com.app.donghubap.user.home.activity.ChatRoomActivity;
import com.app.donghubap.user.home.activity.PopulerActivity;
import com.app.donghubap.user.home.activity.SearchActivity;
import com.app.donghubap.user.home.activity.SubscriptionActivity;
import com.app.donghubap.user.home.activity.detailFilmActivity;
import com.app.donghubap.user.home.adapter.ContentAdapter;
import com.app.donghubap.user.home.adapter.ContentAllPopulerAdapter;
import com.app.donghubap.user.home.adapter.ContentCompleteAdapter;
import com.app.donghubap.user.home.adapter.ContentDracinAdapter;
import com.app.donghubap.user.home.adapter.ContentGenreAdapter;
import com.app.donghubap.user.home.adapter.ContentMovieAdapter;
import com.app.donghubap.user.home.adapter.ContentPopulerAdapter;
import com.app.donghubap.user.home.model.AllPointResponse;
import com.app.donghubap.user.home.model.ContentCompleteModel;
import com.app.donghubap.user.home.model.ContentDracinModel;
import com.app.donghubap.user.home.model.ContentGenre;
import com.app.donghubap.user.home.model.ContentMovieModel;
import com.app.donghubap.user.home.model.ContentPopulerModel;
import com.app.donghubap.user.home.model.ContentView;
import com.app.donghubap.user.home.model.NewContentResponse;
import com.app.donghubap.user.home.model.PopulerBannerResponse;
import com.app.donghubap.util.ApiService;
import com.app.donghubap.util.RetrofitInstance;
import com.app.donghubap.util.SecurityBlockerUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.common.reflect.TypeToken;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.gson.Gson;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends Fragment {

    private LinearLayout idChatroom;
    private RecyclerView recyclerView;
    private LottieAnimationView lottieAnimationView;
    private LottieAnimationView lottieAnimationView2;
    private ShimmerFrameLayout shimmerFrameLayout;
    private TextView textViewInformasi;
    /**
     * Filled only by loadPopulerBanner's callback, which null-checks each of them before calling
     * setText.
     */
    private TextView idRank, tvView, tvTitle,tvRating;
    private ContentMovieAdapter contentMovieAdapter;
    private ContentDracinAdapter contentDracinAdapter;
    /**
     * Set once in onCreateView from SessionManager, before any adapter is built. The adapters
     * receive these values in their constructors and the click handlers add them as "uid", "name"
     * and "email" Intent extras, so later changes to the fields do not reach adapters that already
     * exist.
     */
    private String user_id, name, email;
    private ImageView searchIcon;
    private SessionManager sessionManager;
    private RelativeLayout LnRcview;
    private ImageView idPremiumMember,idBasicMember,idBorderVip;
    private ImageView coverImageView;

    private TextView idLihatSemuaPopuler,idLihatEpisodeTerbaru;
    /**
     * Assigned a fresh Runnable on every onResume and removed in onPause. This field is what lets
     * onPause cancel the pending repost.
     */
    private Runnable refreshRunnable;
    /**
     * Bound to the main Looper, so the banner refresh runs on the UI thread and its network
     * callback may touch views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private CardView CvBanner;
    private SharedPreferences sharedPreferences;

    private Button buttonShowFront;
    private Button buttonShow;
    private Button buttonShowComplete;
    private Button buttonShowMovie,buttonShowDracin;

    private SwipeRefreshLayout swipeRefreshLayout;
    private ContentAdapter contentAdapter;
    private ContentDracinModel contentDracinModel;

    private ContentPopulerAdapter contentPopulerAdapter;
    private ContentAllPopulerAdapter contentAllPopulerAdapter;
    private ContentCompleteAdapter contentCompleteAdapter;

    private RelativeLayout rl_dracin;
    private RelativeLayout rootLayout;

    private static final String FILE_NAME = "content_cache.json";

    /**
     * The framework re-creates fragments through this no-argument constructor, so any input has to
     * come from SessionManager or the host activity, not from constructor parameters.
     */
    public HomeFragment() {
        // Required empty public constructor
    }

    /**
     * Work order: insets, the block check with an early return, the login check, view lookup,
     * scroll and touch listeners, adapters and buttons, the cached "complete" list, then every
     * network load. The loads are only started here and finish later in their callbacks.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Only the left and right system-bar insets become padding. Returning CONSUMED keeps
        // descendant views from also receiving the insets.
        ViewCompat.setOnApplyWindowInsetsListener(view.findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            // Atur padding hanya untuk kiri dan kanan, atas dan bawah dibiarkan 0
            v.setPadding(systemBars.left, 0, systemBars.right, 0);
            return WindowInsetsCompat.CONSUMED;
        });
        // When blocked, the host activity is finished and the bare inflated view is returned. No
        // listener, adapter or network request is set up in that case.
        if (SecurityBlockerUtil.isBlocked(requireContext())) {
            requireActivity().finish();
            return view;
        }
        sharedPreferences = requireContext().getSharedPreferences("UserPrefs", Context.MODE_PRIVATE);
        // Mengatur mode ke Dark Mode
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        // Half the screen width becomes the item width of the popular row, so on a screen 1080 px
        // wide each card is 540 px and about two cards are visible at once.
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int desiredWidth = screenWidth / 2;
        sessionManager = new SessionManager(getContext());
        TextView idName = view.findViewById(R.id.idName);
        ImageView idProfilePic = view.findViewById(R.id.idProfilePic);
        LnRcview = view.findViewById(R.id.LnRcview);
        idPremiumMember = view.findViewById(R.id.idPremiumMember);
        idBasicMember = view.findViewById(R.id.idBasicMember);
        idBorderVip = view.findViewById(R.id.idBorderVip);
        rootLayout = view.findViewById(R.id.rootLayout);
        idLihatSemuaPopuler = view.findViewById(R.id.idlIhatSemuaPopuler);
        buttonShowFront = view.findViewById(R.id.idButtonShowTerbaru);
        buttonShow = view.findViewById(R.id.idButtonShow);
        buttonShowComplete = view.findViewById(R.id.idButtonShowComplete);
        idLihatEpisodeTerbaru = view.findViewById(R.id.idLihatEpisodeTerbaru);
        lottieAnimationView = view.findViewById(R.id.lottieAnimationView);
        lottieAnimationView2 = view.findViewById(R.id.lottieAnimationView2);
        // R.id.main is the same view that received the insets listener above. It is the
        // SwipeRefreshLayout wrapping the whole screen.
        swipeRefreshLayout = view.findViewById(R.id.main);
        coverImageView = view.findViewById(R.id.coverImageView);
        idRank = view.findViewById(R.id.idRank);
        tvView = view.findViewById(R.id.tvView);
        tvTitle = view.findViewById(R.id.tvTitle);
        CvBanner = view.findViewById(R.id.CvBanner);
        buttonShowMovie = view.findViewById(R.id.idButtonShowMovie);
        buttonShowDracin = view.findViewById(R.id.idButtonShowDracin);
        idChatroom = view.findViewById(R.id.idChatroom);
        rl_dracin = view.findViewById(R.id.rl_dracin);
        ScrollView mainScroll = view.findViewById(R.id.mainScroll);
        LinearLayout layoutHeader = view.findViewById(R.id.LnHeader);
        tvRating = view.findViewById(R.id.tvRating);

        int colorTransparent = Color.parseColor("#00000000"); // Transparan
        int colorSolid = Color.parseColor("#141518");   // Sesuaikan warna solid
        // Pull-to-refresh is allowed only when the ScrollView is exactly at the top (scrollY 0).
        // Anywhere else, a downward drag scrolls the content instead of starting a refresh.
        mainScroll.getViewTreeObserver().addOnScrollChangedListener(() -> {
            if (mainScroll.getScrollY() == 0) {
                swipeRefreshLayout.setEnabled(true);
            } else {
                swipeRefreshLayout.setEnabled(false);
            }
        });

        // A second listener on the same ViewTreeObserver fades the header from transparent to
        // solid over the first 300 px of scrolling and gives it elevation.
        mainScroll.getViewTreeObserver().addOnScrollChangedListener(() -> {
            int scrollY = mainScroll.getScrollY();

            // Example: scrollY 75 gives progress 0.25, which the accelerate-decelerate curve turns
            // into about 0.146. scrollY 150 gives 0.5, which stays 0.5. Any scrollY of 300 or more
            // is clamped to 1.
            float progress = Math.min(scrollY / 300f, 1f); // 300f bisa disesuaikan
            float smoothProgress = new AccelerateDecelerateInterpolator().getInterpolation(progress);

            // Alpha is blended along with the colour channels, so at progress 0 the header is
            // fully transparent and at 1 it is the fully opaque solid colour.
            int blendedColor = blendColors(colorTransparent, colorSolid, smoothProgress);

            // Ganti background hanya jika berubah (hindari flicker)
            if (layoutHeader.getTag() == null || !layoutHeader.getTag().equals(blendedColor)) {
                layoutHeader.setBackgroundColor(blendedColor);
                layoutHeader.setTag(blendedColor);
            }

            // Elevation switches to 12 once the eased progress passes 0.1, which is roughly a
            // dozen pixels of scroll with the 300 px range, and goes back to 0 below that. A 150
            // ms animation starts only when the current translationZ differs from the target.
            float targetElevation = smoothProgress > 0.1f ? 12f : 0f;
            if (layoutHeader.getTranslationZ() != targetElevation) {
                layoutHeader.animate()
                        .translationZ(targetElevation)
                        .setDuration(150)
                        .setInterpolator(new AccelerateDecelerateInterpolator())
                        .start();
            }
        });


        // The reload starts two seconds after the pull. setRefreshing(false) is then called so the
        // spinner stops whether or not the requests have finished, because they complete later on
        // their own.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                refreshData();
                swipeRefreshLayout.setRefreshing(false);
            }, 2000);
        });


        // Memuat dan memutar animasi Lottie
        try {
            // Both animations load from asset files and loop forever. Any exception is only
            // logged, so a missing asset leaves the rest of the screen working.
            lottieAnimationView.setAnimation("ads.json");
            lottieAnimationView2.setAnimation("ads2.json");
            lottieAnimationView.loop(true);
            lottieAnimationView2.loop(true);
            lottieAnimationView.playAnimation();
            lottieAnimationView2.playAnimation();
        } catch (Exception e) {
            Log.e("LottieError", "Gagal memuat animasi: ", e);
        }

        // Memeriksa status login
        if (sessionManager.isLoggedIn()) {
            // Ambil UID dan data lainnya jika diperlukan
            String uid = sessionManager.getUserUid();
            // Only the uid is checked here. The name and photo shown come from the Firebase
            // current user, not from SessionManager, and if either the uid or that user is null,
            // idName and idProfilePic keep their layout defaults.
            if (uid != null) {
                FirebaseAuth auth = FirebaseAuth.getInstance();
                FirebaseUser currentUser = auth.getCurrentUser();

                // The String name declared inside this block hides the name field, so the field is
                // still unset at this point and is assigned later from SessionManager.
                if (currentUser != null) {
                    // Ambil nama dan foto profil
                    String name = currentUser.getDisplayName();
                    Uri photoUrl = currentUser.getPhotoUrl();

                    // Set nama pengguna ke TextView
                    idName.setText(name);

                    // Load gambar profil ke ImageView menggunakan Glide
                    if (getContext() != null) {
                        // With no Firebase photo URL, the placeholder drawable itself is loaded
                        // with the same circle crop, so the avatar looks the same either way.
                        if (photoUrl != null) {
                            String imageUrl = photoUrl.toString();
                            Glide.with(getContext())
                                    .load(imageUrl)
                                    .transform(new CircleCrop())
                                    .placeholder(R.drawable.baseline_account_circle_24)
                                    .into(idProfilePic);
                        } else {
                            Glide.with(getContext())
                                    .load(R.drawable.baseline_account_circle_24)
                                    .transform(new CircleCrop())
                                    .into(idProfilePic);
                        }
                    }
                }
            }
        } else {
            // Jika belum login, pindah ke LoginActivity
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            // There is no return after finish(), so the rest of onCreateView still runs and starts
            // its requests with whatever SessionManager returns for a logged-out session.
            startActivity(intent);
            getActivity().finish();
        }

        // Ambil data user dari SessionManager
        user_id = sessionManager.getUserUid();
        name = sessionManager.getUserName();
        email = sessionManager.getUserEmail();

        LinearLayout linearLayout3 = view.findViewById(R.id.linearLayout3);
        textViewInformasi = view.findViewById(R.id.infoTextView);
        shimmerFrameLayout = view.findViewById(R.id.shimmer_layout);

        // The shimmer keeps running until loadContentGenres stops it, which it does on success, on
        // an empty or failed response, and on network failure.
        shimmerFrameLayout.startShimmer();

        // Sends the uid to the server and, when the reply arrives, sets the visibility of the
        // membership badge and the VIP border.
        fetchPremiumStatus(user_id);

        // The genre row is hidden behind the shimmer and is made visible again only when
        // loadContentGenres succeeds.
        LnRcview.setVisibility(View.GONE);

        // Inisialisasi RecyclerView
        recyclerView = view.findViewById(R.id.RecyclerViewGenre);
        // A horizontal genre strip. Nested scrolling is turned off so the outer ScrollView handles
        // vertical drags.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        // With the item animator removed, adapter updates redraw without change animations. The
        // list also gets its own RecycledViewPool instead of sharing one.
        recyclerView.setItemAnimator(null);
        recyclerView.setRecycledViewPool(new RecyclerView.RecycledViewPool()); // cache
        // Starts with an empty list. loadContentGenres later replaces this adapter with a new one
        // instead of updating it.
        ContentGenreAdapter adapter = new ContentGenreAdapter(requireContext(), new ArrayList<>(), user_id, name, email);
        recyclerView.setAdapter(adapter);

        // Inisialisasi RecyclerView untuk konten baru
        RecyclerView recyclerViewNew = view.findViewById(R.id.recyclerviewFront);
        // Latest episodes appear in a grid of three columns.
        GridLayoutManager layoutManagerNew = new GridLayoutManager(getContext(), 3); // Span Count 3 (3 item per baris)
        contentAdapter = new ContentAdapter(requireContext(), new ArrayList<>(), user_id, name, email);
        recyclerViewNew.setLayoutManager(layoutManagerNew);
        recyclerViewNew.setAdapter(contentAdapter);

// Menyembunyikan atau menampilkan tombol "Show More" berdasarkan ukuran data
        if (contentAdapter.shouldShowButton()) {
            // The shouldShowButton check above runs while the adapter still holds the empty list
            // from its constructor. loadContentFromApi checks it again after real data arrives.
            buttonShowFront.setVisibility(View.VISIBLE);
        } else {
            buttonShowFront.setVisibility(View.GONE);
        }

// Fungsi untuk toggle data (Show More/Show Less)
        buttonShowFront.setOnClickListener(v -> {
            // When more items remain hidden, one tap reveals more, and the label changes to "Show
            // Less" only after nothing is left to reveal, so a long list may take several taps.
            // Once everything is visible, the next tap collapses the list, scrolls back to the
            // first item and resets the label.
            if (contentAdapter.hasMoreItemsToShow()) {
                contentAdapter.showMoreItems();
                if (!contentAdapter.hasMoreItemsToShow()) {
                    buttonShowFront.setText("Show Less");
                }
            } else {
                contentAdapter.showLessItems();
                recyclerViewNew.scrollToPosition(0);  // Scroll ke posisi pertama
                buttonShowFront.setText("Show More");
            }
        });

        // Inisialisasi LinearLayout idChatroom dan set OnClickListener
        idChatroom.setOnClickListener(v -> {
            // Ganti ke Activity ChatRoomActivity
            Intent intent = new Intent(getActivity(), ChatRoomActivity.class);
            startActivity(intent);
        });

        RecyclerView recyclerViewPopuler = view.findViewById(R.id.recyclerviewPopuler);
        // Sets each popular card to half the screen width, using desiredWidth computed above.
        setupHorizontalRecyclerView(recyclerViewPopuler, desiredWidth);

        // Stops the outer ScrollView from taking over a sideways swipe on the popular row. As soon
        // as a move is more horizontal than vertical, for example dx 30 against dy 10, the rest of
        // that gesture counts as horizontal, and the parents are asked not to intercept touch
        // events.
        recyclerViewPopuler.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            // Per-gesture state. ACTION_DOWN records the start point and clears the flag, and
            // ACTION_UP or ACTION_CANCEL clears it again.
            float initialX, initialY;
            boolean isHorizontalSwipe = false;

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                switch (e.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        initialX = e.getX();
                        initialY = e.getY();
                        isHorizontalSwipe = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float dx = Math.abs(e.getX() - initialX);
                        float dy = Math.abs(e.getY() - initialY);
                        // The flag is only ever set here, never cleared during a move, so a
                        // gesture that turns vertical after starting horizontally still stays with
                        // the RecyclerView.
                        if (dx > dy) {
                            isHorizontalSwipe = true;
                        }
                        if (isHorizontalSwipe) {
                            // requestDisallowInterceptTouchEvent is passed on up through the
                            // parent chain, so the enclosing ScrollView is covered even though
                            // only the direct parent is called.
                            rv.getParent().requestDisallowInterceptTouchEvent(true); // nested RecyclerView
                        } else {
                            rv.getParent().requestDisallowInterceptTouchEvent(false); // biarkan ScrollView bekerja
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        isHorizontalSwipe = false;
                        break;
                }
                // Returns false for every event, so this listener never takes over the gesture and
                // the RecyclerView still scrolls normally.
                return false;
            }

            // Never called with events, because onInterceptTouchEvent always returns false.
            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {}

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {}
        });


        // The popular adapter starts empty and is filled by loadContentPopuler and refreshData.
        contentPopulerAdapter = new ContentPopulerAdapter(requireContext(), new ArrayList<>(), user_id, name, email);
        recyclerViewPopuler .setAdapter(contentPopulerAdapter);

        // Inisialisasi RecyclerView untuk konten complete
        RecyclerView recyclerViewComplete = view.findViewById(R.id.recyclerviewComplete);
        GridLayoutManager layoutManagerComplete = new GridLayoutManager(getContext(), 3); // Span Count 3 (3 item per baris)
        // Starts empty, but near the end of onCreateView it is filled from the cache file before
        // the network request returns.
        contentCompleteAdapter = new ContentCompleteAdapter(requireContext(), new ArrayList<>(), user_id, name, email);
        recyclerViewComplete.setLayoutManager(layoutManagerComplete);
        recyclerViewComplete.setAdapter(contentCompleteAdapter);

// Menyembunyikan atau menampilkan tombol "Show More" berdasarkan ukuran data
        if (contentCompleteAdapter.shouldShowButton()) {
            buttonShowComplete.setVisibility(View.VISIBLE);
        } else {
            buttonShowComplete.setVisibility(View.GONE);
        }

// Fungsi untuk toggle data (Show More/Show Less)
        buttonShowComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same show more/less toggle as the latest-episodes grid, except the label is set
                // on every expand step. After each tap the adapter's full list is written back to
                // the cache file.
                if (contentCompleteAdapter.hasMoreItemsToShow()) {
                    // User menekan "Show More"
                    contentCompleteAdapter.showMoreItems();
                    if (contentCompleteAdapter.hasMoreItemsToShow()) {
                        buttonShowComplete.setText("Show More");
                    } else {
                        buttonShowComplete.setText("Show Less");
                    }
                    // Simpan seluruh data ke JSON
                    saveContentCompleteToJson(contentCompleteAdapter.getFullContentList());
                } else {
                    // User menekan "Show Less"
                    contentCompleteAdapter.showLessItems();
                    recyclerViewComplete.scrollToPosition(0);
                    buttonShowComplete.setText("Show More");
                    // Simpan juga seluruh data ke JSON
                    saveContentCompleteToJson(contentCompleteAdapter.getFullContentList());
                }
            }
        });

        // Inisialisasi RecyclerView untuk konten Movie
        RecyclerView recyclerViewMovie = view.findViewById(R.id.recyclerviewMovie);
        // Movie grid, three columns, filled only from the server with no cache.
        GridLayoutManager layoutManagerMovie = new GridLayoutManager(getContext(), 3);
        contentMovieAdapter = new ContentMovieAdapter(requireContext(), new ArrayList<>(), user_id, name, email);
        recyclerViewMovie.setLayoutManager(layoutManagerMovie);
        recyclerViewMovie.setAdapter(contentMovieAdapter);

// Menyembunyikan atau menampilkan tombol "Show More" berdasarkan ukuran data
        if (contentMovieAdapter.shouldShowButton()) {
            buttonShowMovie.setVisibility(View.VISIBLE);
        } else {
            buttonShowMovie.setVisibility(View.GONE);
        }

// Event klik tombol "Show More"
        buttonShowMovie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same show more/less toggle. The label stays "Show More" until the final
                // expansion.
                if (contentMovieAdapter.hasMoreItemsToShow()) {
                    // Jika user menekan "Show More"
                    contentMovieAdapter.showMoreItems();
                    if (contentMovieAdapter.hasMoreItemsToShow()) {
                        buttonShowMovie.setText("Show More");
                    } else {
                        buttonShowMovie.setText("Show Less");
                    }
                } else {
                    // Jika user menekan "Show Less"
                    contentMovieAdapter.showLessItems();
                    recyclerViewMovie.scrollToPosition(0);
                    buttonShowMovie.setText("Show More");
                }

                Log.d("ShowMovie", "Data tersimpan ke JSON, total: " + contentMovieAdapter.getFullContentList().size());
            }
        });

        // ===== Inisialisasi RecyclerView untuk Dracin dengan GridLayoutManager =====
        RecyclerView recyclerViewDracin = view.findViewById(R.id.recyclerviewDracin);
        // The Dracin grid sits inside rl_dracin, which loadContentDracin hides when there is no
        // data or the request fails.
        GridLayoutManager layoutManagerDracin = new GridLayoutManager(getContext(), 3); // 3 item per baris
        contentDracinAdapter = new ContentDracinAdapter(requireContext(), new ArrayList<>(), user_id, name, email);
        recyclerViewDracin.setLayoutManager(layoutManagerDracin);
        recyclerViewDracin.setAdapter(contentDracinAdapter);

        // Menyembunyikan atau menampilkan tombol "Show More"
        if (contentDracinAdapter.shouldShowButton()) {
            buttonShowDracin.setVisibility(View.VISIBLE);
        } else {
            buttonShowDracin.setVisibility(View.GONE);
        }

        // Fungsi untuk toggle data (Show More/Show Less)
        buttonShowDracin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle pattern. Expanding changes the label only when nothing is left
                // hidden, and collapsing scrolls back to the top.
                if (contentDracinAdapter.hasMoreItemsToShow()) {
                    // Jika masih ada item yang disembunyikan
                    contentDracinAdapter.showMoreItems();
                    if (!contentDracinAdapter.hasMoreItemsToShow()) {
                        buttonShowDracin.setText("Show Less");
                    }
                } else {
                    // Jika semua sudah ditampilkan, kembali ke tampilan awal
                    contentDracinAdapter.showLessItems();
                    recyclerViewDracin.scrollToPosition(0);
                    buttonShowDracin.setText("Show More");
                }
            }
        });

        // The search text field, linearLayout3 and the search icon all open SearchActivity with
        // the same three user extras.
        TextView searchView = view.findViewById(R.id.searchViewFragment);
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("uid", user_id);
                intent.putExtra("name", name);
                intent.putExtra("email", email);
                startActivity(intent);
            }
        });

        linearLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("uid", user_id);
                intent.putExtra("name", name);
                intent.putExtra("email", email);
                startActivity(intent);
            }
        });

        ImageView searchIcon = view.findViewById(R.id.searchIcon);
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("uid", user_id);
                intent.putExtra("name", name);
                intent.putExtra("email", email);
                startActivity(intent);
            }
        });

        // Opens the full popular list with the same user extras.
        idLihatSemuaPopuler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PopulerActivity.class);
                intent.putExtra("uid", user_id);
                intent.putExtra("name", name);
                intent.putExtra("email", email);
                startActivity(intent);
            }
        });

        // The first Lottie view works as the subscription entry point.
        lottieAnimationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pindah ke SubscriptionActivity dengan membawa data user_id, name, dan email
                Intent intent = new Intent(getActivity(), SubscriptionActivity.class);
                intent.putExtra("uid", user_id);
                intent.putExtra("name", name);
                intent.putExtra("email", email);
                startActivity(intent);
                // The fade transition has to be set right after startActivity to apply to this
                // launch.
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        // Ambil data cache lebih awal
        List<ContentCompleteModel> cachedData = loadContentCompleteFromJson();
        // The cached "complete" list is shown before any network reply.
        // loadContentCompleteFromJson returns an empty list when the file does not exist, and the
        // null check also covers Gson returning null for an empty file.
        if (cachedData != null && !cachedData.isEmpty()) {
            contentCompleteAdapter.updateContentList(cachedData);
            Log.d("onCreate", "Loaded cache: " + cachedData.size() + " item(s)");
        }
        fetchPremiumStatus(user_id);
        fetchAllUserPoints();

        // These requests run in parallel and their callbacks can arrive in any order. Each one
        // only touches its own adapter and views.
        loadContentGenres();
        loadContentFromApi();
        loadContentPopuler();
        loadContentComplete();
        loadContentMovie();
        loadPopulerBanner();
        loadContentDracin();
        return view;
    }

    /**
     * Linear interpolation of each ARGB channel, with each result cut down to an int. Example:
     * ratio 0.5 between a colour with alpha 0 and one with alpha 255 gives alpha 127.5, which
     * becomes 127.
     */
    private int blendColors(int colorFrom, int colorTo, float ratio) {
        final float inverseRatio = 1f - ratio;
        float r = Color.red(colorFrom) * inverseRatio + Color.red(colorTo) * ratio;
        float g = Color.green(colorFrom) * inverseRatio + Color.green(colorTo) * ratio;
        float b = Color.blue(colorFrom) * inverseRatio + Color.blue(colorTo) * ratio;
        float a = Color.alpha(colorFrom) * inverseRatio + Color.alpha(colorTo) * ratio;
        return Color.argb((int) a, (int) r, (int) g, (int) b);
    }


    /**
     * Stores the returned data in SessionManager only when the HTTP call succeeds, the body is
     * present and the body's own success flag is true. Any other result is only logged, and
     * nothing on this screen is redrawn from it.
     */
    private void fetchAllUserPoints() {
        ApiService apiService = RetrofitInstance.getRetrofitInstance().create(ApiService.class);

        Call<AllPointResponse> call = apiService.getAllPoints();

        call.enqueue(new Callback<AllPointResponse>() {
            @Override
            public void onResponse(Call<AllPointResponse> call, Response<AllPointResponse> response) {
                if (response.isSuccessful() && response.body() != null && response.body().isSuccess()) {
                    sessionManager.setUserPointsAndTipe(response.body().getData());
                    Log.d("POINTS", "Semua data poin dan userTipe berhasil disimpan");
                } else {
                    Log.e("POINTS", "Gagal mendapatkan data semua user");
                }
            }

            @Override
            public void onFailure(Call<AllPointResponse> call, Throwable t) {
                Log.e("POINTS", "Koneksi gagal: " + t.getMessage());
            }
        });
    }


    /**
     * Checks membership status again on every resume, so a subscription bought in
     * SubscriptionActivity shows up on return. It then schedules the banner refresh loop.
     */
    @Override
    public void onResume() {
        super.onResume();
        fetchPremiumStatus(user_id);

        if (SecurityBlockerUtil.isBlocked(requireContext())) {
            requireActivity().finish();
        }
        // Mulai auto-refresh banner setiap 5 detik
        refreshRunnable = new Runnable() {
            // The Runnable posts itself again after each run, so one pending instance keeps the
            // loop going until onPause removes it.
            @Override
            public void run() {
                Log.d("HomeFragment", "Auto-refresh banner dipanggil");
                loadPopulerBanner();
                handler.postDelayed(this, 5000); // ulangi 5 detik
            }
        };
        // The first refresh comes five seconds after resume, since onCreateView has already loaded
        // the banner once. Each run after that is a new network request.
        handler.postDelayed(refreshRunnable, 5000); // mulai pertama kali
    }


    @Override
    public void onPause() {
        super.onPause();
        // Hentikan refresh saat fragment tidak aktif
        if (handler != null && refreshRunnable != null) {
            // Removing the Runnable cancels the pending post. Because onPause always comes before
            // the next onResume, at most one refresh loop is active at a time.
            handler.removeCallbacks(refreshRunnable);
        }
    }

    /**
     * Gives the list a horizontal LinearLayoutManager and forces every card to the given width
     * through an item decoration, whatever width the item layout declares.
     */
    private void setupHorizontalRecyclerView(RecyclerView recyclerView, int desiredWidth) {
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setHasFixedSize(false);

        // getItemOffsets leaves outRect at zero and is used only to change the child's width
        // before it is measured.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                // Views being removed have no adapter position and are left unchanged.
                if (position == RecyclerView.NO_POSITION) return;

                ViewGroup.LayoutParams params = view.getLayoutParams();
                // With width 540, every bound card gets exactly 540 px, no matter its content.
                params.width = desiredWidth;
                view.setLayoutParams(params);
            }
        });
    }

    /**
     * Loads the banner: title, rank, rating, formatted view count and cover image, and makes the
     * cover open that content's detail page.
     */
    private void loadPopulerBanner() {
        ApiService apiService = RetrofitInstance.getRetrofitInstance().create(ApiService.class);
        // The current time in milliseconds is the only argument, so every call sends a different
        // value.
        Call<PopulerBannerResponse> call = apiService.getPopulerBanner(System.currentTimeMillis()); // Timestamp unik tiap request


        call.enqueue(new Callback<PopulerBannerResponse>() {
            @Override
            public void onResponse(Call<PopulerBannerResponse> call, Response<PopulerBannerResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    PopulerBannerResponse banner = response.body();

                    // Format tampilan total views
                    int views = Integer.parseInt(banner.getTotalViews());
                    String formattedViews;

                    // Totals of 1000 or more are shown in thousands with one decimal and a "k":
                    // 1250 gives "1.2k", 1234567 gives "1,234.6k", and 999 stays "999".
                    // DecimalFormat rounds half-even and uses the device locale's separators.
                    if (views >= 1000) {
                        double kValue = views / 1000.0;
                        DecimalFormat df = new DecimalFormat("#,##0.0");
                        formattedViews = df.format(kValue) + "k";
                    } else {
                        formattedViews = String.valueOf(views);
                    }
                    if (tvView != null) tvView.setText(formattedViews);
                    if (tvTitle != null) tvTitle.setText(banner.getTitle());
                    if (idRank != null) idRank.setText("#" + banner.getRank());
                    if (tvRating != null) tvRating.setText(banner.getRating());

                    // The cover is loaded only for a non-empty URL and while a Context exists, so
                    // a detached fragment skips the image but still updates the text views.
                    if (banner.getCover() != null && !banner.getCover().isEmpty() && getContext() != null) {
                        Glide.with(HomeFragment.this.getContext())
                                .load(banner.getCover())
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .into(coverImageView);
                    }

                    if (coverImageView != null) {
                        // The listener is replaced on every refresh, so a tap always uses the
                        // latest banner. content_id is parsed only at tap time, and a non-numeric
                        // id is logged and opens nothing.
                        coverImageView.setOnClickListener(v -> {
                            try {
                                int contentId = Integer.parseInt(banner.getContentId());

                                Intent intent = new Intent(HomeFragment.this.requireContext(), detailFilmActivity.class);
                                intent.putExtra("content_id", contentId);
                                intent.putExtra("uid", user_id);
                                intent.putExtra("name", name);
                                intent.putExtra("email", email);
                                HomeFragment.this.requireContext().startActivity(intent);
                            } catch (NumberFormatException e) {
                                Log.e("Error", "content_id bukan angka valid: " + banner.getContentId(), e);
                            }
                        });
                    }
                } else {
                    Log.e("HomeFragment", "Response gagal atau body null");
                }
            }

            @Override
            public void onFailure(Call<PopulerBannerResponse> call, Throwable t) {
                Log.e("HomeFragment", "Gagal memuat data: " + t.getMessage());
            }
        });
    }

    /**
     * Reloads the popular list, the banner, the Dracin section and membership status. Genres,
     * latest episodes, complete and movie lists are not requested again here.
     */
    private void refreshData() {
        // Panggil ulang data dari API
        loadContentPopuler();
        loadPopulerBanner();
        loadContentDracin();
        fetchPremiumStatus(user_id);


        // Hentikan animasi refresh
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the looping animation of lottieAnimationView when the view is torn down.
        if (lottieAnimationView != null) {
            lottieAnimationView.cancelAnimation();  // Memastikan animasi dihentikan
        }
    }

    /**
     * POSTs {"user_id": ...} as JSON. Android's JSONObject.put with a null value removes the key,
     * so a null uid sends "{}". In the reply, BASIC hides the badge and border, PREMIUM, ADMIN and
     * OWNER show both, and any other type hides all. idBasicMember is set to GONE in every branch.
     */
    public void fetchPremiumStatus(String user_id) {
        // Buat objek JSON
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", user_id);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        // Konversi JSON ke RequestBody
        RequestBody requestBody = RequestBody.create(jsonObject.toString(), MediaType.parse("application/json"));

        // The callback updates the badge views directly, without an isAdded check.
        ApiService apiService = RetrofitInstance.getRetrofitInstance().create(ApiService.class);
        Call<ResponseBody> call = apiService.getPremiumStatus(requestBody);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        // string() reads the whole body and closes it, so the body can be read
                        // only once here.
                        String jsonResponse = response.body().string();
                        JSONObject jsonObject = new JSONObject(jsonResponse);

                        // optString returns "" when "status" is missing, so such a reply goes to
                        // the error branch and only logs the message, or "Unknown error".
                        if (jsonObject.optString("status").equalsIgnoreCase("success")) {
                            String subscriptionType = jsonObject.optString("subscription_type");
                            // Types are compared ignoring case, so "premium" and "Premium" count
                            // the same as "PREMIUM".
                            if (subscriptionType.equalsIgnoreCase("BASIC")) {
                                idPremiumMember.setVisibility(View.GONE);
                                idBasicMember.setVisibility(View.GONE);
                                idBorderVip.setVisibility(View.GONE);
                            } else if (subscriptionType.equalsIgnoreCase("PREMIUM") ||
                                    subscriptionType.equalsIgnoreCase("ADMIN") ||
                                    subscriptionType.equalsIgnoreCase("OWNER")) {
                                idPremiumMember.setVisibility(View.VISIBLE);
                                idBasicMember.setVisibility(View.GONE);
                                idBorderVip.setVisibility(View.VISIBLE);
                            } else {
                                // Handle subscription_type lain yang tidak sesuai kondisi di atas, misalnya hide kedua icon
                                idBasicMember.setVisibility(View.GONE);
                                idPremiumMember.setVisibility(View.GONE);
                                idBorderVip.setVisibility(View.GONE);
                            }
                        } else {
                            String errorMessage = jsonObject.optString("message", "Unknown error");
                            Log.e("subscription_end_date", "Error: " + errorMessage);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("subscription_type", "Error parsing response");
                    }
                } else {
                    Log.e("subscription_type", "Response error: " + response.code());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("TransactionStatus", "Request failed: " + t.getMessage());
            }
        });
    }

    /**
     * Fetches the complete list, merges it with the cache file, saves the result back and shows
     * it. On network failure it shows the cache as it is.
     */
    public void loadContentComplete() {
        ApiService apiService = RetrofitInstance.getRetrofitInstance().create(ApiService.class);
        Call<List<ContentCompleteModel>> call = apiService.getContentComplete();

        call.enqueue(new Callback<List<ContentCompleteModel>>() {
            @Override
            public void onResponse(Call<List<ContentCompleteModel>> call, Response<List<ContentCompleteModel>> response) {
                // The callback can arrive after the fragment is detached. The cache read and write
                // use requireContext, which throws when detached, so both callbacks return early
                // in that case.
                if (!isAdded()) return;

                if (response.isSuccessful() && response.body() != null) {
                    List<ContentCompleteModel> serverData = response.body();
                    List<ContentCompleteModel> cachedData = loadContentCompleteFromJson();

                    // The order is merge, then persist, then display, so the file always matches
                    // what the adapter was last given after a successful call.
                    List<ContentCompleteModel> finalList = mergeCompleteData(cachedData, serverData);
                    saveContentCompleteToJson(finalList);

                    if (contentCompleteAdapter != null) {
                        contentCompleteAdapter.updateContentList(finalList);

                        // Atur visibilitas tombol Show More/Less berdasarkan isi data
                        if (contentCompleteAdapter.shouldShowButton()) {
                            buttonShowComplete.setVisibility(View.VISIBLE);
                        } else {
                            buttonShowComplete.setVisibility(View.GONE);
                        }
                    }

                    Log.d("loadContentComplete", "Jumlah data: " + finalList.size());

                } else {
                    Log.d("loadContentComplete", "Response gagal atau body null");
                }
            }

            @Override
            public void onFailure(Call<List<ContentCompleteModel>> call, Throwable t) {
                if (!isAdded()) return;

                Log.e("loadContentComplete", "Gagal load API, coba ambil dari cache");

                List<ContentCompleteModel> fallbackData = loadContentCompleteFromJson();
                // On failure, the stored list is shown even if it is empty. The button visibility
                // is recalculated so it matches the cached size.
                if (fallbackData != null && contentCompleteAdapter != null) {
                    contentCompleteAdapter.updateContentList(fallbackData);

                    // Atur visibilitas tombol Show More/Less meskipun dalam mode cache
                    if (contentCompleteAdapter.shouldShowButton()) {
                        buttonShowComplete.setVisibility(View.VISIBLE);
                    } else {
                        buttonShowComplete.setVisibility(View.GONE);
                    }
                }
            }

            // Items are keyed by content id, and server items replace cached ones with the same
            // id. Items missing an id are dropped, and cached items the server no longer returns
            // are kept. Example: cache {A, B} and server {B', C} give {A, B', C} in HashMap order,
            // not server order.
            private List<ContentCompleteModel> mergeCompleteData(
                    List<ContentCompleteModel> oldData, List<ContentCompleteModel> newData) {
                Map<String, ContentCompleteModel> map = new HashMap<>();

                if (oldData != null) {
                    for (ContentCompleteModel item : oldData) {
                        if (item != null && item.getContentId() != null) {
                            map.put(item.getContentId(), item);
                        }
                    }
                }

                if (newData != null) {
                    for (ContentCompleteModel item : newData) {
                        if (item != null && item.getContentId() != null) {
                            map.put(item.getContentId(), item);
                        }
                    }
                }

                return new ArrayList<>(map.values());
            }
        });
    }

    /**
     * Overwrites content_complete_cache.json in the app's private files directory with the Gson
     * form of the list. An IOException is printed and the old file state stays as it is. Callers
     * must be attached because of requireContext.
     */
    private void saveContentCompleteToJson(List<ContentCompleteModel> dataList) {
        Gson gson = new Gson();
        String json = gson.toJson(dataList);
        try (FileOutputStream fos = requireContext().openFileOutput("content_complete_cache.json", Context.MODE_PRIVATE)) {
            fos.write(json.getBytes(StandardCharsets.UTF_8));
            Log.d("saveContentCompleteToJson", "Data tersimpan: " + dataList.size() + " item");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private List<ContentCompleteModel> loadContentCompleteFromJson() {
        // A missing file raises FileNotFoundException, which is an IOException, and so gives an
        // empty list. The stream is closed by try-with-resources.
        try (FileInputStream fis = requireContext().openFileInput("content_complete_cache.json")) {
            InputStreamReader isr = new InputStreamReader(fis, StandardCharsets.UTF_8);
            Gson gson = new Gson();
            Type type = new TypeToken<List<ContentCompleteModel>>() {}.getType();
            // TypeToken keeps the generic element type, so Gson builds ContentCompleteModel
            // objects instead of maps.
            return gson.fromJson(isr, type);
        } catch (IOException e) {
            Log.d("loadContentCompleteFromJson", "Cache tidak ditemukan");
            return new ArrayList<>();
        }
    }

    /**
     * Replaces the movie grid with the server list. Failures are only logged, and whatever was
     * shown before stays.
     */
    private void loadContentMovie() {
        ApiService apiService = RetrofitInstance.getRetrofitInstance().create(ApiService.class);
        Call<List<ContentMovieModel>> call = apiService.getContentMovie();

        call.enqueue(new Callback<List<ContentMovieModel>>() {
            @Override
            public void onResponse(Call<List<ContentMovieModel>> call, Response<List<ContentMovieModel>> response) {
                // Skips the update when detached so the adapter and button of a dead view are not
                // touched.
                if (!isAdded() || getContext() == null) return;

                if (response.isSuccessful() && response.body() != null) {
                    List<ContentMovieModel> data = response.body();

                    if (contentMovieAdapter != null) {
                        contentMovieAdapter.updateContentList(data);

                        // Atur visibilitas tombol Show More/Less berdasarkan isi data
                        if (contentMovieAdapter.shouldShowButton()) {
                            buttonShowMovie.setVisibility(View.VISIBLE);
                        } else {
                            buttonShowMovie.setVisibility(View.GONE);
                        }
                    }

                    Log.d("LoadContentMovie", "Loaded from server, total: " + data.size());

                } else {
                    Log.d("LoadContentMovie", "Response gagal atau body null");
                }
            }

            @Override
            public void onFailure(Call<List<ContentMovieModel>> call, Throwable t) {
                if (!isAdded() || getContext() == null) return;
                Log.e("LoadContentMovie", "Gagal memuat dari server: " + t.getMessage());
            }
        });
    }

    /**
     * Shows the Dracin section only when the server returns a non-empty list. An empty list, an
     * error response or a network failure hides both the section and its button.
     */
    private void loadContentDracin() {
        ApiService apiService = RetrofitInstance.getRetrofitInstance().create(ApiService.class);
        Call<List<ContentDracinModel>> call = apiService.getContentDracin();

        call.enqueue(new Callback<List<ContentDracinModel>>() {
            @Override
            public void onResponse(Call<List<ContentDracinModel>> call, Response<List<ContentDracinModel>> response) {
                if (!isAdded()) return;

                if (response.isSuccessful() && response.body() != null) {
                    List<ContentDracinModel> dracinList = response.body();

                    // Jika data kosong, sembunyikan RelativeLayout dan buttonShowDracin
                    if (dracinList.isEmpty()) {
                        // For an empty list, the method returns before updateContentList, so the
                        // adapter keeps its previous items behind the hidden section.
                        rl_dracin.setVisibility(View.GONE);
                        buttonShowDracin.setVisibility(View.GONE);
                        return;
                    }

                    // Jika ada data, tampilkan RelativeLayout dan update RecyclerView
                    rl_dracin.setVisibility(View.VISIBLE);
                    // The section is made visible again here, so a later successful refreshData
                    // brings it back after an earlier empty result.
                    contentDracinAdapter.updateContentList(dracinList);

                    // Atur visibilitas tombol Show More/Less berdasarkan isi data
                    if (contentDracinAdapter.shouldShowButton()) {
                        buttonShowDracin.setVisibility(View.VISIBLE);
                    } else {
                        buttonShowDracin.setVisibility(View.GONE);
                    }
                } else {
                    // Jika response gagal, sembunyikan semuanya
                    rl_dracin.setVisibility(View.GONE);
                    buttonShowDracin.setVisibility(View.GONE);
                    Log.d("LoadContentDracin", "Response gagal atau body null");
                }
            }

            @Override
            public void onFailure(Call<List<ContentDracinModel>> call, Throwable t) {
                if (!isAdded()) return;

                // Jika gagal load API, sembunyikan semuanya
                rl_dracin.setVisibility(View.GONE);
                buttonShowDracin.setVisibility(View.GONE);
                Log.e("LoadContentDracin", "Content Belum Tersedia");
            }
        });
    }

    /**
     * Puts the server's popular list into the horizontal row's adapter. Failures only log, leaving
     * the current row as it is.
     */
    public void loadContentPopuler() {
        ApiService apiService = RetrofitInstance.getRetrofitInstance().create(ApiService.class);
        Call<List<ContentPopulerModel>> call = apiService.getContentPopuler();

        call.enqueue(new Callback<List<ContentPopulerModel>>() {
            @Override
            public void onResponse(Call<List<ContentPopulerModel>> call, Response<List<ContentPopulerModel>> response) {
                if (!isAdded()) return;

                if (response.isSuccessful() && response.body() != null) {
                    List<ContentPopulerModel> contentList = response.body();

                    // The adapter is created in onCreateView before this request starts, so the
                    // else branch only logs.
                    if (contentPopulerAdapter != null) {
                        // Update data di adapter
                        contentPopulerAdapter.updateContentList(contentList);

                        if (contentPopulerAdapter.shouldShowButton()) {
                            buttonShow.setVisibility(View.GONE);
                        } else {
                            buttonShow.setVisibility(View.GONE);
                        }
                    } else {
                        Log.e("LoadContentPopuler", "Adapter belum diinisialisasi");
                    }
                } else {
                    Log.e("LoadContentPopuler", "Response gagal atau body null");
                }
            }

            @Override
            public void onFailure(Call<List<ContentPopulerModel>> call, Throwable t) {
                if (!isAdded()) return;

                Log.e("LoadContentPopuler", "Kesalahan jaringan: " + t.getMessage());
            }
        });
    }

    /**
     * Shows the latest episodes: keeps only entries whose episode time is within the last 24
     * hours, keeps one entry per content id, sorts newest first, then gives the list to the grid.
     */
    public void loadContentFromApi() {
        ApiService apiService = RetrofitInstance.getRetrofitInstance().create(ApiService.class);

        Call<NewContentResponse<ContentView>> call = apiService.getLatestEpisodes();
        call.enqueue(new Callback<NewContentResponse<ContentView>>() {
            @Override
            public void onResponse(Call<NewContentResponse<ContentView>> call, Response<NewContentResponse<ContentView>> response) {
                // The body's own success flag also has to be true. A null data list becomes empty,
                // which clears the grid.
                if (response.isSuccessful() && response.body() != null && response.body().success) {
                    List<ContentView> allData = response.body().data;
                    if (allData == null) {
                        allData = new ArrayList<>();
                    }

                    long currentTime = System.currentTimeMillis();
                    List<ContentView> filteredList = new ArrayList<>();
                    // Times are parsed in the device's default time zone, so the 24-hour window is
                    // measured against local wall-clock time.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

                    for (ContentView item : allData) {
                        if (item == null) continue;
                        try {
                            // Entries with no time are skipped. Unparseable ones print the
                            // ParseException and are skipped too.
                            if (item.getEpisodeTime() == null) continue;
                            long episodeTime = sdf.parse(item.getEpisodeTime()).getTime();
                            // Entries with diff up to 86,400,000 ms are kept. With now at 09:59,
                            // an episode from 10:00 the previous day has diff 86,340,000 and is
                            // kept, while one from 09:58 has 86,460,000 and is dropped. A future
                            // time gives a negative diff and is kept.
                            long diff = currentTime - episodeTime;

                            // Filter hanya <= 24 jam = 86.400.000 ms
                            if (diff <= 86_400_000) {
                                filteredList.add(item);
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }

                    // Remove duplikat content_id
                    Map<String, ContentView> map = new LinkedHashMap<>();
                    // A LinkedHashMap keeps the position where an id was first inserted but stores
                    // the last entry seen for that id. The sort below then reorders by time
                    // anyway.
                    for (ContentView item : filteredList) {
                        if (item != null && item.getContentId() != null) {
                            map.put(item.getContentId(), item);
                        }
                    }
                    filteredList = new ArrayList<>(map.values());

                    // Urutkan berdasarkan waktu terbaru
                    Collections.sort(filteredList, (item1, item2) -> {
                        // Descending order: time2 is compared against time1. Every entry here
                        // already parsed once above, so the fallback of 0 only matters for
                        // unexpected input.
                        try {
                            long time1 = sdf.parse(item1.getEpisodeTime()).getTime();
                            long time2 = sdf.parse(item2.getEpisodeTime()).getTime();
                            return Long.compare(time2, time1);
                        } catch (ParseException e) {
                            return 0;
                        }
                    });

                    // After the update, the Show More button is checked again against the real
                    // list size.
                    contentAdapter.updateContentList(filteredList);

                    if (contentAdapter.shouldShowButton()) {
                        buttonShowFront.setVisibility(View.VISIBLE);
                    } else {
                        buttonShowFront.setVisibility(View.GONE);
                    }

                    Log.d("LoadContentFromApi", "Data server (24 jam terakhir): " + filteredList.size());

                } else {
                    Log.e("LoadContentFromApi", "Response gagal atau body null");
                }
            }

            @Override
            public void onFailure(Call<NewContentResponse<ContentView>> call, Throwable t) {
                Log.e("LoadContentFromApi", "Gagal load data dari server", t);
            }
        });
    }

    /**
     * Fetches genres and, on success, swaps in a new adapter, stops the shimmer and shows the row.
     * On an empty body or failure it shows a Toast and hides the shimmer, but leaves the row
     * hidden.
     */
    private void loadContentGenres() {
        ApiService apiService = RetrofitInstance.getRetrofitInstance().create(ApiService.class);
        Call<List<ContentGenre>> call = apiService.getContentGenres();

        call.enqueue(new Callback<List<ContentGenre>>() {
            @Override
            public void onResponse(Call<List<ContentGenre>> call, Response<List<ContentGenre>> response) {
                if (!isAdded() || getContext() == null) return;

                if (response.isSuccessful() && response.body() != null) {
                    List<ContentGenre> fetchedData = response.body();
                    // A new adapter is built around the fetched list instead of updating the
                    // placeholder set in onCreateView, so item views are rebuilt from scratch.
                    ContentGenreAdapter adapter = new ContentGenreAdapter(getContext(), fetchedData, user_id, name, email);
                    recyclerView.setAdapter(adapter);

                    shimmerFrameLayout.stopShimmer();
                    shimmerFrameLayout.setVisibility(View.GONE);
                    LnRcview.setVisibility(View.VISIBLE);

                    Log.d("API Response", "Loaded from server. Total: " + fetchedData.size());

                } else {
                    // Reached for an HTTP error or a null body. The shimmer stops but LnRcview
                    // stays GONE, so the genre area stays empty.
                    Toast.makeText(getContext(), "Data kosong Content Genres", Toast.LENGTH_SHORT).show();
                    shimmerFrameLayout.stopShimmer();
                    shimmerFrameLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<List<ContentGenre>> call, Throwable t) {
                if (!isAdded() || getContext() == null) return;

                Log.e("API Error", "Error: " + t.getMessage());
                Toast.makeText(getContext(), "Gagal memuat data Content Genres", Toast.LENGTH_SHORT).show();
                shimmerFrameLayout.stopShimmer();
                shimmerFrameLayout.setVisibility(View.GONE);
            }
        });
    }

}
