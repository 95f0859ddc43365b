/*
 * List adapter for search results, and it binds rows the same way as the main proverb list.
 * newView inflates the shared list_row_proverb layout, and bindView fills the Tamil and English
 * text from the cursor. bindView also sets the heart icon from is_favorite and tags it with the
 * row's _id. When a flip ends, the listener passes that id and the new state to setFavorite.
 * setFavorite updates the database off the UI thread and then broadcasts ACTION_REFRESH_CURSOR so
 * the list can reload.
 */
package com.elvito.proverbs.cursoradapters;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvito.proverb.tamilfont.util.TamilUtil;
import com.elvito.proverbs.R;
import com.elvito.proverbs.cutomui.FlipImageView;
import com.elvito.proverbs.database.DatabaseHelper;
import com.elvito.proverbs.database.DatabaseHelperManager;
import com.elvito.proverbs.utils.Constants;
import com.elvito.proverbs.utils.FontUtils;
import com.elvito.proverbs.utils.ProverbsPreferences;

public class SearchListCursorAdapter extends CursorAdapter {
	private Context context;
	private FontUtils fontUtils;
	/**
	 * Starts as an empty string rather than null and is changed only through setSearchText.
	 */
	private String searchText = "";
	/**
	 * Indexed by selectedTheme: indices 0 to 4 are valid, and any other saved theme makes setTheme
	 * throw.
	 */
	private int[] favSelectedDrawables = new int[] {
		R.drawable.ic_favorite_pink,
		R.drawable.ic_favorite_yellow,
		R.drawable.ic_favorite_orange,
		R.drawable.ic_favorite_green,
		R.drawable.ic_favorite_yellow
	};
	private int selectedTheme;
	public SearchListCursorAdapter(Context context, Cursor c, int flags) {
		super(context, c, flags);
		this.context = context;
		fontUtils = FontUtils.getInstance(context);
		selectedTheme = ProverbsPreferences.getInstance(context).getSelectedTheme();
	}
	public void setSearchText(String searchText){
		this.searchText = searchText;
	}

	@Override
	public void bindView(View view, Context context, final Cursor cursor) {
		final TextView txtProverbTamil = (TextView) view.findViewById(R.id.txtProverbTamil);
		fontUtils.setFont(txtProverbTamil, FontUtils.TAMIL);
		TextView txtProverbEnglish = (TextView) view.findViewById(R.id.txtProverbEnglish);
		fontUtils.setFont(txtProverbEnglish, FontUtils.ROBOTO_REGULAR);
		final FlipImageView checkBoxFavorite = (FlipImageView) view.findViewById(R.id.checkBoxFavorite);
		// Reapplied on every bind because row views are recycled across cursor positions.
		setTheme(checkBoxFavorite);
		
		// Text from the Tamil column is converted with the BAMINI setting before it is shown.
		String strTamil = TamilUtil.convertToTamil(TamilUtil.BAMINI, cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_PROVERB_TAMIL)));
		txtProverbTamil.setText(strTamil);
		String proverbEnglish = cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_PROVERB_ENGLISH));
		txtProverbEnglish.setText(proverbEnglish);
		// Only the value FAVORITE (1) shows the flipped, coloured heart; anything else shows grey.
		checkBoxFavorite.setFlipped(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.COLUMN_ISFAVORITE))==DatabaseHelper.FAVORITE, false);
		// The boxed _id kept in the tag is what onFlipEnd casts back to Integer, which ties the
		// write to the row currently shown in this view.
		checkBoxFavorite.setTag(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.COLUMN_PROVERB_ID)));
		
		// Setting a fresh listener on each bind overwrites the one left on a recycled view.
		checkBoxFavorite.setOnFlipListener(new FlipImageView.OnFlipListener() {
						
			@Override
			public void onFlipStart(FlipImageView view) {
			}
			
			@Override
			public void onFlipEnd(FlipImageView v) {
				// A flipped icon after the animation means favourite, so it writes FAVORITE (1);
				// otherwise it writes UN_FAVORITE (0).
				if(checkBoxFavorite.isFlipped()){
					setFavorite((Integer) v.getTag(),DatabaseHelper.FAVORITE);
				}else{
					setFavorite((Integer) v.getTag(),DatabaseHelper.UN_FAVORITE);
				}				
			}
			
			@Override
			public void onClick(FlipImageView view) {
			}
		});
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.list_row_proverb, null);
		return view;
	}
	/**
	 * The grey heart is the unflipped image, and the flipped image is the themed colour picked by
	 * selectedTheme.
	 */
	private void setTheme(FlipImageView flipImageView) {
		flipImageView.setImageResource(R.drawable.ic_favorite_grey600_24dp);
		flipImageView.setFlippedDrawable(context.getResources().getDrawable(favSelectedDrawables[selectedTheme]));
	}
	/**
	 * The database write runs in doInBackground, and the refresh broadcast follows it on the same
	 * worker thread so listeners reload only after the change is stored.
	 */
	private void setFavorite(final int proverbId, final int isFavorite){
		new AsyncTask<Void, Void, Void>(){

			@Override
			protected Void doInBackground(Void... params) {
				DatabaseHelperManager.getInstance().getDatabaseHelper().setFavoriteById(proverbId,isFavorite);
				context.sendBroadcast(new Intent(Constants.ACTION_REFRESH_CURSOR));
				return null;
			}
			
		}.execute();
		
	}
}
