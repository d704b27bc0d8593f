/*
 * Hosts the app's main screens in a ViewPager2 tied to a bottom navigation bar, but only after
 * confirming a stored session; without one, it opens LoginActivity and finishes. The user id, name
 * and email come from SessionManager, with the launching intent's extras used when any session
 * value is null, and are handed to ViewPagerAdapter. A page-change callback and a navigation
 * listener keep the five positions 0 to 4 and the menu items in step with each other. Swiping is
 * switched off on the home page and through disableViewPagerSwipe. Leaving needs two back presses
 * within two seconds.
 */
package com.app.donghubap;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

public class MainActivity extends AppCompatActivity {
    private ViewPager2 viewPager;
    private BottomNavigationView bottomNavigationView;
    /**
     * Time of the last unconfirmed back press in milliseconds. With the starting value of 0, the
     * first press always shows the toast.
     */
    private long backPressedTime = 0;
    private Toast backToast;
    /**
     * user_id holds the session uid, or the intent's "uid" extra when the fallback below runs.
     */
    private String user_id, name, email;
    /**
     * Read by the touch listener; while it is true, move events on the pager are consumed and
     * swiping is disabled.
     */
    private boolean isRecyclerViewScrolled = false;
    private SessionManager sessionManager;
    private RelativeLayout main;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_main);
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);

        // Dapatkan referensi layout
        main = findViewById(R.id.main);

        // Ambil warna dari SharedPreferences (default warna transparan jika tidak diset)
        SharedPreferences prefLatar = getSharedPreferences("AppSettings", MODE_PRIVATE);
        // The background colour is read from "AppSettings" under "background", with
        // R.color.transparan used when no value has been saved.
        int savedColor = prefLatar.getInt("background", getResources().getColor(R.color.transparan));

        // Terapkan warna ke background
        main.setBackgroundColor(savedColor);

        viewPager = findViewById(R.id.viewPager);
        // Keeps up to two pages on each side of the current one alive, so switching between nearby
        // tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(2);
        bottomNavigationView = findViewById(R.id.bottom_navigation);

        sessionManager = new SessionManager(getApplicationContext());  // Inisialisasi sessionManager

        // Cek apakah pengguna sudah login
        if (sessionManager.isLoggedIn()) {
            // Ambil data dari session
            String sessionUid = sessionManager.getUserUid();
            user_id = sessionUid;
            String sessionName = sessionManager.getUserName();
            String sessionEmail = sessionManager.getUserEmail();

            Log.d("MainActivity", "UID Diterima dari session: " + sessionUid);
            Log.d("MainActivity", "Name Diterima dari session: " + sessionName);
            Log.d("MainActivity", "Email Diterima dari session: " + sessionEmail);

            FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
            FirebaseUser firebaseUser = firebaseAuth.getCurrentUser();
            if (firebaseUser != null && firebaseUser.getPhotoUrl() != null) {
                String profileImageUrl = firebaseUser.getPhotoUrl().toString();
                Log.d("MainActivity", "Photo URL: " + profileImageUrl);
            }

            Intent intent = getIntent();

            // Gunakan data Intent jika data sesi kosong
            if (sessionUid == null || sessionName == null || sessionEmail == null) {
                String uid = intent.getStringExtra("uid");
                user_id = uid;
                sessionName = intent.getStringExtra("name");
                sessionEmail = intent.getStringExtra("email");

                Log.d("MainActivity", "UID Diterima dari intent: " + uid);
                Log.d("MainActivity", "Name Diterima dari intent: " + sessionName);
                Log.d("MainActivity", "Email Diterima dari intent: " + sessionEmail);
            }

            // The adapter receives the resolved id, name and email once, so later session changes
            // do not reach pages that are already created.
            ViewPagerAdapter adapter = new ViewPagerAdapter(this, user_id, sessionName, sessionEmail);
            viewPager.setAdapter(adapter);

            viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    if (position == 0) {
                        bottomNavigationView.setSelectedItemId(R.id.nav_home);
                    } else if (position == 1) {
                        bottomNavigationView.setSelectedItemId(R.id.nav_jadwal);
                    } else if (position == 2) {
                        bottomNavigationView.setSelectedItemId(R.id.nav_riwayat);
                    } else if (position == 3) {
                        bottomNavigationView.setSelectedItemId(R.id.nav_Subscribed);
                    } else if (position == 4) {
                        bottomNavigationView.setSelectedItemId(R.id.nav_setting);
                    }
                }
            });

            // Each menu item maps to one page index. Only home disables user swiping; the other
            // four re-enable it. Returning false for an unknown id leaves the selection unchanged.
            bottomNavigationView.setOnNavigationItemSelectedListener(item -> {
                if (item.getItemId() == R.id.nav_home) {
                    viewPager.setCurrentItem(0, true);
                    viewPager.setUserInputEnabled(false); // Menonaktifkan slide halaman
                    return true;
                } else if (item.getItemId() == R.id.nav_jadwal) {
                    viewPager.setCurrentItem(1, true);
                    viewPager.setUserInputEnabled(true); // Mengaktifkan slide halaman
                    return true;
                } else if (item.getItemId() == R.id.nav_riwayat) {
                    viewPager.setCurrentItem(2, true);
                    viewPager.setUserInputEnabled(true); // Mengaktifkan slide halaman
                    return true;
                } else if (item.getItemId() == R.id.nav_Subscribed) {
                    viewPager.setCurrentItem(3, true);
                    viewPager.setUserInputEnabled(true); // Mengaktifkan slide halaman
                    return true;
                }  else if (item.getItemId() == R.id.nav_setting) {
                    viewPager.setCurrentItem(4, true);
                    viewPager.setUserInputEnabled(true); // Mengaktifkan slide halaman
                    return true;
                }
                return false;
            });

            // While isRecyclerViewScrolled is true, move events disable swiping and are consumed.
            // Any up or cancel event re-enables swiping, whichever page is current. Returning
            // false otherwise lets the pager handle the touch itself.
            viewPager.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (isRecyclerViewScrolled) {
                        disableViewPagerSwipe(true);
                        return true;
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    disableViewPagerSwipe(false);
                }
                return false;
            });
        } else {
            // Jika belum login, arahkan ke LoginActivity
            Intent loginIntent = new Intent(MainActivity.this, LoginActivity.class);
            startActivity(loginIntent);
            finish();
        }
    }

    /**
     * Public so that other code, such as the hosted pages, can switch swiping; the null check
     * covers calls made before onCreate assigns viewPager.
     */
    public void disableViewPagerSwipe(boolean disable) {
        if (viewPager != null) {
            viewPager.setUserInputEnabled(!disable);
        }
    }

    @Override
    public void onBackPressed() {
        // Example: a first press at 10000 ms stores that time; a second press at 11500 ms
        // satisfies 12000 > 11500 and exits, while a press at 12500 ms shows the toast again and
        // restarts the window.
        if (backPressedTime + 2000 > System.currentTimeMillis()) {
            if (backToast != null) backToast.cancel();
            super.onBackPressed();
        } else {
            backToast = Toast.makeText(this, "Tekan kembali sekali lagi untuk keluar", Toast.LENGTH_SHORT);
            backToast.show();
            backPressedTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Records "isAppRunning" as false in "AppPrefs" when this activity is destroyed; apply()
        // writes the change asynchronously.
        SharedPreferences sharedPreferences = getSharedPreferences("AppPrefs", MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("isAppRunning", false).apply();
    }

}
