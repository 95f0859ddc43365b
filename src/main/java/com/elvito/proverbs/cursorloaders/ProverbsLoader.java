/*
 * Loads proverb cursors off the UI thread for the list screens. The constructor fixes a load type,
 * and loadInBackground maps it to one DatabaseHelper query fetched through the shared
 * DatabaseHelperManager. The returned cursor is handed to the loader framework.
 */
package com.elvito.proverbs.cursorloaders;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.CursorLoader;

import com.elvito.proverbs.database.DatabaseHelperManager;

public class ProverbsLoader extends CursorLoader {
	public final static String TAG = "Message Loader";
	
	/**
	 * Load-type codes checked in loadInBackground: 101 loads all, 102 favourites, 103 search, 104
	 * unseen, 105 new.
	 */
	public static final int LOAD_ALL_PROVERBS= 101;
	public static final int LOAD_FAVORITE_PROVERBS = 102;
	public static final int LOAD_PROVERBS_OF_SEARCH_TEXT=103;
	public static final int LOAD_UNSEEN_PROVERBS=104;
	public static final int LOAD_NEW_PROVERBS = 105;
	
	
	private int loadType;
	private String searchText;
	public ProverbsLoader(Context _context, int loadType) {
		super(_context);
		this.loadType = loadType;
	}
	/**
	 * Use this constructor for LOAD_PROVERBS_OF_SEARCH_TEXT, because only it sets searchText.
	 */
	public ProverbsLoader(Context _context, int loadType, String searchText) {
		super(_context);
		this.loadType = loadType;
		this.searchText = searchText;
	}
	
	@Override
	public Cursor loadInBackground() {
		Cursor cursor = null;
		// An unrecognised load type matches no case and falls to default, so the method returns
		// null.
		switch (loadType) {
		case LOAD_ALL_PROVERBS:
			// Depends on DatabaseHelperManager.init having run earlier, otherwise getInstance() is
			// null here.
			cursor = DatabaseHelperManager.getInstance().getDatabaseHelper().getAllProverbs();
			break;
		case LOAD_FAVORITE_PROVERBS:
			cursor = DatabaseHelperManager.getInstance().getDatabaseHelper().getFavoriteProverbs();
			break;
		case LOAD_UNSEEN_PROVERBS:
			cursor = DatabaseHelperManager.getInstance().getDatabaseHelper().getUnSeenProverbs();
			break;
		case LOAD_NEW_PROVERBS:
			cursor = DatabaseHelperManager.getInstance().getDatabaseHelper().getNewProverbs();
			break;
		case LOAD_PROVERBS_OF_SEARCH_TEXT:
			cursor = DatabaseHelperManager.getInstance().getDatabaseHelper().getProverbsOfSearchText(searchText);
			break;

		default:
			break;
		}
		
		return cursor;
	}
}
