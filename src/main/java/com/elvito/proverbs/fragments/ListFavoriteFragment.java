/*
 * Lists the favorite proverbs inside FavoriteActivity and opens the reader on a tap. onCreate
 * registers a refresh receiver on the activity, and onCreateView builds the list with a cursorless
 * adapter and starts loader 1. Each finished cursor is swapped into that adapter, while the empty
 * panel is shown or hidden by the row count. A tap saves the row's proverb id in preferences and
 * starts ProverbsActivity with a "Favorites" extra, and onDestroy unregisters the receiver.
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

import com.elvito.proverbs.R;
import com.elvito.proverbs.activities.FavoriteActivity;
import com.elvito.proverbs.activities.ProverbsActivity;
import com.elvito.proverbs.adapters.FavoriteListCursorAdapter;
import com.elvito.proverbs.cursorloaders.ProverbsLoader;
import com.elvito.proverbs.database.DatabaseHelper;
import com.elvito.proverbs.utils.Constants;
import com.elvito.proverbs.utils.ProverbsPreferences;

/**
 * Lists favorites through ProverbsLoader type LOAD_FAVORITE_PROVERBS on loader 1, and shows the empty panel when
 * there are none.
 */
public class ListFavoriteFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {
	
	private final String TAG="ListFavoriteFragment";
	
	private View view;
	private FavoriteActivity actvityRefernce;
	private ListView listView;
	private ProgressBar progressBar;
	private FavoriteListCursorAdapter adapter;
	private LinearLayout linNoFavorites;
	/**
	 * Registered on the activity in onCreate and unregistered in onDestroy; each refresh broadcast
	 * restarts loader 1 so the list shows rows changed since the last load.
	 */
	private BroadcastReceiver refreshCursorReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		actvityRefernce=(FavoriteActivity)getActivity();
		
		refreshCursorReceiver=new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				actvityRefernce.getSupportLoaderManager()
							.restartLoader(1, null, ListFavoriteFragment.this);
			}
		};
		
		IntentFilter refreshUIfilter=new IntentFilter();
		refreshUIfilter.addAction(Constants.ACTION_REFRESH_CURSOR);
		actvityRefernce.registerReceiver(refreshCursorReceiver, refreshUIfilter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_list, null);
		initializeUI();
		// This loader 1 lives in FavoriteActivity's LoaderManager, so its id does not collide with
		// the ids used inside ListActivity.
		actvityRefernce.getSupportLoaderManager()
						.initLoader(1, null, this);
		return view;
	}

	private void initializeUI() {
		progressBar=(ProgressBar)view.findViewById(R.id.progressBar1);
		listView = (ListView) view.findViewById(R.id.listView1);
		linNoFavorites=(LinearLayout)view.findViewById(R.id.linNoFavorite);
		// A fresh adapter with no cursor comes with every new view, so the list starts empty and
		// onLoadFinished only has to swap cursors in.
		adapter = new FavoriteListCursorAdapter(actvityRefernce, null, 0);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		actvityRefernce.unregisterReceiver(refreshCursorReceiver);
	}

	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		Log.v(TAG, "OnCreateLoader");
		return new ProverbsLoader(actvityRefernce, ProverbsLoader.LOAD_FAVORITE_PROVERBS);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		Log.v(TAG, "OnLoadFinishes");
		
		if(cursor!=null)
		{
			Log.v(TAG, "cursor has values");
			Log.v(TAG, "cursor Count-->"+cursor.getCount());
			
			// For example, a count of 0 shows the no-favorites panel, while a count of 3 hides it.
			if(cursor.getCount()>0)
			{
				linNoFavorites.setVisibility(View.GONE);
			}
			else
				linNoFavorites.setVisibility(View.VISIBLE);
			
			// swapCursor does not close the previous cursor; the loader manages the lifetime of
			// the cursors it delivers.
			adapter.swapCursor(cursor);
		}
		else
			Log.v(TAG, "Cursor null");
		
		// Runs for null cursors too, so the spinner never stays up after a load completes.
		progressBar.setVisibility(View.GONE);
		
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		Log.v(TAG, "onLoaderReset");
		adapter.swapCursor(null);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Cursor cursor=adapter.getCursor();
		cursor.moveToPosition(position);
		int proverbId= cursor.getInt(cursor.getColumnIndex(DatabaseHelper.COLUMN_PROVERB_ID));
		
		ProverbsPreferences
			.getInstance(actvityRefernce)
			.putLastSeenProverbId(proverbId);
		
		//Go to the ProverbsActivity...
		Log.v(TAG, "Position:"+position);
		Intent intent = new Intent();
		intent.setClass(actvityRefernce, ProverbsActivity.class);
		// This extra is the only one set; the other list fragments start ProverbsActivity with no
		// extras.
		intent.putExtra(Constants.BUNDLE_ACTIVITY_TYPE, "Favorites");
		actvityRefernce.startActivity(intent);
	}
}
