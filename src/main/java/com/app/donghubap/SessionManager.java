/*
 * Stores the signed-in user's identity in the private SharedPreferences file "UserSession" and
 * answers login-state queries from it. The same file also caches per-user points and type values
 * as JSON text keyed by user id. checkToken re-sends the stored identity to the server through
 * Retrofit and reports the outcome through OnTokenCheckListener. clearSession and logout both wipe
 * every key in the file, including the cached points and types.
 */
package com.app.donghubap;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.donghubap.user.home.model.AllPointResponse;
import com.app.donghubap.util.ApiService;
import com.app.donghubap.util.RetrofitInstance;
import com.app.donghubap.util.ServerResponseLogin;

import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SessionManager {
    private static final String PREF_NAME = "UserSession";
    private static final String IS_LOGGED_IN = "isLoggedIn";
    private static final String USER_UID = "userUid";
    private static final String USER_NAME = "userName";
    private static final String USER_EMAIL = "userEmail";
    private static final String USER_PHOTO_URL = "userPhotoUrl";
    private SharedPreferences sharedPreferences;
    /**
     * One editor is kept for the life of this object, so saveSession, clearSession and logout all
     * stage and apply their edits through it.
     */
    private SharedPreferences.Editor editor;
    public SessionManager(Context context) {
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }
    /**
     * Writes the login flag and all four fields in one apply, so isLoggedIn turns true together
     * with the stored identity.
     */
    public void saveSession(String uid, String name, String email, String photoUrl) {
        editor.putBoolean(IS_LOGGED_IN, true);
        editor.putString(USER_UID, uid);
        editor.putString(USER_NAME, name);
        editor.putString(USER_EMAIL, email);
        editor.putString(USER_PHOTO_URL, photoUrl);
        editor.apply();
    }
    public boolean isLoggedIn() {
        return sharedPreferences.getBoolean(IS_LOGGED_IN, false);
    }
    public String getUserUid() {
        return sharedPreferences.getString(USER_UID, null);
    }
    public String getUserName() {
        return sharedPreferences.getString(USER_NAME, null);
    }
    public String getUserEmail() {
        return sharedPreferences.getString(USER_EMAIL, null);
    }
    public String getUserPhotoUrl() {
        return sharedPreferences.getString(USER_PHOTO_URL, null);
    }
    public void clearSession() {
        editor.clear();
        editor.apply();
    }
    /**
     * Each item is stored under its user id in two parallel JSON objects, so one id maps to both a
     * point total and a type.
     */
    public void setUserPointsAndTipe(List<AllPointResponse.PointItem> pointList) {
        JSONObject pointsJson = new JSONObject();
        JSONObject tipesJson = new JSONObject();
        try {
            // An exception stops the loop, but the entries added before it are still saved below.
            // For example, if the third item fails, the first two are kept.
            for (AllPointResponse.PointItem item : pointList) {
                pointsJson.put(item.getUserId(), item.getTotalPoints());
                tipesJson.put(item.getUserId(), item.getUserTipe());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A fresh editor is used here, so this write does not share the staged edits of the field
        // editor.
        sharedPreferences.edit()
                .putString("all_user_points", pointsJson.toString())
                .putString("all_user_tipes", tipesJson.toString())
                .apply();
    }
    public int getUserPointsById(String userId) {
        try {
            String json = sharedPreferences.getString("all_user_points", "{}");
            JSONObject obj = new JSONObject(json);
            // Before anything is saved, the default "{}" gives 0 for every id. With {"u1":40}
            // stored, "u1" returns 40 and "u2" returns 0. Unreadable JSON also gives 0.
            return obj.optInt(userId, 0);
        } catch (Exception e) {
            return 0;
        }
    }
    public String getUserTipeById(String userId) {
        try {
            String json = sharedPreferences.getString("all_user_tipes", "{}");
            JSONObject obj = new JSONObject(json);
            // Missing ids and unreadable JSON both fall back to "USER".
            return obj.optString(userId, "USER");
        } catch (Exception e) {
            return "USER";
        }
    }
    // Interface untuk callback cek token
    public interface OnTokenCheckListener {
        void onSuccess();
        void onFailure(String message);
    }
    // Fungsi untuk cek token ke server
    public void checkToken(OnTokenCheckListener listener) {
        // The check is refused locally, with no network call, when no session has been saved.
        if (!isLoggedIn()) {
            listener.onFailure("Belum login");
            return;
        }
        String uid = getUserUid();
        String name = getUserName();
        String email = getUserEmail();
        String photoUrl = getUserPhotoUrl();
        // The stored values are sent as they are. Any that were never saved go out as null.
        ApiService api = RetrofitInstance.getRetrofitInstance().create(ApiService.class);
        Call<ServerResponseLogin> call = api.registerOrUpdateUser(uid, name, email, photoUrl);
        call.enqueue(new Callback<ServerResponseLogin>() {
            @Override
            public void onResponse(Call<ServerResponseLogin> call, Response<ServerResponseLogin> response) {
                // A 2xx reply with a body still fails when the body's success flag is false. It
                // then reports the server message, or a default text when that message is null.
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().isSuccess()) {
                        listener.onSuccess();
                    } else {
                        // Jika API merespons 200 tapi mengembalikan isSuccess false
                        String msg = response.body().getMessage() != null ? response.body().getMessage() : "Cek token gagal";
                        listener.onFailure(msg);
                    }
                } else {
                    // Jika API merespons error HTTP
                    listener.onFailure("Cek token gagal (HTTP " + response.code() + ")");
                }
            }
            @Override
            public void onFailure(Call<ServerResponseLogin> call, Throwable t) {
                // Network or conversion failures land here, with the throwable's message or a
                // fixed text when it has none.
                listener.onFailure(t.getMessage() != null ? t.getMessage() : "Koneksi gagal");
            }
        });
    }
    /**
     * Removes every key, including the cached points and types, not just the login fields.
     */
    public void logout() {
        editor.clear();
        editor.apply();
    }
}
