/*
 * Runs the launch screen. It forces dark mode, shows the app version and plays a one-time
 * animation. It exits early on rooted devices or while a VPN is active. It then asks the server
 * for maintenance status, waits a fixed delay, and routes to maintenance, the main screen or
 * login. The main screen is reached only after SessionManager.checkToken succeeds. Every
 * navigation clears the task, so the splash screen is not left behind in the back stack.
 */
package com.app.donghubap;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.app.donghubap.util.ApiService;
import com.app.donghubap.util.RetrofitInstance;
import com.app.donghubap.util.RootDetectionUtil;
import com.app.donghubap.util.VpnDetectionUtil;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashScreenActivity extends AppCompatActivity {
    /**
     * The same delay is added on every route, counted after the server replies, not from launch.
     */
    private static final long SPLASH_SCREEN_DELAY = 2000; // Durasi jeda: 2 detik
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_splash_screen);
        // The system-bar insets are read but ignored, and the padding is zeroed, so the layout
        // draws under the status and navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            insets.getInsets(WindowInsetsCompat.Type.systemBars());
            // Pastikan tidak ada padding yang menyebabkan tampilan bergeser
            v.setPadding(0, 0, 0, 0);
            return insets;
        });
        // Force dark mode
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        TextView versionTextView = findViewById(R.id.versionTextView);
        String versionName = getAppVersion();
        versionTextView.setText(versionName);
        LottieAnimationView lottieAnimationView = findViewById(R.id.lottieAnimationView);
        lottieAnimationView.setAnimation("animationsp.json");
        lottieAnimationView.loop(false);
        lottieAnimationView.playAnimation();
        // Returning here skips the maintenance request, so a blocked device never reaches any
        // navigation.
        if (RootDetectionUtil.isDeviceRooted()) {
            Toast.makeText(this, "Aplikasi tidak dapat dijalankan pada perangkat yang di-root.", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        if (VpnDetectionUtil.isVpnActive(this)) {
            Toast.makeText(this, "Nonaktifkan VPN untuk menggunakan aplikasi.", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // No return follows this dialog, so the maintenance check below still starts and can
        // navigate away while the dialog is shown.
        if (Debug.isDebuggerConnected()) {
            new AlertDialog.Builder(this)
                    .setTitle("Akses Tidak Diizinkan")
                    .setMessage("Aplikasi tidak bisa dijalankan saat mode debug aktif.")
                    .setCancelable(false)
                    .setPositiveButton("Keluar", (dialog, which) -> finish())
                    .show();
        }
        checkMaintenanceStatus();
    }
    private void checkMaintenanceStatus() {
        ApiService apiService = RetrofitInstance.getRetrofitInstance().create(ApiService.class);
        Call<ResponseBody> call = apiService.getMaintenanceStatus();
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        // The body can only be read once, so it is copied into a string here,
                        // before the callback ends.
                        String responseBody = response.body().string();
                        Log.d("SplashScreen", "Response: " + responseBody);
                        // Handler() with no argument binds to the current thread's looper, so it
                        // is created inside runOnUiThread to make the delayed navigation run on
                        // the main thread.
                        runOnUiThread(() -> {
                            // Delay untuk animasi sebelum berpindah
                            new Handler().postDelayed(() -> {
                                // This is a plain text search, so the match depends on exact
                                // formatting. For example, {"maintenance":true} matches, but
                                // {"maintenance": true} with a space does not, and that case goes
                                // to navigateAfterSplash.
                                if (responseBody.contains("\"maintenance\":true")) {
                                    navigateToMaintenance();
                                } else {
                                    navigateAfterSplash();
                                }
                            }, SPLASH_SCREEN_DELAY);
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A body that cannot be read sends the user to login, skipping the
                        // stored-session check entirely.
                        runOnUiThread(() -> new Handler().postDelayed(SplashScreenActivity.this::navigateToLogin, SPLASH_SCREEN_DELAY));
                    }
                } else {
                    // Any non-2xx reply, or an empty body, also goes to login rather than to
                    // navigateAfterSplash.
                    runOnUiThread(() -> new Handler().postDelayed(SplashScreenActivity.this::navigateToLogin, SPLASH_SCREEN_DELAY));
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("SplashScreen", "Failed to check maintenance status", t);
                runOnUiThread(() -> new Handler().postDelayed(SplashScreenActivity.this::navigateToLogin, SPLASH_SCREEN_DELAY));
            }
        });
    }
    private void navigateAfterSplash() {
        SessionManager sessionManager = new SessionManager(this);
        // Only a stored login leads to the token check. The main screen opens only when the server
        // confirms the session.
        if (sessionManager.isLoggedIn()) {
            sessionManager.checkToken(new SessionManager.OnTokenCheckListener() {
                @Override
                public void onSuccess() {
                    Intent mainIntent = new Intent(SplashScreenActivity.this, MainActivity.class);
                    mainIntent.putExtra("uid", sessionManager.getUserUid());
                    mainIntent.putExtra("name", sessionManager.getUserName());
                    mainIntent.putExtra("email", sessionManager.getUserEmail());
                    mainIntent.putExtra("photoUrl", sessionManager.getUserPhotoUrl());
                    // Clearing the task means Back from the main screen closes the app instead of
                    // returning to the splash screen.
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(mainIntent);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    finish();
                }
                @Override
                public void onFailure(String message) {
                    // Logout otomatis jika cek token gagal
                    sessionManager.logout();
                    // The stored session is wiped before going to login, so the next launch will
                    // not retry with the rejected identity.
                    navigateToLogin();
                }
            });
        } else {
            navigateToLogin();
        }
    }
    private void navigateToLogin() {
        Intent loginIntent = new Intent(this, LoginActivity.class);
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(loginIntent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }
    private void navigateToMaintenance() {
        Intent maintenanceIntent = new Intent(this, MaintenanceActivity.class);
        maintenanceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(maintenanceIntent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }
    private String getAppVersion() {
        try {
            // Passing 0 as flags is enough here, because only versionName is read.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // This fallback text is shown in the version label in place of a version name.
            return "Version not found";
        }
    }
}
