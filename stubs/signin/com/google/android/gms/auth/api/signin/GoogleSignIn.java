// Stand-in for Google Sign-In (play-services-auth), a sign-in service not rebuilt here: only the members the app calls.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    public static final String ACTION_PICK_ACCOUNT = "stub.signin.PICK_ACCOUNT";
    public static final String EXTRA_NAME = "name", EXTRA_EMAIL = "email", EXTRA_PHOTO = "photo";
    private static final int SIGN_IN_CANCELLED = 12501;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    /** Succeeds when the picker answered with a name and an email, else fails as a cancelled sign-in. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String name = data == null ? null : data.getStringExtra(EXTRA_NAME);
        String email = data == null ? null : data.getStringExtra(EXTRA_EMAIL);
        if (name == null || name.isEmpty() || email == null || email.isEmpty()) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED)));
        }
        return Tasks.forResult(new GoogleSignInAccount(name, email, data.getStringExtra(EXTRA_PHOTO)));
    }
}
