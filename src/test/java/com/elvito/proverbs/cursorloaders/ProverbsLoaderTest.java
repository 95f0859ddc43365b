/*
 * Tests the queries of ProverbsLoader by calling loadInBackground synchronously and collecting
 * proverb ids in cursor order. Each test starts from the rows of Ui.insertProverbs and then
 * changes flags or adds a row to set up the case.
 */
package com.elvito.proverbs.cursorloaders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;

import com.elvito.proverbs.Ui;
import com.elvito.proverbs.database.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProverbsLoaderTest {

    @Before
    public void insertProverbs() {
        Ui.insertProverbs();
    }

    /**
     * The cursor is closed by try-with-resources. An unknown load type returns null, so this
     * helper is not used with one.
     */
    private static List<Integer> ids(int loadType, String searchText) {
        List<Integer> ids = new ArrayList<>();
        try (Cursor cursor = new ProverbsLoader(RuntimeEnvironment.getApplication(), loadType, searchText)
                .loadInBackground()) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.COLUMN_PROVERB_ID)));
            }
        }
        return ids;
    }

    @Test
    public void newProverbsAreLoadedUntilTheirStatusIsChanged() {
        Ui.setFlag(1, DatabaseHelper.COLUMN_IS_NEW, DatabaseHelper.NEW);
        Ui.setFlag(3, DatabaseHelper.COLUMN_IS_NEW, DatabaseHelper.NEW);
        assertEquals("[1, 3]", ids(ProverbsLoader.LOAD_NEW_PROVERBS, null).toString());
        // Once changeNewProverbStatus runs, ids 1 and 3 are no longer loaded as new.
        Ui.db().changeNewProverbStatus();
        assertEquals("[]", ids(ProverbsLoader.LOAD_NEW_PROVERBS, null).toString());
    }

    @Test
    public void allAndUnseenListsCollapseTheSameTamilTextAndSortByIt() {
        // The added fourth row repeats the Tamil text of id 2, yet the all-proverbs list still has
        // three ids, so rows with equal Tamil text collapse into one.
        Ui.db().insertProverb(Ui.PROVERBS[1][0], "A second rendering", "---");
        Ui.setFlag(1, DatabaseHelper.COLUMN_IS_SEEN, DatabaseHelper.SEEN);
        assertEquals(3, ids(ProverbsLoader.LOAD_ALL_PROVERBS, null).size());
        // Id 1 comes first, which matches a sort by the Tamil text.
        assertEquals(1, (int) ids(ProverbsLoader.LOAD_ALL_PROVERBS, null).get(0));
        List<Integer> unseen = ids(ProverbsLoader.LOAD_UNSEEN_PROVERBS, null);
        // Id 1 is marked seen, so two of the three distinct proverbs stay unseen, with id 3 first.
        assertEquals(2, unseen.size());
        assertEquals(3, (int) unseen.get(0));
    }

    @Test
    public void searchMatchesEnglishOrTamilAndFavoritesOnlyFlaggedRows() {
        // The upper-case "BEAUTY" still matches id 1, so the English search ignores case.
        assertEquals("[1]", ids(ProverbsLoader.LOAD_PROVERBS_OF_SEARCH_TEXT, "BEAUTY").toString());
        assertEquals("[2]", ids(ProverbsLoader.LOAD_PROVERBS_OF_SEARCH_TEXT, "கரை").toString());
        Ui.db().setFavoriteById(2, DatabaseHelper.FAVORITE);
        assertEquals("[2]", ids(ProverbsLoader.LOAD_FAVORITE_PROVERBS, null).toString());
        // Load type 0, passed through the two-argument constructor, yields no cursor.
        assertNull(new ProverbsLoader(RuntimeEnvironment.getApplication(), 0).loadInBackground());
    }
}
