// Stand-in for Firebase Auth (firebase-auth), a sign-in service not rebuilt here: only the members the app calls.
package com.google.firebase.auth;

public class GoogleAuthProvider {
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(idToken);
    }
}
