/*
 * Opens the SQLite file proverbs.db and runs every query and update on its one proverbs table.
 * onCreate builds the table the first time the database is opened. The favourite, seen and new
 * columns are 0/1 flags that start at 0 for inserted rows. Query methods return open cursors that
 * the caller must close, while update methods change a flag and log the number of rows affected.
 */
package com.elvito.proverbs.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String TAG = "DatabaseHelper";
    public static final String DATABASE_NAME ="proverbs.db";    
    public static final int DATABASE_VERSION=1;
	public static final String TABLE_PROVERB="Proverbs_Table";	
	public static final String COLUMN_PROVERB_ID="_id";
	public static final String COLUMN_PROVERB_TAMIL="proverb_tamil";	
	public static final String COLUMN_PROVERB_ENGLISH="proverb_english";	
	public static final String COLUMN_PROVERB_EXPLANATION="proverb_explanation";
	public static final String COLUMN_ISFAVORITE = "is_favorite";
	public static final String COLUMN_IS_SEEN = "is_seen";
	public static final String COLUMN_IS_NEW = "is_new_from_server";
	/**
	 * Flag values stored in is_favorite, is_seen and is_new_from_server. Every flag defaults to 0,
	 * which is UN_FAVORITE, UN_SEEN or OLD.
	 */
	public static final int FAVORITE=1;
	public static final int UN_FAVORITE=0;
	public static final int SEEN=1;
	public static final int UN_SEEN=0;
	public static final int NEW=1;
	public static final int OLD=0;
	
	/**
	 * IF NOT EXISTS makes re-running this statement harmless when the table is already present.
	 */
	String CREATE_PROVERBS_TABLE = "CREATE TABLE IF NOT EXISTS "+ TABLE_PROVERB + " ("
			+ COLUMN_PROVERB_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ COLUMN_PROVERB_TAMIL + " TEXT,"
			+ COLUMN_PROVERB_ENGLISH + " TEXT,"
			+ COLUMN_PROVERB_EXPLANATION + " TEXT,"
			+ COLUMN_ISFAVORITE + " INTEGER DEFAULT 0,"
			+ COLUMN_IS_SEEN + " INTEGER DEFAULT 0,"
			+ COLUMN_IS_NEW + " INTEGER DEFAULT 0)";	
		Context context;
	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);	
		this.context = context;
	}
	@Override
	public void onCreate(SQLiteDatabase  db) {
		Log.v(TAG, "OnCreate");
		db.execSQL(CREATE_PROVERBS_TABLE);
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.v(TAG, "onUpgrade");		
	}
	/**
	 * Only the three text columns are set, so the new row starts as not favourite, unseen and old.
	 * SQLiteDatabase.insert returns -1 on failure, which is only logged here.
	 */
	public void insertProverb(String proverbTamil, String proverbEnglish, String proverbExplanation) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_PROVERB_TAMIL, proverbTamil);
		values.put(COLUMN_PROVERB_ENGLISH, proverbEnglish);
		values.put(COLUMN_PROVERB_EXPLANATION, proverbExplanation);
		long id = getWritableDatabase().insert(TABLE_PROVERB, null, values);
		Log.v("request inserted", id+"");
				
	}
	/**
	 * Returns true if either the Tamil or the English text already exists, so a match on one
	 * column is enough. String.valueOf turns a null argument into the text "null", not SQL NULL.
	 */
	public boolean isProverbAvailable(String proverbTamil, String proverbEnglish){
		Cursor cursor = getWritableDatabase().rawQuery("SELECT * FROM "+TABLE_PROVERB+" WHERE "+ COLUMN_PROVERB_TAMIL + " = ? OR " +  COLUMN_PROVERB_ENGLISH +" = ?", new String[]{String.valueOf(proverbTamil), String.valueOf(proverbEnglish)});
		try {
			if(cursor != null && cursor.moveToFirst()){
				return true;
			}

			return false;
		} finally {
			// The cursor is closed in finally, so it is closed on both return paths.
			cursor.close();
		}
	}
	/**
	 * The literal 1 is the FAVORITE value, so this returns exactly the rows toggled on by the
	 * adapters.
	 */
	public Cursor getFavoriteProverbs(){
		Cursor cursor = getWritableDatabase().rawQuery("SELECT * FROM "+TABLE_PROVERB+" WHERE "+ COLUMN_ISFAVORITE + " = 1",null);
		return cursor;
	}
	public Cursor getUnSeenProverbs(){
		// Distinct rows with is_seen = 0, grouped by the Tamil column so each Tamil text appears
		// once, in descending Tamil order.
		Cursor cursor = getWritableDatabase().query(true,TABLE_PROVERB, null, COLUMN_IS_SEEN+"=?", new String[]{String.valueOf(UN_SEEN)}, COLUMN_PROVERB_TAMIL, null, COLUMN_PROVERB_TAMIL+" DESC", null);
		return cursor;
	}
	public Cursor getNewProverbs(){
		Cursor cursor = getWritableDatabase().rawQuery("SELECT * FROM "+TABLE_PROVERB+" WHERE "+ COLUMN_IS_NEW + " = "+NEW,null);
		return cursor;
	}
	public Cursor getProverbsOfSearchText(String searchText){
		Log.v(TAG,"Search Text-->"+searchText);
		// Wraps the input for a substring match: "rain" becomes "%rain%" and matches either column
		// containing it. Any % or _ typed by the user also acts as a LIKE wildcard.
		String pattern = "%" + searchText + "%";
		Cursor cursor = getWritableDatabase().rawQuery("SELECT * FROM "+TABLE_PROVERB+" WHERE "+ COLUMN_PROVERB_ENGLISH + " LIKE ? OR "+ COLUMN_PROVERB_TAMIL + " LIKE ?",new String[]{pattern, pattern});
		return cursor;
	}
	public Cursor getAllProverbs(){
		// Groups by the Tamil column, so proverbs with the same Tamil text collapse to one row,
		// sorted ascending by that text.
		Cursor cursor = getWritableDatabase().query(true,TABLE_PROVERB, null, null, null, COLUMN_PROVERB_TAMIL, null, COLUMN_PROVERB_TAMIL+" ASC", null);
		return cursor;
	}
	public void setFavoriteById(int proverbId, int isFavorite){
		ContentValues values = new ContentValues();
		values.put(COLUMN_ISFAVORITE, isFavorite);
		// The id is concatenated into the WHERE clause, so an id that matches no row updates 0
		// rows without error.
		int updatedRows = getWritableDatabase().update(TABLE_PROVERB, values, COLUMN_PROVERB_ID + "=" + proverbId, null);
		Log.e("updated rows", " updated " + updatedRows);
	}
	public void setProverbAsSeenById(int proverbId){
		ContentValues values = new ContentValues();
		values.put(COLUMN_IS_SEEN, SEEN);
		int updatedRows = getWritableDatabase().update(TABLE_PROVERB, values, COLUMN_PROVERB_ID + "=" + proverbId, null);
		Log.e("updated rows", " updated " + updatedRows);
	}
	public void changeNewProverbStatus(){
		ContentValues values = new ContentValues();
		values.put(COLUMN_IS_NEW, OLD);
		// Resets every row flagged NEW to OLD in one update. After it runs, getNewProverbs returns
		// an empty cursor until more rows are marked new.
		int updatedRows = getWritableDatabase().update(TABLE_PROVERB, values, COLUMN_IS_NEW + "=" + NEW, null);
		Log.e("updated rows", " updated " + updatedRows);
	}
	public long getNumberOfRecords() {
		// Counts every row in the table, including duplicates that getAllProverbs would group
		// together.
		long noOfRows = DatabaseUtils.queryNumEntries(getWritableDatabase(), TABLE_PROVERB);
		return noOfRows;
	}
}
