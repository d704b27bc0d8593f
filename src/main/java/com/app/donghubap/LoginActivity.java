/*
 * Signs a user in with Google, exchanges the Google ID token for a Firebase credential, registers
 * the Firebase user with the app's server, saves a local session and moves to MainActivity. If
 * SessionManager already holds a login, onCreate asks it to check the token; on success it goes
 * straight to MainActivity with the stored user data, and on failure it logs out and shows the
 * error. The sign-in chain runs onActivityResult, then firebaseAuthWithGoogle, then
 * sendUserDataToServer, and each step starts only when the previous one succeeded. After the
 * server accepts the user, a two-second animation plays, all users' points are requested, and the
 * activity is replaced by MainActivity.
 */
package com.app.donghubap;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.app.donghubap.user.home.model.AllPointResponse;
import com.app.donghubap.util.ApiService;
import com.app.donghubap.util.RetrofitInstance;
import com.app.donghubap.util.ServerResponseLogin;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {
    /**
     * Request code that onActivityResult matches to recognise the Google sign-in result.
     */
    private static final int RC_SIGN_IN = 123;
    /**
     * lottieAnimationView2 is shown only during the delay after a successful login; animationView
     * plays once when the screen opens.
     */
    private LottieAnimationView lottieAnimationView2;
    private LottieAnimationView animationView;

    private FirebaseAuth firebaseAuth;
    private GoogleSignInClient googleSignInClient;
    private SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_login);
        // The listener reads the system bar insets but sets zero padding, so the layout stays
        // drawn under the status and navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(0, 0, 0, 0);
            return insets;
        });

        // Forces dark mode for the whole app process; changing the default night mode can recreate
        // activities that are already running.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);

        // Inisialisasi LottieAnimationView dan setup animasi
        lottieAnimationView2 = findViewById(R.id.lottieAnimationView2);
        animationView = findViewById(R.id.lottieAnimationView);
        animationView.setAnimation("anmt1.json");
        animationView.loop(false);
        animationView.playAnimation();

        // Menampilkan versi aplikasi
        TextView versionTextView = findViewById(R.id.versionTextView);
        String appVersion = getAppVersion();
        versionTextView.setText(appVersion);

        // Inisialisasi SessionManager
        sessionManager = new SessionManager(LoginActivity.this);

        // Inisialisasi API Service
        ApiService apiService = RetrofitInstance.getRetrofitInstance().create(ApiService.class);

        // Cek sesi login
        if (sessionManager.isLoggedIn()) {
            sessionManager.checkToken(new SessionManager.OnTokenCheckListener() {
                @Override
                public void onSuccess() {
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    intent.putExtra("uid", sessionManager.getUserUid());
                    intent.putExtra("name", sessionManager.getUserName());
                    intent.putExtra("email", sessionManager.getUserEmail());
                    intent.putExtra("photoUrl", sessionManager.getUserPhotoUrl());
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    finish();
                }

                @Override
                public void onFailure(String errorMessage) {
                    sessionManager.logout();
                    Toast.makeText(LoginActivity.this, "Sesi berakhir: " + errorMessage, Toast.LENGTH_SHORT).show();
                }
            });
        }

        // Konfigurasi Google Sign-In
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        // The web client id is requested as the ID-token audience, so the signed-in Google account
        // carries an ID token that Firebase can accept in firebaseAuthWithGoogle.
        googleSignInClient = GoogleSignIn.getClient(this, gso);
        firebaseAuth = FirebaseAuth.getInstance();
        // Signing out of the cached Google account means the next sign-in intent asks the user to
        // pick an account instead of silently reusing the last one.
        googleSignInClient.signOut();

        findViewById(R.id.btnGoogleSignIn).setOnClickListener(view -> signInWithGoogle());
    }

    /**
     * Returns the package versionName. If the package lookup throws, it returns "Version not
     * found"; the initial "Unknown" is always overwritten.
     */
    private String getAppVersion(){
        String version = "Unknown";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            version = "Version not found";
        }
        return version;
    }

    private void signInWithGoogle() {
        Intent signInIntent = googleSignInClient.getSignInIntent();
        // The result comes back through onActivityResult with RC_SIGN_IN.
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            // getResult throws ApiException when the user cancels or sign-in fails, which leads to
            // the toast below; a null account is ignored without any message.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                if (account != null) {
                    firebaseAuthWithGoogle(account.getIdToken());
                }
            } catch (ApiException e) {
                Toast.makeText(this, "Login gagal: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                Log.e("GoogleSignIn", "Google sign-in failed", e);
            }
        }
    }

    private void firebaseAuthWithGoogle(String idToken) {
        // Only the Google ID token is used; the access token argument is null.
        AuthCredential credential = GoogleAuthProvider.getCredential(idToken, null);
        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, task -> {
                    if (task.isSuccessful()) {
                        FirebaseUser firebaseUser = firebaseAuth.getCurrentUser();
                        if (firebaseUser != null) {
                            sendUserDataToServer(firebaseUser);
                        }
                    } else {
                        Toast.makeText(this, "Autentikasi gagal", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void sendUserDataToServer(FirebaseUser firebaseUser) {
        // Registration needs uid, display name and email to be non-null. Otherwise the method only
        // logs, leaving Firebase signed in but no session saved and the user on this screen.
        if (firebaseUser.getUid() == null || firebaseUser.getDisplayName() == null || firebaseUser.getEmail() == null) {
            Log.e("API_ERROR", "Data yang diperlukan kosong atau null!");
            return;
        }

        ApiService apiService = RetrofitInstance.getRetrofitInstance().create(ApiService.class);
        // A missing profile photo is sent and stored as an empty string.
        String photoUrl = firebaseUser.getPhotoUrl() != null ? firebaseUser.getPhotoUrl().toString() : "";

        apiService.registerOrUpdateUser(
                firebaseUser.getUid(),
                firebaseUser.getDisplayName(),
                firebaseUser.getEmail(),
                photoUrl
        ).enqueue(new Callback<ServerResponseLogin>() {
            @Override
            public void onResponse(Call<ServerResponseLogin> call, Response<ServerResponseLogin> response) {
                if (response.isSuccessful() && response.body() != null) {
                    ServerResponseLogin serverResponse = response.body();
                    // The session is saved only when the HTTP call succeeds and the body's own
                    // success flag is true.
                    if (serverResponse.isSuccess()) {
                        Log.d("API_SUCCESS", "Data berhasil disimpan: " + serverResponse.getMessage());

                        // Simpan sesi pengguna
                        SessionManager sessionManager = new SessionManager(getApplicationContext());
                        sessionManager.saveSession(
                                firebaseUser.getUid(),
                                firebaseUser.getDisplayName(),
                                firebaseUser.getEmail(),
                                photoUrl // Sertakan photoUrl
                        );

                        // Jalankan animasi Lottie
                        lottieAnimationView2.setVisibility(View.VISIBLE);
                        lottieAnimationView2.playAnimation();

                        // Set delay untuk menghentikan animasi dan beralih ke MainActivity
                        new Handler(Looper.getMainLooper()).postDelayed(() -> {
                            // Matikan animasi Lottie
                            lottieAnimationView2.cancelAnimation();
                            lottieAnimationView2.setVisibility(View.GONE);
                            // The points request is only enqueued here. Its callback writes
                            // through the sessionManager field and may arrive after this activity
                            // has already finished.
                            fetchAllUserPoints();

                            // Pindah ke MainActivity
                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                            finish();
                        }, 2000); // 2 detik delay
                    } else {
                        // Server-side rejections, HTTP errors and connection failures are only
                        // logged, so the user sees no message on these paths.
                        Log.e("API_ERROR", "Gagal menyimpan data: " + serverResponse.getMessage());
                    }
                } else {
                    Log.e("API_ERROR", "Response tidak berhasil: " + response.code() + " " + response.message());
                }
            }

            @Override
            public void onFailure(Call<ServerResponseLogin> call, Throwable t) {
                Log.e("API_ERROR", "Koneksi gagal: " + t.getMessage());
            }
        });
    }

    private void fetchAllUserPoints() {
        ApiService apiService = RetrofitInstance.getRetrofitInstance().create(ApiService.class);
        Call<AllPointResponse> call = apiService.getAllPoints();

        call.enqueue(new Callback<AllPointResponse>() {
            @Override
            public void onResponse(Call<AllPointResponse> call, Response<AllPointResponse> response) {
                // Points are stored only when the HTTP call succeeds, the body is present and its
                // success flag is true; otherwise nothing is saved and the call is not retried.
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
}
