/*
 * Robolectric tests that drive the proverb reading screen end to end. Each test starts from
 * cleared preferences, the rows inserted by Ui.insertProverbs and a stored last-seen id of 2, so
 * the pager opens on its middle page. The helpers page, shareText, centre, popup and close read
 * back what the user would see: the visible fragment's view, the share intent's text, the favorite
 * icon's centre pixel and the popup and bottom-bar state. Ui.flag reads the stored flags, and it
 * is polled with Ui.idleUntil because the writes land after the click. open must run before any
 * helper, since the helpers use the activity, menu and pager fields that it sets.
 */
package com.elvito.proverbs.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.ShareActionProvider;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Gallery;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elvito.proverb.tamilfont.util.TamilUtil;
import com.elvito.proverbs.R;
import com.elvito.proverbs.Ui;
import com.elvito.proverbs.database.DatabaseHelper;
import com.elvito.proverbs.fragments.ProverbFragment;
import com.elvito.proverbs.utils.ProverbsPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class ProverbsActivityTest {

    private ActivityController<ProverbsActivity> controller;
    private ProverbsActivity activity;
    private Menu menu;
    private ViewPager pager;

    @Before
    public void openTheSecondProverb() {
        ProverbsPreferences.getInstance(RuntimeEnvironment.getApplication()).clearPreference();
        Ui.insertProverbs();
        // With three rows inserted, the tests below expect id 2 at pager index 1, id 3 at index 2
        // and id 1 at index 0.
        ProverbsPreferences.getInstance(RuntimeEnvironment.getApplication()).putLastSeenProverbId(2);
        open();
    }

    private void open() {
        controller = Robolectric.buildActivity(ProverbsActivity.class).setup();
        activity = controller.get();
        menu = Ui.menu(activity);
        pager = (ViewPager) activity.findViewById(R.id.viewPager);
        // The adapter appears only after loading, so waiting for it keeps later page lookups from
        // running against an empty pager.
        Ui.idleUntil(() -> pager.getAdapter() != null);
    }

    /** The page of the current proverb. */
    private View page() {
        // The pager also keeps neighbouring fragments alive, so the shown one is picked by its
        // user-visible hint. A fragment whose view is not yet created is skipped.
        for (android.support.v4.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ProverbFragment && fragment.getView() != null
                    && fragment.getUserVisibleHint()) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page");
    }

    private static String shareText(Context context) throws Exception {
        // ShareActionProvider keeps its intent in an ActivityChooserModel keyed by the history
        // file name. Reflection reaches that model's get and getIntent methods to read the
        // EXTRA_TEXT the activity last set.
        Class<?> model = Class.forName("android.support.v7.widget.ActivityChooserModel");
        Method get = model.getMethod("get", Context.class, String.class);
        Method getIntent = model.getMethod("getIntent");
        get.setAccessible(true);
        getIntent.setAccessible(true);
        Object chooser = get.invoke(null, context, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME);
        return ((Intent) getIntent.invoke(chooser)).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void showsTheLastSeenProverbAndMarksItSeen() throws Exception {
        // Three inserted rows give three pages, and index 1 is the proverb stored with id 2.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // The Tamil view shows the text after TamilUtil.convertToTamil, while the shared text
        // carries the stored column unchanged.
        assertEquals(TamilUtil.convertToTamil(0, Ui.PROVERBS[1][0]), Ui.text(page(), R.id.txtProverbTamil));
        assertEquals(Ui.PROVERBS[1][1], Ui.text(page(), R.id.txtProverbEnglish));
        // For this proverb the explanation view stays empty, without the "Explanation :" prefix
        // that the third page shows.
        assertEquals("", Ui.text(page(), R.id.txtProverbExplanation));
        assertEquals(Ui.PROVERBS[1][0] + "\n" + Ui.PROVERBS[1][1], shareText(activity));
        // The seen flag is written asynchronously, so the test polls for it. Id 3 stays unseen
        // because only the page that was shown gets marked.
        Ui.idleUntil(() -> Ui.flag(2, DatabaseHelper.COLUMN_IS_SEEN) == 1);
        assertEquals(0, Ui.flag(3, DatabaseHelper.COLUMN_IS_SEEN));
    }

    @Test
    public void arrowsAndSwipeMoveBetweenPagesAndTheLastOneReopens() throws Exception {
        // Index 2 is the last page, so the right arrow is hidden there.
        activity.findViewById(R.id.imgRightArrow).performClick();
        Ui.idleUntil(() -> pager.getCurrentItem() == 2);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.imgRightArrow).getVisibility());
        assertEquals("Explanation :\n" + Ui.PROVERBS[2][2], Ui.text(page(), R.id.txtProverbExplanation));
        // The share text uses a blank line and "Explanation : " with a trailing space, which
        // differs from the on-screen label "Explanation :\n".
        assertEquals(Ui.PROVERBS[2][0] + "\n" + Ui.PROVERBS[2][1] + "\n\nExplanation : \n" + Ui.PROVERBS[2][2],
                shareText(activity));
        Ui.idleUntil(() -> Ui.flag(3, DatabaseHelper.COLUMN_IS_SEEN) == 1);

        // A swipe to the right brings back the previous page.
        pager.beginFakeDrag();
        // Dragging right by 80% of the pager width pulls in the previous page, moving from index 2
        // back to 1.
        pager.fakeDragBy(pager.getWidth() * 0.8f);
        pager.endFakeDrag();
        Ui.idleUntil(() -> pager.getCurrentItem() == 1);
        activity.findViewById(R.id.imgLeftArrow).performClick();
        Ui.idleUntil(() -> pager.getCurrentItem() == 0);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.imgLeftArrow).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgRightArrow).getVisibility());
        Ui.idleUntil(() -> Ui.flag(1, DatabaseHelper.COLUMN_IS_SEEN) == 1);

        // Tearing down stores the current page as last seen, so index 0 is saved as id 1, and
        // reopening lands on index 0 again.
        controller.pause().stop().destroy();
        assertEquals(1, ProverbsPreferences.getInstance(activity).getLastSeenProverbId());
        open();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(Ui.PROVERBS[0][1], Ui.text(page(), R.id.txtProverbEnglish));
    }

    @Test
    public void favoriteActionSwitchesIconAndTitleAndStoresTheFlag() {
        // In the unfavourited state the title is "Favorite" and the icon's centre pixel is
        // transparent.
        MenuItem favorite = menu.findItem(R.id.action_favorite);
        assertEquals("Favorite", favorite.getTitle().toString());
        assertEquals(Color.TRANSPARENT, centre(favorite));

        // Calling the handler directly toggles proverb id 2. The title and icon switch at once,
        // while the database flag is polled.
        activity.onOptionsItemSelected(favorite);
        assertEquals("Unfavorite", favorite.getTitle().toString());
        assertEquals(Color.WHITE, centre(favorite));
        Ui.idleUntil(() -> Ui.flag(2, DatabaseHelper.COLUMN_ISFAVORITE) == 1);

        activity.onOptionsItemSelected(favorite);
        assertEquals("Favorite", favorite.getTitle().toString());
        Ui.idleUntil(() -> Ui.flag(2, DatabaseHelper.COLUMN_ISFAVORITE) == 0);
    }

    /** The filled heart is white in its centre; the outline is empty there. */
    private static int centre(MenuItem item) {
        // The cast expects the menu icon to be a BitmapDrawable; any other drawable type would
        // throw here.
        android.graphics.Bitmap icon = ((BitmapDrawable) item.getIcon()).getBitmap();
        return icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2);
    }

    private PopupWindow popup(int button) {
        activity.findViewById(button).performClick();
        // The condition holds at once, so this call serves only for the idling it does before the
        // latest popup is read.
        Ui.idleUntil(() -> true);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Opening either popup hides the bottom bar, and close expects it to be visible again.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.linBottomLayout).getVisibility());
        return popup;
    }

    private void close(PopupWindow popup, int button) {
        popup.getContentView().findViewById(button).performClick();
        Ui.idleUntil(() -> !popup.isShowing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linBottomLayout).getVisibility());
    }

    @Test
    public void textColourPopupAppliesAPickAtOnceCancelRestoresAndOkKeeps() {
        TextView english = (TextView) page().findViewById(R.id.txtProverbEnglish);
        assertEquals(Color.WHITE, english.getCurrentTextColor());
        // Gallery position 1 is expected to produce this red.
        int red = activity.getResources().getColor(R.color.red_500);

        PopupWindow popup = popup(R.id.imgTextColor);
        ((Gallery) popup.getContentView().findViewById(R.id.gallery1)).setSelection(1);
        // The picked colour shows on the page before OK or Cancel is pressed.
        Ui.idleUntil(() -> english.getCurrentTextColor() == red);
        close(popup, R.id.txtCancel);
        assertEquals(Color.WHITE, english.getCurrentTextColor());
        // After Cancel the stored colour is still the default "#FFFFFF".
        assertEquals("#FFFFFF", ProverbsPreferences.getInstance(activity).getTextColor());

        popup = popup(R.id.imgTextColor);
        ((Gallery) popup.getContentView().findViewById(R.id.gallery1)).setSelection(1);
        Ui.idleUntil(() -> english.getCurrentTextColor() == red);
        close(popup, R.id.txtOK);
        assertEquals(red, english.getCurrentTextColor());
        // OK stores the colour as a string that parses back to the same red.
        assertEquals(red, Color.parseColor(ProverbsPreferences.getInstance(activity).getTextColor()));
    }

    @Test
    public void textSizePopupAppliesAPickAtOnceCancelRestoresAndOkKeeps() {
        TextView tamil = (TextView) page().findViewById(R.id.txtProverbTamil);
        // Sizes are held in sp, so getTextSize returns sp × scaledDensity. The default of 20
        // becomes 20 × density pixels.
        float density = activity.getResources().getDisplayMetrics().scaledDensity;
        assertEquals(20 * density, tamil.getTextSize(), 0.01);

        PopupWindow popup = popup(R.id.imgFontSize);
        ((SeekBar) popup.getContentView().findViewById(R.id.seekBar1)).setProgress(36);
        // A progress of 36 yields 36 sp here, so in this range the progress equals the size.
        Ui.idleUntil(() -> tamil.getTextSize() == 36 * density);
        close(popup, R.id.txtCancel);
        assertEquals(20 * density, tamil.getTextSize(), 0.01);
        assertEquals(20, ProverbsPreferences.getInstance(activity).getTextSize());

        popup = popup(R.id.imgFontSize);
        ((SeekBar) popup.getContentView().findViewById(R.id.seekBar1)).setProgress(36);
        close(popup, R.id.txtOK);
        assertEquals(36 * density, tamil.getTextSize(), 0.01);
        assertEquals(36, ProverbsPreferences.getInstance(activity).getTextSize());

        // The far left of the bar keeps the text readable.
        popup = popup(R.id.imgFontSize);
        ((SeekBar) popup.getContentView().findViewById(R.id.seekBar1)).setProgress(0);
        // A progress of 0 gives 10 sp, not 0, and that 10 is stored without OK being pressed.
        Ui.idleUntil(() -> tamil.getTextSize() != 36 * density);
        assertEquals(10 * density, tamil.getTextSize(), 0.01);
        assertEquals(10, ProverbsPreferences.getInstance(activity).getTextSize());
    }

    @Test
    public void anEmptyTableOpensNoPageAndNothingFails() {
        // The activity from setup is destroyed first, so the last-seen id it saved, 2, is what
        // remains.
        controller.pause().stop().destroy();
        // Deleting every row leaves the loader with nothing to show.
        Ui.db().getWritableDatabase().delete(DatabaseHelper.TABLE_PROVERB, null, null);
        ActivityController<ProverbsActivity> empty = Robolectric.buildActivity(ProverbsActivity.class).setup();
        Menu emptyMenu = Ui.menu(empty.get());
        // With no adapter ever set, this log message from the ProverbsActivity tag is the only
        // sign that loading ended.
        Ui.idleUntil(() -> ShadowLog.getLogsForTag("ProverbsActivity").stream()
                .anyMatch(log -> log.msg.equals("OnLoadFinishes")));
        // Pressing favorite with no proverb shown must not throw.
        empty.get().onOptionsItemSelected(emptyMenu.findItem(R.id.action_favorite));
        assertNull(((ViewPager) empty.get().findViewById(R.id.viewPager)).getAdapter());
        empty.pause().stop().destroy();
        // A screen with no pages leaves the stored last-seen id at 2.
        assertEquals(2, ProverbsPreferences.getInstance(activity).getLastSeenProverbId());
    }
}
