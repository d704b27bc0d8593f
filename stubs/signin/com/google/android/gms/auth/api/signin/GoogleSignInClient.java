// Stand-in for Google Sign-In (play-services-auth), a sign-in service not rebuilt here: only the members the app calls.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    /** Asks the device's account picker for an account; it answers with extras name, email and photo. */
    public Intent getSignInIntent() {
        return new Intent(GoogleSignIn.ACTION_PICK_ACCOUNT);
    }

    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
