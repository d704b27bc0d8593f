// Stand-in for Google Sign-In (play-services-auth), a sign-in service not rebuilt here: only the members the app calls.
package com.google.android.gms.auth.api.signin;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class GoogleSignInAccount {
    private final String idToken;

    GoogleSignInAccount(String name, String email, String photo) {
        try {
            // The id token carries the account as a JWT-like payload that the Firebase Auth stand-in reads back.
            String json = new JSONObject().put("name", name).put("email", email).put("picture", photo == null ? "" : photo).toString();
            idToken = "stub." + Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP) + ".";
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String getIdToken() {
        return idToken;
    }
}
