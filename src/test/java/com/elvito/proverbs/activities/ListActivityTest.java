/*
 * Exercises the launcher screen under Robolectric. It covers the first-run fill from
 * ProverbsConstants and both tabs reloading, and opening a proverb and storing a favorite from the
 * All tab. It also covers the Unseen tab shrinking as proverbs are read, tabs surviving a detach
 * and attach, the drawer's theme swatch, and drawer and search navigation. Tests that insert
 * Ui.PROVERBS do so before the activity starts, so its first-run task finds rows and inserts
 * nothing.
 */
package com.elvito.proverbs.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;

import com.astuetz.PagerSlidingTabStrip;
import com.elvito.proverb.tamilfont.util.TamilUtil;
import com.elvito.proverbs.R;
import com.elvito.proverbs.Ui;
import com.elvito.proverbs.cutomui.FlipImageView;
import com.elvito.proverbs.database.DatabaseHelper;
import com.elvito.proverbs.fragments.ListAllFragment;
import com.elvito.proverbs.fragments.ListUnSeenProverbFragment;
import com.elvito.proverbs.utils.ProverbsApplication;
import com.elvito.proverbs.utils.ProverbsConstants;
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
public class ListActivityTest {

    @Before
    public void clearPreferences() {
        ProverbsPreferences.getInstance(RuntimeEnvironment.getApplication()).clearPreference();
    }

    /**
     * The ListView inside the given tab's fragment; Ui.fragment throws AssertionError if that tab
     * has not been added.
     */
    private static ListView list(ListActivity activity, Class<? extends android.support.v4.app.Fragment> tab) {
        return (ListView) Ui.fragment(activity, tab).getView().findViewById(R.id.listView1);
    }

    @Test
    public void firstLaunchFillsTheDatabaseOnceAndShowsBothTabs() {
        // Robolectric must have built the application class named in the manifest, not a plain
        // Application.
        assertTrue(RuntimeEnvironment.getApplication() instanceof ProverbsApplication);
        ListActivity activity = Robolectric.buildActivity(ListActivity.class).setup().get();
        // The wait ends only when the All tab holds 1010 rows, which needs the first-run insert to
        // finish and its broadcast to reload the tab.
        ListView all = Ui.rows(list(activity, ListAllFragment.class), 1010);

        assertEquals("[All, Unseen]", Ui.texts(((PagerSlidingTabStrip) activity.findViewById(R.id.tabs)).getChildAt(0)).toString());
        // The insert loop indexes the English and explanation arrays with the Tamil array's index,
        // so all three must be the same length.
        int count = ProverbsConstants.PROVERBS_TAMIL.length;
        assertEquals(ProverbsConstants.PROVERBS_ENGLISH.length, count);
        assertEquals(ProverbsConstants.PROVERB_EXPLANATION.length, count);
        // Ordered by _id, which follows insertion order, so row i must equal entry i of each
        // array; this shows the three arrays stayed aligned.
        try (Cursor rows = Ui.db().getReadableDatabase().rawQuery("SELECT * FROM Proverbs_Table ORDER BY _id", null)) {
            assertEquals(count, rows.getCount());
            for (int i = 0; rows.moveToNext(); i++) {
                assertEquals(ProverbsConstants.PROVERBS_TAMIL[i], rows.getString(rows.getColumnIndex("proverb_tamil")));
                assertEquals(ProverbsConstants.PROVERBS_ENGLISH[i], rows.getString(rows.getColumnIndex("proverb_english")));
                assertEquals(ProverbsConstants.PROVERB_EXPLANATION[i], rows.getString(rows.getColumnIndex("proverb_explanation")));
            }
        }
        // The Unseen tab has every proverb too, and the rows show the Bamini form of the Tamil text.
        Ui.rows(list(activity, ListUnSeenProverbFragment.class), 1010);
        View row = all.getChildAt(0);
        Cursor cursor = (Cursor) all.getAdapter().getItem(0);
        // The row shows the Bamini conversion, with font type 0, of the Unicode text stored in the
        // cursor.
        assertEquals(TamilUtil.convertToTamil(0, cursor.getString(cursor.getColumnIndex("proverb_tamil"))),
                Ui.text(row, R.id.txtProverbTamil));
        assertEquals(cursor.getString(cursor.getColumnIndex("proverb_english")), Ui.text(row, R.id.txtProverbEnglish));

        // A second launch runs the first-run task again; since rows already exist it returns
        // early, and the record count stays at the array length.
        ListActivity second = Robolectric.buildActivity(ListActivity.class).setup().get();
        Ui.rows(list(second, ListAllFragment.class), 1010);
        assertEquals(count, Ui.db().getNumberOfRecords());
    }

    @Test
    public void allTabRowOpensTheReadingPageAndItsHeartStoresTheFavorite() {
        Ui.insertProverbs();
        ListActivity activity = Robolectric.buildActivity(ListActivity.class).setup().get();
        ListView all = Ui.rows(list(activity, ListAllFragment.class), 3);

        // Position 1 is proverb 2, so its id becomes the last seen id and ProverbsActivity is
        // started.
        all.performItemClick(all.getChildAt(1), 1, all.getItemIdAtPosition(1));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProverbsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, ProverbsPreferences.getInstance(activity).getLastSeenProverbId());

        // The third row's heart belongs to proverb 3, whose favorite flag is still 0, so it starts
        // unflipped.
        FlipImageView heart = (FlipImageView) all.getChildAt(2).findViewById(R.id.checkBoxFavorite);
        assertFalse(heart.isFlipped());
        List<Runnable> writes = Ui.holdAsyncTasks();
        heart.performClick();
        // The wait lasts until the heart's database write is queued, but it has not run yet.
        Ui.idleUntil(() -> !writes.isEmpty());
        // No reload before the write: it would read the old flag and turn the heart back.
        Ui.settle();
        // The heart stays flipped while the write is held back.
        assertTrue(heart.isFlipped());
        // After the write runs, the test waits until the adapter's cursor for row 2 reads the flag
        // as 1, which shows the list reloaded.
        writes.forEach(Runnable::run);
        Ui.idleUntil(() -> {
            Cursor cursor = (Cursor) all.getAdapter().getItem(2);
            return cursor.getInt(cursor.getColumnIndex(DatabaseHelper.COLUMN_ISFAVORITE)) == 1;
        });
        assertEquals(1, Ui.flag(3, DatabaseHelper.COLUMN_ISFAVORITE));
        // The heart is looked up again from the rebound row and must still show flipped.
        assertTrue(((FlipImageView) all.getChildAt(2).findViewById(R.id.checkBoxFavorite)).isFlipped());
    }

    @Test
    public void unseenTabDropsAReadProverbAndSaysWhenNoneAreLeft() {
        Ui.insertProverbs();
        ListActivity activity = Robolectric.buildActivity(ListActivity.class).setup().get();
        ListView unseen = Ui.rows(list(activity, ListUnSeenProverbFragment.class), 3);

        // Reading proverb 2 marks it seen.
        ProverbsPreferences.getInstance(activity).putLastSeenProverbId(2);
        // Built without extras, so the reading screen relies on the stored last seen id 2.
        ActivityController<ProverbsActivity> reading = Robolectric.buildActivity(ProverbsActivity.class).setup();
        Ui.menu(reading.get());
        // The Unseen tab must fall to two rows, and neither of them may be proverb 2.
        Ui.rows(unseen, 2);
        for (int i = 0; i < 2; i++) {
            assertFalse(Ui.text(unseen.getChildAt(i), R.id.txtProverbEnglish).equals(Ui.PROVERBS[1][1]));
        }
        // The All tab keeps every proverb whatever its seen flag.
        assertEquals(3, list(activity, ListAllFragment.class).getAdapter().getCount());

        // Writing the flags straight into the table tells no screen, so the refresh_cursor
        // broadcast is what makes the tab reload.
        Ui.setFlag(1, DatabaseHelper.COLUMN_IS_SEEN, 1);
        Ui.setFlag(3, DatabaseHelper.COLUMN_IS_SEEN, 1);
        activity.sendBroadcast(new Intent("refresh_cursor"));
        Ui.rows(unseen, 0);
        View empty = Ui.fragment(activity, ListUnSeenProverbFragment.class).getView();
        // The empty Unseen tab reuses the linNoFavorite panel, with its own text in txtEmpty.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.linNoFavorite).getVisibility());
        assertEquals("No Unseen Proverbs...", Ui.text(empty, R.id.txtEmpty));
    }

    @Test
    public void aTabWhoseViewIsMadeAgainShowsItsRowsAgain() {
        Ui.insertProverbs();
        ListActivity activity = Robolectric.buildActivity(ListActivity.class).setup().get();
        // Detach destroys each tab's view and attach makes it again; list() is looked up afresh so
        // the new ListView must fill to three rows once more.
        for (Class<? extends android.support.v4.app.Fragment> tab : List.of(ListAllFragment.class, ListUnSeenProverbFragment.class)) {
            Ui.rows(list(activity, tab), 3);
            android.support.v4.app.Fragment fragment = Ui.fragment(activity, tab);
            activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
            activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
            Ui.rows(list(activity, tab), 3);
        }
    }

    @Test
    public void themeSwatchStoresTheThemeAndTheRecreatedScreenUsesIt() {
        ActivityController<ListActivity> controller = Robolectric.buildActivity(ListActivity.class).setup();
        // The drawer has four rows, matching the cases in ListActivity.onItemClick.
        ListView drawer = Ui.rows((ListView) controller.get().findViewById(R.id.listDrawer), 4);
        DrawerLayout drawerLayout = (DrawerLayout) controller.get().findViewById(R.id.drawerLayout);
        drawerLayout.openDrawer(drawer);

        // Tapping the teal swatch stores theme 2 and recreates the screen; the wait lasts until
        // the new screen has its tabs.
        drawer.getChildAt(0).findViewById(R.id.viewThemeTeal).performClick();
        Ui.idleUntil(() -> controller.get().findViewById(R.id.tabs) != null);
        assertEquals(2, ProverbsPreferences.getInstance(controller.get()).getSelectedTheme());
        ListActivity recreated = controller.get();
        // The wait lasts until the recreated tabs draw their indicator in accent_orange.
        Ui.idleUntil(() -> ((PagerSlidingTabStrip) recreated.findViewById(R.id.tabs)).getIndicatorColor()
                == recreated.getResources().getColor(R.color.accent_orange));
        android.util.TypedValue primary = new android.util.TypedValue();
        recreated.getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
        // The teal theme sets colorPrimary, the status bar colour and the tab strip background
        // together.
        assertEquals(recreated.getResources().getColor(R.color.theme_teal_500), primary.data);
        assertEquals(recreated.getResources().getColor(R.color.theme_teal_primary_dark_700),
                recreated.getWindow().getStatusBarColor());
        assertEquals(recreated.getResources().getColor(R.color.theme_teal_500),
                ((android.graphics.drawable.ColorDrawable) recreated.findViewById(R.id.tabs).getBackground()).getColor());
        // The recreated screen starts with its drawer closed.
        assertFalse(((DrawerLayout) recreated.findViewById(R.id.drawerLayout)).isDrawerOpen(
                recreated.findViewById(R.id.listDrawer)));
    }

    @Test
    public void drawerRowsAndSearchItemOpenTheirScreens() {
        ListActivity activity = Robolectric.buildActivity(ListActivity.class).setup().get();
        ListView drawer = Ui.rows((ListView) activity.findViewById(R.id.listDrawer), 4);
        assertEquals("Proverbs", Ui.text(drawer.getChildAt(0), R.id.txtTitle));

        // Row 0 is this list screen itself, so it only closes the drawer and starts nothing.
        drawer.performItemClick(drawer.getChildAt(0), 0, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
        Class<?>[] screens = {ProverbsActivity.class, FavoriteActivity.class, SettingsActivity.class};
        // Rows 1 to 3 start ProverbsActivity, FavoriteActivity and SettingsActivity, in the order
        // of the switch in onItemClick.
        for (int row = 1; row <= 3; row++) {
            drawer.performItemClick(drawer.getChildAt(row), row, row);
            assertEquals(screens[row - 1].getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }

        // The menu comes from the activity's own onCreateOptionsMenu; the drawer toggle ignores
        // the search item, so the item starts SearchResultActivity.
        activity.onOptionsItemSelected(Ui.menu(activity).findItem(R.id.action_search));
        assertEquals(SearchResultActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
