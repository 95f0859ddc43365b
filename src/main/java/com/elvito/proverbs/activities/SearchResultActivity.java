/*
 * Runs a live proverb search. onCreate applies the theme, builds the list with an empty adapter
 * and starts loader 2. Each change to the search text stores it in searchText and restarts that
 * loader, and onCreateLoader builds a ProverbsLoader from the stored text. onLoadFinished shows or
 * hides the "no results" layout and swaps the new cursor into the adapter. A "refresh_cursor"
 * broadcast also restarts the loader; the receiver is registered in onCreate and unregistered in
 * onDestroy. Tapping a row saves its _id as the last seen proverb and opens ProverbsActivity.
 */
package com.elvito.proverbs.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elvito.proverbs.R;
import com.elvito.proverbs.cursoradapters.SearchListCursorAdapter;
import com.elvito.proverbs.cursorloaders.ProverbsLoader;
import com.elvito.proverbs.database.DatabaseHelper;
import com.elvito.proverbs.utils.Constants;
import com.elvito.proverbs.utils.ProverbsPreferences;
import com.elvito.proverbs.utils.ThemeUtils;

/**
 * This will search the Proverbs, SearchListCursorAdapter shows the matched
 * proverbs list
 * 
 */
public class SearchResultActivity extends ActionBarActivity implements
		LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {

	private ListView listView;
	private SearchListCursorAdapter adapter;
	/**
	 * Starts as an empty string, not null, because the first load is requested in onCreate, before
	 * the menu and its search view exist.
	 */
	private String searchText = "";
	private final String TAG = "SearchResultActivity";
	private BroadcastReceiver refreshCursorReceiver;
	private LinearLayout linNoSearch;
	public boolean isTamilLanguage;
	private ProverbsPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before setContentView so that any theme it applies is already in force when the
		// layout is inflated.
		ThemeUtils.setThemeWithOverlay(SearchResultActivity.this);
		setContentView(R.layout.activity_search_result);
		preferences = ProverbsPreferences
				.getInstance(SearchResultActivity.this);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(
				getResources().getString(R.string.action_search));
		// Must come before the loader starts, because onLoadFinished writes to adapter and
		// linNoSearch.
		initializeUI();
		// Loader id 2 is shared with every restartLoader call here, so a restart replaces this
		// same loader instead of adding a second one.
		getSupportLoaderManager().initLoader(2, null, this);
		// Rebuilds the results when another component, such as FavoriteListCursorAdapter after
		// clearing a favorite, broadcasts that the data changed.
		refreshCursorReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				getSupportLoaderManager().restartLoader(2,
						null, SearchResultActivity.this);
			}
		};
		IntentFilter refreshUIfilter = new IntentFilter();
		refreshUIfilter.addAction(Constants.ACTION_REFRESH_CURSOR);
		// Paired with unregisterReceiver in onDestroy, so the receiver lives exactly as long as
		// the activity.
		registerReceiver(refreshCursorReceiver, refreshUIfilter);
	}

	/**
	 * This will bind the ui controls to SearchListCursorAdapter and handles the
	 * list click for further process
	 */
	private void initializeUI() {
		listView = (ListView) findViewById(R.id.listView1);
		linNoSearch = (LinearLayout) findViewById(R.id.linNoSearch);
		adapter = new SearchListCursorAdapter(SearchResultActivity.this, null,
				0);
		// The adapter starts with a null cursor, so the list stays empty until the first load
		// finishes.
		adapter.setSearchText(searchText);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	/**
	 * This will show the search view with the keyboard to enter the search
	 * text, on each change the search text will be handled here
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_search_activity, menu);
		MenuItem searchItem = menu.findItem(R.id.action_search);
		final SearchView searchView = (SearchView) MenuItemCompat
				.getActionView(searchItem);
		// Expands the search view at once, so the user can type without first tapping the search
		// icon.
		searchView.setIconified(false);
		SearchView.OnQueryTextListener searchListener = new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				Log.v(TAG, query);
				// Results already follow every text change, so submitting only drops focus;
				// returning true marks the event as handled.
				searchView.clearFocus();
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				Log.v(TAG, newText);
				// The text is stored before the restart because onCreateLoader reads it. Typing
				// "ab" restarts twice, first with "a" and then with "ab", and the later restart
				// supersedes the earlier loader.
				searchText = newText;
				getSupportLoaderManager().restartLoader(2,
						null, SearchResultActivity.this);
				return true;
			}
		};
		searchView.setOnQueryTextListener(searchListener);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle presses on the action bar items
		switch (item.getItemId()) {
		case android.R.id.home:
			// Closes the screen on Up instead of navigating to a parent, then falls through to
			// super.
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		Log.v(TAG, "OnCreateLoader");
		// searchText is read when the loader is built, so later edits reach the query only through
		// another restartLoader.
		return new ProverbsLoader(SearchResultActivity.this,
				ProverbsLoader.LOAD_PROVERBS_OF_SEARCH_TEXT, searchText);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, final Cursor cursor) {
		Log.v(TAG, "OnLoadFinishes");
		// A null cursor leaves both the list and the "no results" view as they were.
		if (null != cursor) {
			Log.v(TAG, "cursor has values");
			Log.v(TAG, "cursor Count-->" + cursor.getCount());
			if (cursor.getCount() > 0) {
				linNoSearch.setVisibility(View.GONE);
			} else {
				linNoSearch.setVisibility(View.VISIBLE);
			}
			// Set before the swap so that rows bound from the new cursor use the same text the
			// cursor was loaded with.
			adapter.setSearchText(searchText);
			adapter.swapCursor(cursor);
		} else {
			Log.v(TAG, "Cursor null");
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		Log.v(TAG, "onLoaderReset");
		// Drops the adapter's reference so it never reads a cursor the loader is releasing.
		adapter.swapCursor(null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Without this the receiver would outlive the activity and keep restarting its loader.
		unregisterReceiver(refreshCursorReceiver);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Cursor cursor = adapter.getCursor();
		// the cursor is left on the last bound row, so move it to the clicked one
		cursor.moveToPosition(position);
		int proverbId = cursor.getInt(cursor
				.getColumnIndex(DatabaseHelper.COLUMN_PROVERB_ID));
		// The id travels through preferences rather than intent extras, which is why the intent
		// below carries none.
		ProverbsPreferences.getInstance(SearchResultActivity.this)
				.putLastSeenProverbId(proverbId);
		Intent intent = new Intent();
		intent.setClass(SearchResultActivity.this, ProverbsActivity.class);
		startActivity(intent);
	}
}
