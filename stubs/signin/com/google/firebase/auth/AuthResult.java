// Stand-in for Firebase Auth (firebase-auth), a sign-in service not rebuilt here: the result type of signInWithCredential.
package com.google.firebase.auth;

public interface AuthResult {
}
