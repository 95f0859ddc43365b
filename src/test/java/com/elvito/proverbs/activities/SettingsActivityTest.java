/*
 * Robolectric tests for the settings screen. Its size and colour rows open the same popup classes
 * the reading screen uses, and the share and rate rows start outgoing intents that the shadow
 * records. Each test begins from cleared preferences.
 */
package com.elvito.proverbs.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Gallery;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.elvito.proverb.popup.ChooseColorPopup;
import com.elvito.proverb.popup.SetFontSizePopup;
import com.elvito.proverbs.R;
import com.elvito.proverbs.Ui;
import com.elvito.proverbs.utils.Constants;
import com.elvito.proverbs.utils.ProverbsPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private SettingsActivity activity;
    private ProverbsPreferences preferences;

    @Before
    public void openSettings() {
        preferences = ProverbsPreferences.getInstance(RuntimeEnvironment.getApplication());
        preferences.clearPreference();
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /**
     * Unlike the reading screen's helper, this one checks no bottom bar.
     */
    private PopupWindow popup(int row) {
        activity.findViewById(row).performClick();
        Ui.idleUntil(() -> true);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }

    @Test
    public void textSizeAndColourRowsOpenTheirPopups() {
        PopupWindow size = popup(R.id.txtTextSize);
        assertTrue(size instanceof SetFontSizePopup);
        ((SeekBar) size.getContentView().findViewById(R.id.seekBar1)).setProgress(30);
        assertEquals(30, preferences.getTextSize());
        size.getContentView().findViewById(R.id.txtCancel).performClick();
        assertEquals(20, preferences.getTextSize());

        PopupWindow colour = popup(R.id.txtTextColor);
        assertTrue(colour instanceof ChooseColorPopup);
        ((Gallery) colour.getContentView().findViewById(R.id.gallery1)).setSelection(4);
        // Either spelling of white counts as unchanged, so the wait ends only once another colour
        // is stored.
        Ui.idleUntil(() -> !preferences.getTextColor().equals("#FFFFFF")
                && !preferences.getTextColor().equalsIgnoreCase("#ffffffff"));
        // The stored string equals the resource's string form, so the comparison is on text, not
        // on a parsed value.
        assertEquals(activity.getResources().getString(R.color.blue_500), preferences.getTextColor());
        colour.getContentView().findViewById(R.id.txtOK).performClick();
        assertEquals(activity.getResources().getString(R.color.blue_500), preferences.getTextColor());
    }

    @Test
    public void shareAndRateRowsSendTheAppsTextAndLink() {
        activity.findViewById(R.id.txtShareApp).performClick();
        // The share intent is wrapped in a chooser, and the inner ACTION_SEND intent travels in
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(Constants.SHARE_TEXT_SUBJECT, share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(Constants.SHARE_TEXT, share.getStringExtra(Intent.EXTRA_TEXT));

        activity.findViewById(R.id.txtRateApp).performClick();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        // Rating opens the app's link with ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Constants.APP_LINK, rate.getDataString());
    }
}
