/*
 * Launches SplashScreenActivity against the ApiStub server and checks which screen it opens next:
 * maintenance, main or login. The stub.maintenance system property turns the maintenance route on
 * for a single test. nextStarted() advances Robolectric's clock until a start is recorded.
 * serverUser() seeds the stub with a user, blocked or not, so that a stored session passes or
 * fails the server check. Both helpers are package-level statics that LoginActivityTest also
 * calls.
 */
package com.app.donghubap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import apistub.ApiStub;

/** The launch routes to maintenance, main (a stored session that passes its check) or login. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.startApi();
    }

    @After
    public void tearDown() {
        // The property is JVM-wide, so it is cleared after every test; otherwise later tests in
        // the same JVM would still see it set.
        System.clearProperty("stub.maintenance");
    }

    /** The next activity started, letting Robolectric's clock run so the 2 s splash delays pass. */
    static Intent nextStarted(Activity a) {
        // Each poll moves Robolectric's clock forward 200 ms, so ten polls cover a 2 s delay;
        // waitUntil's 10 s limit counts real time, not this clock.
        TestSupport.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            // peek leaves the intent in place so that it is taken exactly once, below.
            return shadowOf(a).peekNextStartedActivity() != null;
        });
        return shadowOf(a).getNextStartedActivity();
    }

    /** A user known to the API stand-in; blocked users fail the session check. */
    static void serverUser(String id, boolean blocked) {
        ApiStub.User u = new ApiStub.User();
        u.id = id;
        u.email = id + "@tes.id";
        u.blocked = blocked;
        // Written while holding the store's lock.
        synchronized (ApiStub.store()) {
            ApiStub.store().users.put(id, u);
        }
    }

    private Intent launch() {
        return nextStarted(Robolectric.buildActivity(SplashScreenActivity.class).setup().get());
    }

    @Test
    public void showsVersionAndOpensMaintenanceWhenServerIsUnderMaintenance() throws Exception {
        System.setProperty("stub.maintenance", "true");
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // The versionName from the package manager is the value the splash must display.
        String version = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        assertNotNull(version);
        assertEquals(version, ((TextView) splash.findViewById(R.id.versionTextView)).getText().toString());

        Intent next = nextStarted(splash);
        assertEquals(MaintenanceActivity.class.getName(), next.getComponent().getClassName());
        // Builds the maintenance screen from the started intent to show that it starts without
        // error.
        Robolectric.buildActivity(MaintenanceActivity.class, next).setup();
    }

    @Test
    public void storedSessionPassingCheckOpensMainWithSessionExtras() {
        // All four session fields must come through as MainActivity extras.
        new SessionManager(ctx).saveSession("u-signin-1", "Sinta", "sinta@tes.id", "http://127.0.0.1/p.png");
        Intent next = launch();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("u-signin-1", next.getStringExtra("uid"));
        assertEquals("Sinta", next.getStringExtra("name"));
        assertEquals("sinta@tes.id", next.getStringExtra("email"));
        assertEquals("http://127.0.0.1/p.png", next.getStringExtra("photoUrl"));
    }

    @Test
    public void noSessionOpensLogin() {
        assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void storedSessionFailingCheckIsClearedAndOpensLogin() {
        serverUser("u-signin-2", true);
        new SessionManager(ctx).saveSession("u-signin-2", "Blok", "u-signin-2@tes.id", "");
        assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());
        // A failed check also removes the stored session.
        assertFalse(new SessionManager(ctx).isLoggedIn());
    }
}
