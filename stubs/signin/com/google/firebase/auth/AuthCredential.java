// Stand-in for Firebase Auth (firebase-auth), a sign-in service not rebuilt here: only the members the app calls.
package com.google.firebase.auth;

public class AuthCredential {
    final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }
}
