// Stand-in for Firebase Auth (firebase-auth), a sign-in service not rebuilt here: only the members the app calls.
package com.google.firebase.auth;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    /** Derives the user from the Google id token: a stable uid from the email, with name, email and photo. */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        try {
            String payload = credential.idToken.split("\\.")[1];
            JSONObject account = new JSONObject(new String(Base64.decode(payload, Base64.URL_SAFE), StandardCharsets.UTF_8));
            String email = account.getString("email");
            byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(email.toLowerCase().getBytes(StandardCharsets.UTF_8));
            StringBuilder uid = new StringBuilder("g-");
            for (int i = 0; i < 13; i++) uid.append(String.format("%02x", sha1[i]));
            currentUser = new FirebaseUser(uid.toString(), account.getString("name"), email, account.optString("picture"));
            return Tasks.forResult(new AuthResult() { });
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }
}
