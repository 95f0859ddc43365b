/*
 * Shows every proverb in a list inside ListActivity and opens the reader when a row is tapped.
 * onCreate keeps the activity and registers two receivers on it. onCreateView builds the list and
 * starts loader 0 on the activity's LoaderManager. The loader callbacks then feed each finished
 * cursor into one adapter that lasts as long as the fragment. A tap reads the proverb id from that
 * adapter's cursor, saves it in preferences and starts ProverbsActivity, and onDestroy unregisters
 * both receivers registered in onCreate.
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
import android.widget.ListView;
import android.widget.ProgressBar;

import com.elvito.proverbs.R;
import com.elvito.proverbs.activities.ListActivity;
import com.elvito.proverbs.activities.ProverbsActivity;
import com.elvito.proverbs.cursoradapters.ProverbListCursorAdapter;
import com.elvito.proverbs.cursorloaders.ProverbsLoader;
import com.elvito.proverbs.database.DatabaseHelper;
import com.elvito.proverbs.utils.Constants;
import com.elvito.proverbs.utils.ProverbsPreferences;

/**
 * Lists every proverb through ProverbsLoader with type LOAD_ALL_PROVERBS, and reloads loader 0 whenever a
 * "refresh_cursor" or "action_insert_data" broadcast arrives.
 */
public class ListAllFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {
	private View view;
	/**
	 * Set once in onCreate from getActivity(); a host that is not a ListActivity fails the cast
	 * with ClassCastException.
	 */
	private ListActivity actvityRefernce;
	private ListView listView;
	private ProgressBar progressBar;
	private ProverbListCursorAdapter adapter;
	private final String TAG="ListAllFragment";
	/**
	 * Both receivers are registered on the activity rather than the fragment, so they stay live
	 * from onCreate to onDestroy, even while the view is gone.
	 */
	private BroadcastReceiver refreshCursorReceiver, insertDataReceiver;

	public static ListAllFragment getNewInstance() {
		ListAllFragment fragment = new ListAllFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		actvityRefernce=(ListActivity)getActivity();
		
		refreshCursorReceiver=new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Log.v(TAG, "Receiving Broadcast");
				// restartLoader drops the current load and runs the query again, so the list shows
				// rows changed since the last load.
				actvityRefernce.getSupportLoaderManager()
							.restartLoader(0, null, ListAllFragment.this);
			}
		};
		
		IntentFilter refreshUIfilter=new IntentFilter();
		refreshUIfilter.addAction(Constants.ACTION_REFRESH_CURSOR);
		actvityRefernce.registerReceiver(refreshCursorReceiver, refreshUIfilter);
		
		insertDataReceiver=new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Log.v(TAG, "Receiving Broadcast");
				actvityRefernce.getSupportLoaderManager()
							.restartLoader(0, null, ListAllFragment.this);
			}
		};
		
		IntentFilter dataInsertFilter=new IntentFilter();
		dataInsertFilter.addAction(Constants.ACTION_INSERT_DATA);
		actvityRefernce.registerReceiver(insertDataReceiver, dataInsertFilter);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_list, null);
		initializeUI();
		// Loader ids belong to the activity's LoaderManager, which ListUnSeenProverbFragment also
		// uses for loader 1; initLoader reuses an existing loader 0 and hands back its last cursor
		// instead of querying again.
		actvityRefernce.getSupportLoaderManager()
						.initLoader(0, null, this);
		return view;
	}

	private void initializeUI() {
		progressBar=(ProgressBar)view.findViewById(R.id.progressBar1);
		listView = (ListView) view.findViewById(R.id.listView1);
		// A view made again for a fragment that lives on shows the adapter it already has.
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		Log.v(TAG, "Destroy");
		actvityRefernce.unregisterReceiver(refreshCursorReceiver);
		actvityRefernce.unregisterReceiver(insertDataReceiver);
	}
	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		Log.v(TAG, "OnCreateLoader");
		// The id argument is ignored; the load type passed to ProverbsLoader picks which query it
		// runs.
		return new ProverbsLoader(actvityRefernce, ProverbsLoader.LOAD_ALL_PROVERBS);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		
		if(cursor!=null)
		{
			Log.v(TAG, "cursor Count-->"+cursor.getCount());
			// The first cursor builds the adapter and attaches it; later cursors go through
			// changeCursor, which also closes the cursor it replaces.
			if(adapter==null)
			{
				adapter = new ProverbListCursorAdapter(actvityRefernce, cursor, 0);
				listView.setAdapter(adapter);
			}
			else
				adapter.changeCursor(cursor);
		}
		// Hidden even when the cursor is null, so a load that returns nothing leaves an empty list
		// rather than a spinner.
		progressBar.setVisibility(View.GONE);
		
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		Log.v(TAG, "onLoaderReset");
		adapter.swapCursor(null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// position indexes the adapter's current cursor: for example, a tap on the third row moves
		// to position 2 and reads that row's proverb id.
		Cursor cursor=adapter.getCursor();
		cursor.moveToPosition(position);
		int proverbId= cursor.getInt(cursor.getColumnIndex(DatabaseHelper.COLUMN_PROVERB_ID));
		
		// The chosen id reaches the next screen only through preferences; the intent below carries
		// no extras.
		ProverbsPreferences
			.getInstance(actvityRefernce)
			.putLastSeenProverbId(proverbId);
		
		//Go to the ProverbsActivity...
		Log.v(TAG, "Position:"+position);
		Intent intent = new Intent();
		intent.setClass(actvityRefernce, ProverbsActivity.class);
		actvityRefernce.startActivity(intent);
	}
	
}
