/*
 * Lists the proverbs not yet seen, inside ListActivity, and opens the reader on a tap. onCreate
 * registers refresh and insert receivers on the activity, and both restart loader 1. onCreateView
 * builds the list and starts that loader. onLoadFinished builds the adapter from the first cursor,
 * swaps in later cursors, and shows an empty-state message when there are no rows. A tap saves the
 * row's proverb id in preferences before starting ProverbsActivity, and onDestroy unregisters both
 * receivers.
 */
package com.elvito.proverbs.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvito.proverbs.R;
import com.elvito.proverbs.activities.ListActivity;
import com.elvito.proverbs.activities.ProverbsActivity;
import com.elvito.proverbs.cursoradapters.ProverbListCursorAdapter;
import com.elvito.proverbs.cursorloaders.ProverbsLoader;
import com.elvito.proverbs.database.DatabaseHelper;
import com.elvito.proverbs.utils.Constants;
import com.elvito.proverbs.utils.ProverbsPreferences;

/**
 * Lists unseen proverbs through ProverbsLoader type LOAD_UNSEEN_PROVERBS on loader 1, reloading on refresh and
 * insert broadcasts.
 */
public class ListUnSeenProverbFragment extends Fragment implements
		LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {

	private View view;
	private ListActivity actvityRefernce;
	private ListView listView;
	private ProgressBar progressBar;
	/**
	 * Null until the first non-null cursor arrives, then kept for the fragment's life so a rebuilt
	 * view can reattach it.
	 */
	private ProverbListCursorAdapter adapter;
	private final String TAG = "ListUnSeenProverbFragment";
	private BroadcastReceiver refreshCursorReceiver, insertDataReceiver;
	/**
	 * The empty panel of the shared fragment_list layout, reused here for the case of no unseen
	 * proverbs.
	 */
	private LinearLayout linNoFavorites;
	private TextView txtEmpty;

	public static ListUnSeenProverbFragment getNewInstance() {
		ListUnSeenProverbFragment fragment = new ListUnSeenProverbFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		actvityRefernce = (ListActivity) getActivity();

		// Restarting drops the running load and queries again, so the list reflects changes since
		// the last load.
		refreshCursorReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				actvityRefernce.getSupportLoaderManager().restartLoader(
						1, null,
						ListUnSeenProverbFragment.this);
			}
		};

		IntentFilter refreshUIfilter = new IntentFilter();
		refreshUIfilter.addAction(Constants.ACTION_REFRESH_CURSOR);
		actvityRefernce.registerReceiver(refreshCursorReceiver, refreshUIfilter);

		insertDataReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Log.v(TAG, "Receiving Broadcast");
				actvityRefernce.getSupportLoaderManager().restartLoader(
						1, null,
						ListUnSeenProverbFragment.this);
			}
		};

		IntentFilter dataInsertFilter = new IntentFilter();
		dataInsertFilter.addAction(Constants.ACTION_INSERT_DATA);
		actvityRefernce.registerReceiver(insertDataReceiver, dataInsertFilter);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_list, null);
		initializeUI();
		// Uses id 1 because loader 0 of the same ListActivity LoaderManager belongs to
		// ListAllFragment; equal ids would make both fragments share one loader.
		actvityRefernce.getSupportLoaderManager().initLoader(
				1, null, this);
		return view;
	}

	private void initializeUI() {
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
		listView = (ListView) view.findViewById(R.id.listView1);
		linNoFavorites = (LinearLayout) view.findViewById(R.id.linNoFavorite);
		// The image in the empty panel is hidden, leaving only the text that onLoadFinished fills
		// in.
		view.findViewById(R.id.imgEmpty).setVisibility(View.GONE);
		txtEmpty=(TextView)view.findViewById(R.id.txtEmpty);
		// A view made again for a fragment that lives on shows the adapter it already has.
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		actvityRefernce.unregisterReceiver(refreshCursorReceiver);
		actvityRefernce.unregisterReceiver(insertDataReceiver);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		Log.v(TAG, "OnCreateLoader");
		return new ProverbsLoader(actvityRefernce,
				ProverbsLoader.LOAD_UNSEEN_PROVERBS);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		Log.v(TAG, "OnLoadFinishes");

		if (cursor != null) {
			Log.v(TAG, "cursor has values");
			Log.v(TAG, "cursor Count-->" + cursor.getCount());

			if (cursor.getCount() > 0) {
				linNoFavorites.setVisibility(View.GONE);
			} else {
				// The layout's own empty text is replaced each time a load returns zero rows.
				txtEmpty.setText("No Unseen Proverbs...");
				linNoFavorites.setVisibility(View.VISIBLE);

			}

			// Later cursors go through swapCursor, which leaves the old cursor open for the loader
			// to close, unlike changeCursor in ListAllFragment.
			if (adapter == null) {
				adapter = new ProverbListCursorAdapter(actvityRefernce, cursor,
						0);
				listView.setAdapter(adapter);
			} else
				adapter.swapCursor(cursor);

		} else
			Log.v(TAG, "Cursor null");

		// Hidden for null cursors as well, so the spinner goes away after every completed load.
		progressBar.setVisibility(View.GONE);

	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		Log.v(TAG, "onLoaderReset");
		adapter.swapCursor(null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Cursor cursor = adapter.getCursor();
		// Rows map one to one onto cursor positions: a tap on the first row reads position 0.
		cursor.moveToPosition(position);
		int proverbId = cursor.getInt(cursor
				.getColumnIndex(DatabaseHelper.COLUMN_PROVERB_ID));

		ProverbsPreferences.getInstance(actvityRefernce)
				.putLastSeenProverbId(proverbId);

		// Go to the ProverbsActivity...
		Log.v(TAG, "Position:" + position);
		Intent intent = new Intent();
		intent.setClass(actvityRefernce, ProverbsActivity.class);
		// No extra is added, so ProverbsActivity is started exactly as it is from ListAllFragment.
		actvityRefernce.startActivity(intent);
	}

}
