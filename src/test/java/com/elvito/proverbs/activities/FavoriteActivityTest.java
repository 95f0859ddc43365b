/*
 * Runs FavoriteActivity under Robolectric against a table holding Ui.PROVERBS. It checks that the
 * list shows only rows whose favorite flag is 1, and that a heart tap clears the flag and drops
 * its row. It checks that an empty list shows the no-favorites panel, that a recreated screen
 * keeps a single list fragment, and that a row opens the reading screen for its own proverb.
 */
package com.elvito.proverbs.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.elvito.proverbs.R;
import com.elvito.proverbs.Ui;
import com.elvito.proverbs.database.DatabaseHelper;
import com.elvito.proverbs.fragments.ListFavoriteFragment;
import com.elvito.proverbs.utils.ProverbsPreferences;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FavoriteActivityTest {

    @Before
    public void insertProverbs() {
        // Each test starts from empty preferences, then inserts the three proverbs with ids 1, 2
        // and 3.
        ProverbsPreferences.getInstance(RuntimeEnvironment.getApplication()).clearPreference();
        Ui.insertProverbs();
    }

    @Test
    public void listsFavoritesAndTheHeartRemovesOneUntilThePanelShows() {
        // Proverbs 1 and 3 are favorites, so the list must reach two rows, with proverb 2 left
        // out.
        Ui.setFlag(1, DatabaseHelper.COLUMN_ISFAVORITE, 1);
        Ui.setFlag(3, DatabaseHelper.COLUMN_ISFAVORITE, 1);
        FavoriteActivity activity = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        View screen = Ui.fragment(activity, ListFavoriteFragment.class).getView();
        ListView list = Ui.rows((ListView) screen.findViewById(R.id.listView1), 2);
        assertEquals("Favorite", activity.getSupportActionBar().getTitle().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.linNoFavorite).getVisibility());
        // Proverb 1's English text is on the first row, ahead of proverb 3.
        assertEquals(Ui.PROVERBS[0][1], Ui.text(list.getChildAt(0), R.id.txtProverbEnglish));

        // The list reloads once, after the write, so the removed row goes.
        List<Runnable> writes = Ui.holdAsyncTasks();
        // The tap writes the flag in an AsyncTask, which stays held in writes until the test runs
        // it.
        list.getChildAt(0).findViewById(R.id.checkBoxFavorite).performClick();
        Ui.settle();
        writes.forEach(Runnable::run);
        // Emptying the list keeps the second round below from running the first write again.
        writes.clear();
        // Once the held write has run, only proverb 3 is left, and proverb 1's flag reads 0 in the
        // table.
        Ui.rows(list, 1);
        assertEquals(0, Ui.flag(1, DatabaseHelper.COLUMN_ISFAVORITE));
        assertEquals(Ui.PROVERBS[2][1], Ui.text(list.getChildAt(0), R.id.txtProverbEnglish));

        list.getChildAt(0).findViewById(R.id.checkBoxFavorite).performClick();
        Ui.settle();
        writes.forEach(Runnable::run);
        // Removing the last favorite empties the list, and the panel that was GONE at the start
        // turns VISIBLE.
        Ui.rows(list, 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linNoFavorite).getVisibility());
    }

    @Test
    public void aRecreatedScreenKeepsOneFavoritesList() {
        ActivityController<FavoriteActivity> controller = Robolectric.buildActivity(FavoriteActivity.class).setup();
        // Recreation brings the fragments back from saved state; a count of one shows that
        // onCreate did not add a second list.
        controller.recreate();
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof ListFavoriteFragment).count());
    }

    @Test
    public void aRowOpensTheReadingPageTitledFavorites() {
        Ui.setFlag(3, DatabaseHelper.COLUMN_ISFAVORITE, 1);
        FavoriteActivity activity = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        ListView list = Ui.rows((ListView) Ui.fragment(activity, ListFavoriteFragment.class).getView()
                .findViewById(R.id.listView1), 1);

        // Row position 0 holds proverb 3, so the stored last seen id is the proverb's id (3), not
        // the row position.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(3, ProverbsPreferences.getInstance(activity).getLastSeenProverbId());
        // The reading screen gets the captured intent with its extras, and titles itself
        // Favorites, unlike this screen's own title, Favorite.
        ProverbsActivity reading = Robolectric.buildActivity(ProverbsActivity.class, started).setup().get();
        assertEquals("Favorites", reading.getSupportActionBar().getTitle().toString());
        // Builds the reading screen's options menu as the framework would, then waits up to 20 s
        // for proverb 3's seen flag to become 1.
        Ui.menu(reading);
        Ui.idleUntil(() -> Ui.flag(3, DatabaseHelper.COLUMN_IS_SEEN) == 1);
    }
}
