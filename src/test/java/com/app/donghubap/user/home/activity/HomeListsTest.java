/*
 * Opens the search, popular and genre screens with one fixed user's uid, name and email and checks
 * their lists' size, order and titles. Each test ends by tapping a row and checking that
 * detailFilmActivity is started with that row's content id and the same three user extras. Rows
 * are read by binding a fresh view holder through the adapter, so any position can be inspected
 * whether or not it is laid out.
 */
package com.app.donghubap.user.home.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.donghubap.R;
import com.app.donghubap.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Search, popular list, genre list. */
@RunWith(RobolectricTestRunner.class)
public class HomeListsTest {

    @Before
    public void setUp() {
        TestSupport.startApi();
    }

    private static <T extends Activity> T open(Class<T> cls, String... extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), cls)
                .putExtra("uid", "u-lists-1").putExtra("name", "Lina").putExtra("email", "lina@tes.id");
        // Extra arguments are read in key, value pairs; an odd count fails on the unpaired last
        // key.
        for (int k = 0; k < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static View row(RecyclerView rv, int i) {
        RecyclerView.Adapter ad = rv.getAdapter();
        RecyclerView.ViewHolder h = ad.createViewHolder(rv, ad.getItemViewType(i));
        ad.bindViewHolder(h, i);
        return h.itemView;
    }

    private static String title(RecyclerView rv, int i) {
        return ((TextView) row(rv, i).findViewById(R.id.tvTitle)).getText().toString();
    }

    /**
     * Clicks the bound row and reads the activity it started, which must carry the content id and
     * the uid, name and email passed to open.
     */
    private static void opensDetail(Activity a, RecyclerView rv, int i, int contentId) {
        row(rv, i).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(detailFilmActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(contentId, next.getIntExtra("content_id", 0));
        assertEquals("u-lists-1 Lina lina@tes.id", next.getStringExtra("uid") + " " + next.getStringExtra("name") + " " + next.getStringExtra("email"));
    }

    @Test
    public void searchFiltersByTitleAsTheUserTypes() {
        SearchActivity a = open(SearchActivity.class);
        RecyclerView rv = a.findViewById(R.id.rvSearch);
        EditText et = a.findViewById(R.id.etSearch);
        et.setText("PEDANG");   // typed before the contents arrive: applied to them too
        // Waits only for the first filtered result; "PEDANG" matching "Legenda Pedang Langit"
        // shows the filter ignores case.
        TestSupport.waitUntil(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("Legenda Pedang Langit", title(rv, 0));
        // No wait after clearing or retyping: once the contents are loaded the count follows the
        // text at once, all 6 when empty.
        et.setText("");
        assertEquals(6, rv.getAdapter().getItemCount());
        et.setText("jejak");
        assertEquals(1, rv.getAdapter().getItemCount());
        // "jejak" leaves only Jejak Abadi, whose content id is 3.
        opensDetail(a, rv, 0, 3);
    }

    @Test
    public void popularListShowsAllContentsMostViewedFirst() {
        PopulerActivity a = open(PopulerActivity.class);
        RecyclerView rv = a.findViewById(R.id.rvPopuler);
        TestSupport.waitUntil(() -> rv.getAdapter().getItemCount() == 6);
        // Jejak Abadi leads as the most viewed content.
        assertEquals("Jejak Abadi", title(rv, 0));
        opensDetail(a, rv, 0, 3);
    }

    @Test
    public void genreListShowsTheChosenGenresContents() {
        // The genre's content ids arrive as one comma-separated string, here contents 1 and 3.
        GenreActivity a = open(GenreActivity.class, "content_ids", "1,3", "genre_name", "Fantasi");
        RecyclerView rv = a.findViewById(R.id.rvGenre);
        assertEquals("Fantasi", ((TextView) a.findViewById(R.id.tvGenreName)).getText().toString());
        TestSupport.waitUntil(() -> rv.getAdapter().getItemCount() == 2);
        // Jejak Abadi (content 3) is second, following the order of the ids given.
        assertEquals("Jejak Abadi", title(rv, 1));
        opensDetail(a, rv, 1, 3);
    }
}
