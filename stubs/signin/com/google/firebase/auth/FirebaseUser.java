// Stand-in for Firebase Auth (firebase-auth), a sign-in service not rebuilt here: only the members the app calls.
package com.google.firebase.auth;

import android.net.Uri;

public class FirebaseUser {
    private final String uid, name, email, photo;

    FirebaseUser(String uid, String name, String email, String photo) {
        this.uid = uid;
        this.name = name;
        this.email = email;
        this.photo = photo;
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public Uri getPhotoUrl() {
        return photo.isEmpty() ? null : Uri.parse(photo);
    }
}
