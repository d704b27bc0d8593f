/*
 * Drives LoginActivity under Robolectric against the ApiStub server. The signIn helper builds the
 * activity, clicks the Google button, checks that the account picker was started and feeds a
 * result code and extras back as the picker's answer. The tests then read SessionManager, the
 * stub's user store and Robolectric's toast and started-activity records. A successful pick must
 * save a session, create the server user and open MainActivity. A cancelled pick, or a stored
 * session the server rejects, must leave no session and start nothing.
 */
package com.app.donghubap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import apistub.ApiStub;

/** Google account, Firebase, server registration, saved session, cached points, main. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * The tests build SessionManager on this context to read back what the activity stored.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Called before each test so that activities built afterwards make their API calls against
        // the stub.
        TestSupport.startApi();
    }

    /** Taps the Google button and answers the account picker as the device would. */
    private LoginActivity signIn(int result, Intent account) {
        // setup() runs create, start and resume, so the button is laid out and can take a click.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btnGoogleSignIn).performClick();
        // getNextStartedActivity pops the intent that the click started, and the assertion rejects
        // anything other than the account picker.
        Intent picker = shadowOf(login).getNextStartedActivity();
        assertEquals(GoogleSignIn.ACTION_PICK_ACCOUNT, picker.getAction());
        // Delivers result and account to the activity as if the picker had returned them; with
        // RESULT_OK the name, email and photo extras form the chosen account.
        shadowOf(login).receiveResult(picker, result, account);
        return login;
    }

    @Test
    public void signInRegistersSavesSessionCachesPointsAndOpensMain() {
        LoginActivity login = signIn(Activity.RESULT_OK, new Intent()
                .putExtra("name", "Rina Signin").putExtra("email", "rina.signin@tes.id").putExtra("photo", ""));
        // Reuses the splash test's helper, which advances Robolectric's clock until a start is
        // recorded, since the start follows asynchronous work.
        Intent next = SplashScreenActivityTest.nextStarted(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        SessionManager session = new SessionManager(ctx);
        assertTrue(session.isLoggedIn());
        assertEquals("Rina Signin", session.getUserName());
        assertEquals("rina.signin@tes.id", session.getUserEmail());
        ApiStub.User u;
        // Reads the server's record while holding the store's lock.
        synchronized (ApiStub.store()) {
            // The lookup uses the uid from the session, so it also proves that the stored uid
            // matches the user the server created.
            u = ApiStub.store().users.get(session.getUserUid());
        }
        assertEquals("rina.signin@tes.id", u.email);
        assertEquals("Rina Signin", u.name);
        // Polled because the cached points arrive asynchronously; the session is expected to hold
        // 1500 for u-owner and the type ADMIN for u-admin.
        TestSupport.waitUntil(() -> session.getUserPointsById("u-owner") == 1500);
        assertEquals("ADMIN", session.getUserTipeById("u-admin"));
    }

    @Test
    public void cancelledSignInShowsToastAndSavesNoSession() {
        // A null data intent with RESULT_CANCELED, as a dismissed picker gives.
        LoginActivity login = signIn(Activity.RESULT_CANCELED, null);
        // The toast can appear only after the main looper runs, so the test waits for any toast
        // before reading its text.
        TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Login gagal"));
        assertFalse(new SessionManager(ctx).isLoggedIn());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void storedSessionFailingCheckIsClearedAndStaysOnLogin() {
        // A blocked server user, so the activity's check of the stored session fails.
        SplashScreenActivityTest.serverUser("u-signin-3", true);
        new SessionManager(ctx).saveSession("u-signin-3", "Blok", "u-signin-3@tes.id", "");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Waits for the asynchronous check to clear the session.
        TestSupport.waitUntil(() -> !new SessionManager(ctx).isLoggedIn());
        assertEquals("Sesi berakhir: Akun Anda diblokir", ShadowToast.getTextOfLatestToast());
        // The splash path opens LoginActivity in this case; the login screen instead stays open
        // and starts nothing.
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
