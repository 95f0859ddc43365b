/*
 * Settings under an action bar whose up arrow finishes the activity: the text size and text colour
 * popups, sharing the app and rating it. The theme is applied before the layout is inflated.
 */
package com.elvito.proverbs.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;

import com.elvito.proverb.callbacks.PopUpListener;
import com.elvito.proverb.popup.ChooseColorPopup;
import com.elvito.proverb.popup.SetFontSizePopup;
import com.elvito.proverbs.R;
import com.elvito.proverbs.utils.Constants;
import com.elvito.proverbs.utils.ThemeUtils;

/**
 * Handles taps on the four setting rows itself, and is passed to each popup as its PopUpListener.
 */
public class SettingsActivity extends ActionBarActivity implements View.OnClickListener, PopUpListener {

    /**
     * Anchor for both popups; it is found in onCreate, before any row can be tapped.
     */
    private View linSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.setThemeWithOverlay(this);
        setContentView(R.layout.activity_settings);
        ActionBar actionBar = getSupportActionBar();
        // Makes the up arrow visible; its taps reach onOptionsItemSelected as android.R.id.home.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getResources().getString(R.string.lbl_settings));

        linSettings = findViewById(R.id.linSettings);
        // Each of these rows is sent to onClick, which tells them apart by view id.
        findViewById(R.id.txtTextSize).setOnClickListener(this);
        findViewById(R.id.txtTextColor).setOnClickListener(this);
        findViewById(R.id.txtShareApp).setOnClickListener(this);
        findViewById(R.id.txtRateApp).setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Closes only this screen, so the screen underneath comes back rather than a new
                // one being started.
                finish();
                break;
        }
        // Still returns the superclass's result after finish, including for the home item.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtTextSize:
                // A new popup is built on every tap, with this activity as both its context and
                // its listener.
                new SetFontSizePopup(this, this).showPopUpAtLocation(linSettings);
                break;
            case R.id.txtTextColor:
                new ChooseColorPopup(this, this).showPopUpAtLocation(linSettings);
                break;
            case R.id.txtShareApp:
                // A plain-text ACTION_SEND carries the subject and body from Constants to
                // whichever app the user picks.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, Constants.SHARE_TEXT_SUBJECT);
                shareIntent.putExtra(Intent.EXTRA_TEXT, Constants.SHARE_TEXT);
                // The chooser is titled with lbl_share_app and lists every app that accepts the
                // send.
                startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.lbl_share_app)));
                break;
            case R.id.txtRateApp:
                // Opens Constants.APP_LINK in any app that handles ACTION_VIEW for that URI.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.APP_LINK)));
                break;
        }
    }

    /**
     * Required by PopUpListener, and called when either popup closes.
     */
    @Override
    public void onPopUpDismissed() {
        // Nothing to restore: the rows stay visible while a popup is open.
    }
}
