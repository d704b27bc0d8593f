/*
 * Exercises MainActivity's bottom navigation, its ViewPager2 pages and the lists on them against
 * the ApiStub server. Each test saves a session for its own uid through main() before building the
 * activity, and seeds data first with direct ApiService calls. tab() selects a tab and lets the
 * pager settle, firstRow() waits for a RecyclerView to fill and then lay out, and nextStarted()
 * polls for the started intent. Polling is needed because the lists and the clicks depend on
 * Retrofit callbacks delivered on the main looper.
 */
package com.app.donghubap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.app.donghubap.user.home.activity.detailFilmActivity;
import com.app.donghubap.util.ApiService;
import com.app.donghubap.util.RetrofitInstance;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The main screen's tabs, Back twice, background colour, schedule, history, favourites, sign-out. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Built from the app's RetrofitInstance and used to seed progress and favourites before the
     * activity starts.
     */
    private ApiService api;

    @Before
    public void setUp() {
        TestSupport.startApi();
        api = RetrofitInstance.getRetrofitInstance().create(ApiService.class);
    }

    private MainActivity main(String uid) {
        // Saved before the activity is built so its screens load data for this uid.
        new SessionManager(ctx).saveSession(uid, "Tabs", uid + "@tes.id", "");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps a bottom-navigation tab and lets the pager settle. */
    private void tab(MainActivity a, int itemId) {
        ((BottomNavigationView) a.findViewById(R.id.bottom_navigation)).setSelectedItemId(itemId);
        // Advancing the clock one second lets the page change and any posted work finish before
        // the test inspects the page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Waits until the list shows n rows and returns the first one. */
    private View firstRow(MainActivity a, int listId, int n) {
        // Polls until the list exists and its adapter holds exactly n items; a page that has not
        // been created yet makes findViewById return null, hence the null check.
        TestSupport.waitUntil(() -> {
            RecyclerView rv = a.findViewById(listId);
            return rv != null && rv.getAdapter().getItemCount() == n;
        });
        RecyclerView rv = a.findViewById(listId);
        // A full count is not enough, because the row views are laid out only after the looper
        // runs; without this idle, findViewHolderForAdapterPosition(0) could return null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return rv.findViewHolderForAdapterPosition(0).itemView;
    }

    private Intent nextStarted(MainActivity a) {
        // A one-element array, because the lambda can capture only effectively final variables; it
        // holds the intent popped inside the condition.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the intent is kept here rather
        // than fetched again.
        TestSupport.waitUntil(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void tabsAndPagerMoveTogetherAndHomeTurnsSwipingOff() {
        MainActivity a = main("u-tabs-1");
        ViewPager2 pager = a.findViewById(R.id.viewPager);
        BottomNavigationView nav = a.findViewById(R.id.bottom_navigation);
        // On the Home page, swiping between pages is off.
        assertEquals(R.id.nav_home, nav.getSelectedItemId());
        assertFalse(pager.isUserInputEnabled());

        tab(a, R.id.nav_riwayat);
        // nav_riwayat maps to page 2 and nav_Subscribed to page 3, and the link runs both ways:
        // selecting a tab moves the pager, and moving the pager selects the tab.
        assertEquals(2, pager.getCurrentItem());
        assertTrue(pager.isUserInputEnabled());

        pager.setCurrentItem(3);
        assertEquals(R.id.nav_Subscribed, nav.getSelectedItemId());
        // Coming back to page 0 turns swiping off again, so the flag follows the current page and
        // not just the first start.
        pager.setCurrentItem(0);
        assertEquals(R.id.nav_home, nav.getSelectedItemId());
        assertFalse(pager.isUserInputEnabled());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        MainActivity a = main("u-tabs-2");
        // The first Back only warns with a toast; a second Back inside the two-second window
        // finishes the activity.
        a.onBackPressed();
        assertEquals("Tekan kembali sekali lagi untuk keluar", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void scheduleListsThursdayAndFridayAndRowOpensDetail() {
        MainActivity a = main("u-tabs-3");
        tab(a, R.id.nav_jadwal);
        // The Friday list is awaited as well, so both day lists are shown to hold four entries
        // before the Thursday row is tapped.
        firstRow(a, R.id.rvJumat, 4);
        View row = firstRow(a, R.id.rvKamis, 4);
        assertEquals("Legenda Pedang Langit", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
        row.performClick();
        Intent next = nextStarted(a);
        assertEquals(detailFilmActivity.class.getName(), next.getComponent().getClassName());
        // The detail page gets the content id and the signed-in uid through the row's intent.
        assertEquals(1, next.getIntExtra("content_id", 0));
        assertEquals("u-tabs-3", next.getStringExtra("uid"));
    }

    @Test
    public void historyShowsNewestFirstAndPlaysThatEpisode() throws Exception {
        // Two progress records for content 1; episode 111 is saved second, so the newest-first
        // history puts it on top.
        for (int ep : new int[]{101, 111}) {
            String json = "{\"user_id\":\"u-tabs-4\",\"content_id\":1,\"episode_id\":" + ep + ",\"progress\":5000,\"duration\":60000}";
            // execute() runs the call synchronously on the test thread, so both records exist
            // before the activity loads the history.
            api.saveProgress(RequestBody.create(json, MediaType.get("application/json"))).execute();
        }
        MainActivity a = main("u-tabs-4");
        tab(a, R.id.nav_riwayat);
        firstRow(a, R.id.rvRiwayat, 2).performClick();
        Intent next = nextStarted(a);
        // A BASIC user gets no streaming URL, so the adapter sends the newest episode through the ad page.
        assertEquals(AdActivity.class.getName(), next.getComponent().getClassName());
        // Episode 111, its season 2 and the saved progress of 5000 ms all travel in the ad page's
        // intent.
        assertEquals(111, next.getIntExtra("episode_id", 0));
        assertEquals(2, next.getIntExtra("season_number", 0));
        assertEquals(5000, next.getIntExtra("progress", 0));
    }

    @Test
    public void favouritesListTheUsersContentsAndRowOpensDetail() throws Exception {
        // A synchronous seed: content 3 is in this uid's favourites before the tab loads them.
        api.AddSubscribed("u-tabs-5", 3).execute();
        MainActivity a = main("u-tabs-5");
        tab(a, R.id.nav_Subscribed);
        firstRow(a, R.id.rvSubscribed, 1).performClick();
        Intent next = nextStarted(a);
        assertEquals(detailFilmActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("content_id", 0));
    }

    @Test
    public void savedBackgroundIsPaintedAndSignOutOpensLogin() {
        MainActivity a = main("u-tabs-6");
        // After the click, the colour is checked on a second, new MainActivity, which shows the
        // choice was stored and not only applied to the open screen.
        tab(a, R.id.nav_setting);
        a.findViewById(R.id.idWarnaBiru).performClick();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        int blue = ContextCompat.getColor(ctx, R.color.blue);
        // The cast requires the background to be a ColorDrawable; its colour must equal the blue
        // resource.
        assertEquals(blue, ((ColorDrawable) again.findViewById(R.id.main).getBackground()).getColor());

        // Sign-out clears the session and starts LoginActivity with NEW_TASK and CLEAR_TASK, which
        // empties the back stack, and then finishes this activity.
        a.findViewById(R.id.idKeluar).performClick();
        assertFalse(new SessionManager(ctx).isLoggedIn());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertTrue(a.isFinishing());
    }
}
