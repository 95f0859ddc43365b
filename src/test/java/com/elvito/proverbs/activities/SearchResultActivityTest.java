/*
 * Robolectric tests for the search screen. Queries go in through the SearchView's setQuery without
 * submitting, the list refreshes from them, and Ui.rows waits for the given row count. The second
 * test holds back async tasks so that it can check the heart's state before and after the database
 * write, then follow a row into the reading screen.
 */
package com.elvito.proverbs.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ListView;

import com.elvito.proverbs.R;
import com.elvito.proverbs.Ui;
import com.elvito.proverbs.cutomui.FlipImageView;
import com.elvito.proverbs.database.DatabaseHelper;
import com.elvito.proverbs.utils.ProverbsPreferences;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchResultActivityTest {

    private SearchResultActivity activity;
    private SearchView searchView;
    private ListView list;

    @Before
    public void openSearch() {
        ProverbsPreferences.getInstance(RuntimeEnvironment.getApplication()).clearPreference();
        Ui.insertProverbs();
        activity = Robolectric.buildActivity(SearchResultActivity.class).setup().get();
        searchView = (SearchView) MenuItemCompat.getActionView(Ui.menu(activity).findItem(R.id.action_search));
        list = (ListView) activity.findViewById(R.id.listView1);
    }

    @Test
    public void searchesEnglishAndTamilTextAndShowsThePanelWhenNothingMatches() {
        // "stone" matches only the English text of PROVERBS[1].
        searchView.setQuery("stone", false);
        Ui.rows(list, 1);
        assertEquals(Ui.PROVERBS[1][1], Ui.text(list.getChildAt(0), R.id.txtProverbEnglish));
        assertEquals(View.GONE, activity.findViewById(R.id.linNoSearch).getVisibility());

        searchView.setQuery("துளி", false);
        // Both the count and the row text are checked, because the previous single-row result
        // could still be showing.
        Ui.idleUntil(() -> list.getAdapter().getCount() == 1
                && Ui.text(list.getChildAt(0), R.id.txtProverbEnglish).equals(Ui.PROVERBS[2][1]));

        searchView.setQuery("elephant", false);
        Ui.rows(list, 0);
        // The no-match panel is VISIBLE only when there are no rows, and GONE otherwise.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linNoSearch).getVisibility());
    }

    @Test
    public void aRowOpensTheReadingPageAndItsHeartTogglesTheFavorite() {
        searchView.setQuery("flood", false);
        Ui.rows(list, 1);
        FlipImageView heart = (FlipImageView) list.getChildAt(0).findViewById(R.id.checkBoxFavorite);
        // The queued writes come back as runnables, so the heart's flip can be checked before the
        // database changes. Running them afterwards applies the write.
        List<Runnable> writes = Ui.holdAsyncTasks();
        heart.performClick();
        Ui.settle();
        assertTrue(heart.isFlipped());
        writes.forEach(Runnable::run);
        writes.clear();
        // The row's cursor must refresh to show the favorite flag as 1, and the heart must still
        // be flipped after that refresh.
        Ui.idleUntil(() -> ((Cursor) list.getAdapter().getItem(0))
                .getInt(((Cursor) list.getAdapter().getItem(0)).getColumnIndex(DatabaseHelper.COLUMN_ISFAVORITE)) == 1);
        assertTrue(heart.isFlipped());
        heart.performClick();
        Ui.settle();
        writes.forEach(Runnable::run);
        // The "flood" row is proverb id 3, which is why id 3 is polled for the flag to clear.
        Ui.idleUntil(() -> Ui.flag(3, DatabaseHelper.COLUMN_ISFAVORITE) == 0);

        // Clicking a row starts ProverbsActivity and stores that row's id, 3, as the last seen, so
        // the reading screen opens on it.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        assertEquals(ProverbsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(3, ProverbsPreferences.getInstance(activity).getLastSeenProverbId());
    }
}
