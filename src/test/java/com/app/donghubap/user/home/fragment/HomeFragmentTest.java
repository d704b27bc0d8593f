/*
 * Launches MainActivity under Robolectric, finds HomeFragment by its tag and checks the home
 * screen against ApiStub's store: the horizontal rows, the banner and its timed reload, premium
 * badges, the completed row's cache file and the intents its controls start. setUp starts the API,
 * deletes the cache file, saves a session for UID and puts that user in the store; tearDown signs
 * out and undoes what the tests change in the store. Tests change the shared store only while
 * holding its lock, as the server thread reads it concurrently. Helpers read rows by binding them
 * through the adapter, and read started activities by draining the queue until a given class
 * appears.
 */
package com.app.donghubap.user.home.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.donghubap.MainActivity;
import com.app.donghubap.R;
import com.app.donghubap.SessionManager;
import com.app.donghubap.TestSupport;
import com.app.donghubap.user.home.activity.*;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import apistub.ApiStub;

/** The home screen's rows, banner, badges, completed-row cache and ways out. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * CACHE names a file in the app's private files directory that the completed row reads and
     * rewrites.
     */
    private static final String UID = "u-home-1", CACHE = "content_complete_cache.json";
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final ApiStub.Store store = ApiStub.store();
    /**
     * Set by home(); fragment(), started() and opens() need home() to have run first.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        TestSupport.startApi();
        // Removes any cache left by an earlier test so it cannot feed the completed row.
        ctx.deleteFile(CACHE);
        // The name and email saved here are what opens() expects every started intent to carry.
        new SessionManager(ctx).saveSession(UID, "Hana Home", "hana@tes.id", "");
        // A new User has type BASIC and no end date, so ApiStub reports BASIC until a test changes
        // the type.
        ApiStub.User u = new ApiStub.User();
        u.id = UID;
        synchronized (store) { store.users.put(UID, u); }
    }

    @After
    public void tearDown() {
        // Undoes the sign-in made by rowsBannerAndWaysOutFollowTheStandIn.
        FirebaseAuth.getInstance().signOut();
        synchronized (store) {
            store.users.remove(UID);
            // Episode 9113 is added by rowsBannerAndWaysOutFollowTheStandIn.
            store.episodes.remove(9113);
            // Restores content 2's view count, which bannerReloadsEveryFiveSecondsOnlyWhileResumed
            // raises.
            store.contents.get(2).views = 9800;
            // Contents 100 to 115 and episodes 9200 to 9215 come from the show-more test; removing
            // keys that are not there changes nothing.
            for (int id = 100; id < 116; id++) {
                store.contents.remove(id);
                store.episodes.remove(9100 + id);
            }
        }
    }

    private HomeFragment fragment() {
        // The fragment is looked up by tag "f0" and is null until attached.
        return (HomeFragment) controller.get().getSupportFragmentManager().findFragmentByTag("f0");
    }

    private View home() {
        // Each call builds a new MainActivity and replaces controller.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.waitUntil(() -> fragment() != null && fragment().getView() != null);
        return fragment().getView();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static View row(View home, int listId, int i) {
        RecyclerView rv = home.findViewById(listId);
        RecyclerView.Adapter ad = rv.getAdapter();
        RecyclerView.ViewHolder h = ad.createViewHolder(rv, ad.getItemViewType(i));
        ad.bindViewHolder(h, i);
        return h.itemView;
    }

    private static List<String> titles(View home, int id) {
        List<String> t = new ArrayList<>();
        for (int i = 0; i < count(home, id); i++) t.add(text(row(home, id, i), R.id.tvTitle));
        return t;
    }

    private static String text(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }

    private static int count(View home, int id) { return ((RecyclerView) home.findViewById(id)).getAdapter().getItemCount(); }

    /** The next started activity of that class, skipping others. */
    private Intent started(Class<? extends Activity> cls) {
        // A one-slot array lets the lambda store the intent it finds.
        Intent[] got = new Intent[1];
        TestSupport.waitUntil(() -> {
            // Drains the started-activity queue and drops intents of other classes, so an earlier
            // unrelated start cannot block the match; dropped intents are gone for later calls.
            while ((got[0] = shadowOf(controller.get()).getNextStartedActivity()) != null)
                if (got[0].getComponent().getClassName().equals(cls.getName())) return true;
            return false;
        });
        return got[0];
    }

    private Intent opens(View tapped, Class<? extends Activity> cls) {
        // Clicks, waits for an intent of cls, and checks it passes on the session's uid, name and
        // email.
        tapped.performClick();
        Intent i = started(cls);
        assertEquals(UID, i.getStringExtra("uid"));
        assertEquals("Hana Home|hana@tes.id", i.getStringExtra("name") + "|" + i.getStringExtra("email"));
        return i;
    }

    private void writeCache(String json) throws Exception {
        // getFileStreamPath points at the same private file that Context.openFileOutput writes.
        Files.write(ctx.getFileStreamPath(CACHE).toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    private String readCache() {
        try {
            return new String(Files.readAllBytes(ctx.getFileStreamPath(CACHE).toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // A missing or unreadable file gives "", so polling can keep going until the app first
            // writes it.
            return "";
        }
    }

    @Test
    public void rowsBannerAndWaysOutFollowTheStandIn() {
        Intent account = new Intent().putExtra("name", "Hana Home").putExtra("email", "hana@tes.id");
        String token = GoogleSignIn.getSignedInAccountFromIntent(account).getResult().getIdToken();
        // Signs FirebaseAuth in with a Google credential made from an account intent holding the
        // session's name and email.
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(token, null));
        ApiStub.Episode again = new ApiStub.Episode();   // a second episode of content 1 inside the 24 h
        again.id = 9113;
        again.contentId = again.number = 1;
        // Released and unlocked an hour ago, so it falls inside the 48 h window of the latest row.
        again.time = again.unlock = System.currentTimeMillis() - 3_600_000L;
        synchronized (store) { store.episodes.put(again.id, again); }

        View v = home();
        int[] rows = {R.id.RecyclerViewGenre, R.id.recyclerviewFront, R.id.recyclerviewPopuler,
                R.id.recyclerviewComplete, R.id.recyclerviewMovie, R.id.recyclerviewDracin};
        // Waits for the banner title and for all six rows to have items before reading anything.
        TestSupport.waitUntil(() -> text(v, R.id.tvTitle).length() > 0 && Arrays.stream(rows).allMatch(id -> count(v, id) > 0));
        assertEquals("Hana Home", text(v, R.id.idName));
        // Once data is in, the shimmer placeholder is hidden and the lists are shown.
        assertEquals(View.GONE, v.findViewById(R.id.shimmer_layout).getVisibility());
        assertEquals(View.VISIBLE, v.findViewById(R.id.LnRcview).getVisibility());
        assertEquals("Aksi", text(row(v, R.id.RecyclerViewGenre, 0), R.id.text_name));
        // last 48 h: contents 1 (1 h, 3 h), 2 (10 h), 5 (20 h), 6 (40 h)
        assertEquals(Arrays.asList("Legenda Pedang Langit", "Kaisar Bela Diri", "Cinta di Istana Giok"), titles(v, R.id.recyclerviewFront));
        assertEquals("Jejak Abadi", titles(v, R.id.recyclerviewPopuler).get(0));
        assertEquals(Arrays.asList("Jejak Abadi"), titles(v, R.id.recyclerviewComplete));
        assertEquals(Arrays.asList("Naga Terakhir: The Movie"), titles(v, R.id.recyclerviewMovie));
        assertEquals(Arrays.asList("Cinta di Istana Giok"), titles(v, R.id.recyclerviewDracin));
        assertEquals(View.VISIBLE, v.findViewById(R.id.rl_dracin).getVisibility());
        assertEquals("Jejak Abadi", text(v, R.id.tvTitle));
        // The banner's view count is shown in thousands with one decimal.
        assertEquals("21.0k", text(v, R.id.tvView));
        // ApiStub's banner response always sends rank 1.
        assertEquals("#1", text(v, R.id.idRank));
        assertEquals("4.9", text(v, R.id.tvRating));

        // The first latest row is content 1; the banner cover opens content 3, the banner content.
        assertEquals(1, opens(row(v, R.id.recyclerviewFront, 0), detailFilmActivity.class).getIntExtra("content_id", 0));
        assertEquals(3, opens(v.findViewById(R.id.coverImageView), detailFilmActivity.class).getIntExtra("content_id", 0));
        Intent genre = opens(row(v, R.id.RecyclerViewGenre, 0), GenreActivity.class);
        // The genre intent carries the name and the comma-joined ids that ApiStub lists in content
        // order.
        assertEquals("Aksi 1,2,4,6", genre.getStringExtra("genre_name") + " " + genre.getStringExtra("content_ids"));
        opens(v.findViewById(R.id.searchViewFragment), SearchActivity.class);
        opens(v.findViewById(R.id.idlIhatSemuaPopuler), PopulerActivity.class);
        opens(v.findViewById(R.id.lottieAnimationView), SubscriptionActivity.class);
        // Chat room is checked only for being started, not through opens(), so its extras are not
        // asserted.
        v.findViewById(R.id.idChatroom).performClick();
        started(ChatRoomActivity.class);
    }

    @Test
    public void bannerReloadsEveryFiveSecondsOnlyWhileResumed() throws Exception {
        View v = home();
        TestSupport.waitUntil(() -> text(v, R.id.tvTitle).equals("Jejak Abadi"));
        // At 25,000 views content 2 becomes the most viewed, which is what ApiStub's banner picks.
        synchronized (store) { store.contents.get(2).views = 25_000; }
        // Moving the main looper on 5 s fires one reload; the wait then covers the request's
        // answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        TestSupport.waitUntil(() -> text(v, R.id.tvTitle).equals("Kaisar Bela Diri"));

        controller.pause();
        // Restored so that any further reload would bring Jejak Abadi back.
        synchronized (store) { store.contents.get(2).views = 9800; }
        // Six seconds pass the 5 s period; the sleep lets any request in flight answer and idle()
        // runs its callbacks, so an unchanged title shows no reload while paused.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Kaisar Bela Diri", text(v, R.id.tvTitle));
    }

    @Test
    public void badgesShowForPremiumAndHideForBasic() {
        // This user's end date is 0, and ApiStub downgrades PREMIUM only when an end date is set
        // and past, so PREMIUM holds.
        synchronized (store) { store.users.get(UID).type = "PREMIUM"; }
        View v = home();
        TestSupport.waitUntil(() -> v.findViewById(R.id.idPremiumMember).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, v.findViewById(R.id.idBorderVip).getVisibility());

        synchronized (store) { store.users.get(UID).type = "BASIC"; }
        // Called directly to query the status again after the type is set back to BASIC.
        fragment().fetchPremiumStatus(UID);
        TestSupport.waitUntil(() -> v.findViewById(R.id.idPremiumMember).getVisibility() == View.GONE);
        assertEquals(View.GONE, v.findViewById(R.id.idBorderVip).getVisibility());
    }

    @Test
    public void completedRowMergesServerIntoCacheAndRewritesIt() throws Exception {
        // The cache holds content 3 under a stale title and content 99, which the server does not
        // return.
        writeCache("[{\"content_id\":\"3\",\"title\":\"Judul Lama\"},{\"content_id\":\"99\",\"title\":\"Dari Cache\"}]");
        View v = home();
        // Waits for the file to be rewritten with the server's title for content 3.
        TestSupport.waitUntil(() -> readCache().contains("Jejak Abadi"));
        String file = readCache();
        // Content 99 stays while the stale entry for 3 is replaced: entries merge by content_id
        // with the server's version winning.
        assertTrue(file.contains("Dari Cache"));
        assertFalse(file.contains("Judul Lama"));
        List<String> shown = titles(v, R.id.recyclerviewComplete);
        assertEquals(2, shown.size());
        // Compared as sets because the order of the merged row is not asserted.
        assertEquals(new HashSet<>(Arrays.asList("Jejak Abadi", "Dari Cache")), new HashSet<>(shown));
    }

    @Test
    public void completedRowFallsBackToCacheWhenTheCallFailsAndShowsMoreAndLess() throws Exception {
        // Seven cached entries, content ids 90 to 96.
        StringBuilder json = new StringBuilder("[{\"content_id\":\"90\"}");
        for (int id = 91; id < 97; id++) json.append(",{\"content_id\":\"").append(id).append("\"}");
        writeCache(json + "]");
        String base = System.getProperty("donghubap.api.url");
        // Restored in finally so later tests reach the running API again.
        System.setProperty("donghubap.api.url", "http://127.0.0.1:9/");   // nothing answers there
        try {
            View v = home();
            TextView more = v.findViewById(R.id.idButtonShowComplete);
            // With the call failing the row is built from the cache; 6 of the 7 show and Show More
            // appears.
            TestSupport.waitUntil(() -> more.getVisibility() == View.VISIBLE);
            assertEquals(6, count(v, R.id.recyclerviewComplete));
            // Each click toggles between all 7 and the first 6 and flips the label.
            more.performClick();
            assertEquals(7, count(v, R.id.recyclerviewComplete));
            assertEquals("Show Less", more.getText().toString());
            more.performClick();
            assertEquals(6, count(v, R.id.recyclerviewComplete));
            assertEquals("Show More", more.getText().toString());
        } finally {
            System.setProperty("donghubap.api.url", base);
        }
    }

    /** Rows laid out on screen, not only counted by the adapter. */
    private static int shown(View home, int id) {
        // Idles 100 ms so layout runs, then counts child views, which are the rows actually laid
        // out rather than the adapter's total.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return ((RecyclerView) home.findViewById(id)).getChildCount();
    }

    @Test
    public void showMoreRevealsInStepsAndShowLessCollapsesTheLatestAndDracinRows() {
        synchronized (store) {
            for (int id = 100; id < 116; id++) {   // 16 more dracin titles, each with an episode an hour ago
                ApiStub.Content c = new ApiStub.Content();
                c.id = id;
                c.title = "Drama " + id;
                // Category dracin and status aktif make each new title part of both the latest and
                // the dracin rows.
                c.category = "dracin";
                c.status = "aktif";
                store.contents.put(id, c);
                ApiStub.Episode e = new ApiStub.Episode();
                e.id = 9100 + id;
                e.contentId = id;
                e.time = e.unlock = System.currentTimeMillis() - 3_600_000L;
                store.episodes.put(e.id, e);
            }
        }
        View v = home();
        TextView front = v.findViewById(R.id.idButtonShowTerbaru), dracin = v.findViewById(R.id.idButtonShowDracin);
        // Both rows start capped at 6 with their buttons shown.
        TestSupport.waitUntil(() -> count(v, R.id.recyclerviewFront) == 6 && front.getVisibility() == View.VISIBLE
                && count(v, R.id.recyclerviewDracin) == 6 && dracin.getVisibility() == View.VISIBLE);
        // 19 latest titles: 6, then 15 with more still hidden, then all 19
        front.performClick();
        // 19 latest titles are the 16 new ones plus the 3 seeded titles: 6, then 15, then all 19.
        assertEquals(15, shown(v, R.id.recyclerviewFront));
        assertEquals("Show More", front.getText().toString());
        front.performClick();
        assertEquals(19, shown(v, R.id.recyclerviewFront));
        assertEquals("Show Less", front.getText().toString());
        front.performClick();
        assertEquals(6, shown(v, R.id.recyclerviewFront));
        assertEquals("Show More", front.getText().toString());

        dracin.performClick();
        // 17 dracin titles are the 16 new plus the seeded Cinta di Istana Giok; this row shows
        // them all in one step and goes straight to Show Less.
        assertEquals(17, shown(v, R.id.recyclerviewDracin));
        assertEquals("Show Less", dracin.getText().toString());
        dracin.performClick();
        assertEquals(6, shown(v, R.id.recyclerviewDracin));
        assertEquals("Show More", dracin.getText().toString());
    }
}
