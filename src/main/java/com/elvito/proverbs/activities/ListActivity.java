/*
 * The launcher screen: a navigation drawer beside ListPagerFragment, which shows the All and
 * Unseen tabs. The theme is applied before the layout is inflated. On the first run the proverbs
 * table is filled from ProverbsConstants in a background task, inside one transaction, and
 * "action_insert_data" is broadcast so that both tabs reload. Loader ids 0 and 1 of this activity
 * belong to the two tab fragments.
 */
package com.elvito.proverbs.activities;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elvito.proverbs.R;
import com.elvito.proverbs.adapters.NavigationDrawerListAdapter;
import com.elvito.proverbs.database.DatabaseHelper;
import com.elvito.proverbs.database.DatabaseHelperManager;
import com.elvito.proverbs.fragments.ListPagerFragment;
import com.elvito.proverbs.utils.Constants;
import com.elvito.proverbs.utils.ProverbsConstants;
import com.elvito.proverbs.utils.ThemeUtils;

public class ListActivity extends ActionBarActivity implements AdapterView.OnItemClickListener {

    private DrawerLayout drawerLayout;
    private ListView listDrawer;
    private ActionBarDrawerToggle drawerToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.setTheme(this);
        setContentView(R.layout.activity_list);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        listDrawer = (ListView) findViewById(R.id.listDrawer);
        String[] options = getResources().getStringArray(R.array.navigation_options);
        listDrawer.setAdapter(new NavigationDrawerListAdapter(this, R.layout.navigation_list_row, options));
        listDrawer.setOnItemClickListener(this);

        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A recreated activity gets its fragments back from the saved state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, ListPagerFragment.getInstance()).commit();
        }
        insertProverbsOnFirstRun();
    }

    /**
     * AsyncTasks run one after another, so a second task, from a screen recreated meanwhile,
     * finds the rows of the first and inserts nothing.
     */
    private void insertProverbsOnFirstRun() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                DatabaseHelper databaseHelper = DatabaseHelperManager.getInstance().getDatabaseHelper();
                if (databaseHelper.getNumberOfRecords() > 0) {
                    return null;
                }
                SQLiteDatabase database = databaseHelper.getWritableDatabase();
                database.beginTransaction();
                try {
                    for (int i = 0; i < ProverbsConstants.PROVERBS_TAMIL.length; i++) {
                        databaseHelper.insertProverb(ProverbsConstants.PROVERBS_TAMIL[i],
                                ProverbsConstants.PROVERBS_ENGLISH[i], ProverbsConstants.PROVERB_EXPLANATION[i]);
                    }
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                sendBroadcast(new Intent(Constants.ACTION_INSERT_DATA));
                return null;
            }
        }.execute();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
    }

    public void closeDrawer() {
        drawerLayout.closeDrawer(listDrawer);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem searchItem = menu.add(Menu.NONE, R.id.action_search, Menu.NONE, R.string.action_search);
        MenuItemCompat.setShowAsAction(searchItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button opens and closes the drawer.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        if (item.getItemId() == R.id.action_search) {
            startActivity(new Intent(this, SearchResultActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Rows in the order of the drawer's icons: the proverbs list (this screen), reading, favorites
     * and settings.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        closeDrawer();
        switch (position) {
            case 1:
                // ProverbsActivity reopens the last seen proverb.
                startActivity(new Intent(this, ProverbsActivity.class));
                break;
            case 2:
                startActivity(new Intent(this, FavoriteActivity.class));
                break;
            case 3:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
        }
    }
}
