/*
 * Robolectric tests for detailFilmActivity: season and episode lists, search and order,
 * favourites, and the lock dialog shown to BASIC users. user() writes a user of a given type into
 * ApiStub's store and signs that user in, and openDetail starts the activity for one content id.
 * The helpers read rows, texts and started intents once the async loads settle. The tests rely on
 * the contents ApiStub holds for ids 1 and 2.
 */
package com.app.donghubap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.donghubap.user.home.model.Season;

import com.app.donghubap.user.home.activity.SubscriptionActivity;
import com.app.donghubap.user.home.activity.detailFilmActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import apistub.ApiStub;

@RunWith(RobolectricTestRunner.class)
public class DetailFilmActivityTest {

    @Before
    public void setUp() {
        TestSupport.startApi();
    }

    /** A user of the given type in the API stand-in, signed in on the device. */
    static String user(String id, String type) {
        // The name and email are derived from the id, so each test gets a distinct user.
        ApiStub.User u = new ApiStub.User();
        u.id = id;
        u.name = "Tes " + id;
        u.email = id + "@tes.id";
        u.type = type;
        // The store is written under its own lock before the activity can query it.
        synchronized (ApiStub.store()) {
            ApiStub.store().users.put(id, u);
        }
        new SessionManager(RuntimeEnvironment.getApplication()).saveSession(id, u.name, u.email, "");
        // Returning the id lets a call like openDetail(user(...), 1) nest.
        return id;
    }

    static detailFilmActivity openDetail(String uid, int contentId) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), detailFilmActivity.class)
                .putExtra("content_id", contentId).putExtra("uid", uid).putExtra("name", "Tes").putExtra("email", "t@tes.id");
        // The user's identity travels as intent extras besides the saved session.
        return Robolectric.buildActivity(detailFilmActivity.class, i).setup().get();
    }

    /** The row at a position once laid out, or null. */
    static View row(RecyclerView rv, int position) {
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        return h == null ? null : h.itemView;
    }

    static Intent nextStarted(android.app.Activity a) {
        // The one-element array lets the lambda store the intent it found; getNextStartedActivity
        // removes what it returns, so the first non-null result must be kept.
        Intent[] next = new Intent[1];
        TestSupport.waitUntil(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    static String shownRows(RecyclerView rv) {
        List<String> shown = new ArrayList<>();
        // Only attached children are read, and of those only VISIBLE ones count, so rows hidden by
        // the search filter drop out.
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (rv.getChildAt(i).getVisibility() == View.VISIBLE) shown.add(text(rv.getChildAt(i), R.id.tvEpisodeNumber));
        }
        return shown.toString();
    }

    static String text(View root, int id) {
        // The view at that id is assumed to be a TextView; any other type throws
        // ClassCastException.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsContentSeasonsEpisodesFiltersAndReorders() {
        detailFilmActivity a = openDetail(user("u-detail-1", "PREMIUM"), 1);
        Spinner spinner = a.findViewById(R.id.spinnerSeasonFragment);
        RecyclerView eps = a.findViewById(R.id.rvEpisodesFragment);
        RecyclerView genres = a.findViewById(R.id.recyclerViewGenre);
        // The seasons, genres and title arrive from separate calls, so the test waits for all
        // three together.
        TestSupport.waitUntil(() -> spinner.getCount() == 2 && genres.getAdapter() != null
                && "Legenda Pedang Langit".equals(text(a.getWindow().getDecorView(), R.id.tvTitle)));
        View root = a.getWindow().getDecorView();
        assertEquals("Setiap Kamis", text(root, R.id.tvJadwal));
        assertEquals("Rating: 4.8", text(root, R.id.averageRatingTextView));
        assertEquals(3, genres.getAdapter().getItemCount());
        // newest season first, with its episodes
        assertEquals(2, ((Season) spinner.getItemAtPosition(0)).getSeasonNumber());
        // Spinner position 0 is season 2, and the episode list starts with that season's two
        // episodes.
        assertEquals(2, eps.getAdapter().getItemCount());

        spinner.setSelection(1);
        // Position 1 loads three episodes, and the wait for row 2 makes sure all three are laid
        // out before filtering.
        TestSupport.waitUntil(() -> eps.getAdapter().getItemCount() == 3 && row(eps, 2) != null);

        ((EditText) a.findViewById(R.id.searchViewFragment)).setText("3");
        // Typing 3 must leave exactly one visible row, "[Episode 3]".
        TestSupport.waitUntil(() -> shownRows(eps).equals("[Episode 3]"));

        LinearLayoutManager lm = (LinearLayoutManager) eps.getLayoutManager();
        // The list starts in reverse layout, and one click on the order button switches it to
        // normal order.
        assertTrue(lm.getReverseLayout());
        a.findViewById(R.id.shortEpsFragment).performClick();
        assertFalse(lm.getReverseLayout());
    }

    @Test
    public void favouriteIsAddedAndRemoved() {
        detailFilmActivity a = openDetail(user("u-detail-2", "BASIC"), 2);
        View add = a.findViewById(R.id.linearLayout7);
        View remove = a.findViewById(R.id.lnUnsubscribe);
        // A BASIC user without content 2 as a favourite first sees only the add control.
        TestSupport.waitUntil(() -> add.getVisibility() == View.VISIBLE && remove.getVisibility() == View.GONE);
        add.performClick();
        TestSupport.waitUntil(() -> remove.getVisibility() == View.VISIBLE && add.getVisibility() == View.GONE);
        // Besides the swapped buttons, the server's record must hold content 2 after the add.
        assertTrue(ApiStub.store().favorites.get("u-detail-2").contains(2));
        remove.performClick();
        TestSupport.waitUntil(() -> add.getVisibility() == View.VISIBLE && remove.getVisibility() == View.GONE);
        // After removal the add control comes back and the server no longer lists content 2.
        assertFalse(ApiStub.store().favorites.get("u-detail-2").contains(2));
    }

    @Test
    public void lockedEpisodeForBasicShowsCountdownThenPackages() {
        detailFilmActivity a = openDetail(user("u-detail-3", "BASIC"), 1);
        RecyclerView eps = a.findViewById(R.id.rvEpisodesFragment);
        // season 2, episode 2 opens in 48 h; the lock icon shows once the user's type is known
        TestSupport.waitUntil(() -> row(eps, 1) != null
                && row(eps, 1).findViewById(R.id.idLockEps).getVisibility() == View.VISIBLE);
        row(eps, 1).performClick();
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Idling the main looper lets the dialog fill in its countdown text before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The pattern accepts 40 to 49 hours, so a countdown like "Unlock in: 47:59:59", read a
        // moment after opening, still matches.
        assertTrue(text(dialog.getWindow().getDecorView(), R.id.idCountdownTimer).matches("Unlock in: 4\\d:\\d\\d:\\d\\d"));
        dialog.findViewById(R.id.idUpgrade).performClick();
        // Upgrade must start SubscriptionActivity; nextStarted waits for the intent, since it may
        // not be there at once.
        assertEquals(SubscriptionActivity.class.getName(), nextStarted(a).getComponent().getClassName());
    }
}
