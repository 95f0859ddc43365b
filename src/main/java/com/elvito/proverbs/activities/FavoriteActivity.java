/*
 * Hosts ListFavoriteFragment under an action bar whose up arrow simply finishes the activity. The
 * theme is applied before the layout is inflated, and the fragment is added into R.id.container
 * during the first onCreate.
 */
package com.elvito.proverbs.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import com.elvito.proverbs.R;
import com.elvito.proverbs.fragments.ListFavoriteFragment;
import com.elvito.proverbs.utils.ThemeUtils;

public class FavoriteActivity extends ActionBarActivity {
    private ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so that whatever theme it applies is in place when the layout
        // inflates.
        ThemeUtils.setThemeWithOverlay(this);
        setContentView(R.layout.activity_favorite);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getResources().getString(R.string.action_favorite));

        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            ListFavoriteFragment listFavoriteFragment = new ListFavoriteFragment();
            fragmentManager.beginTransaction().add(R.id.container,listFavoriteFragment).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up closes this activity rather than navigating to a parent.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
