/*
 * Fills list_row_proverb rows from a cursor of favorite proverbs. Each bind converts the Tamil
 * column with TamilUtil, shows the English column as it is and colours the favorite icon for the
 * saved theme. Tapping the icon clears that proverb's favorite flag in a background task and
 * broadcasts "refresh_cursor", so registered screens such as SearchResultActivity reload their
 * cursors.
 */
package com.elvito.proverbs.adapters;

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

public class FavoriteListCursorAdapter extends CursorAdapter {

	private Context context;
	private FontUtils fontUtils;
	/**
	 * Read once in the constructor, so a theme change shows only in a new adapter. It indexes
	 * favSelectedDrawables and must lie in 0–4.
	 */
	private int selectedTheme;
	private int[] favSelectedDrawables = { R.drawable.ic_favorite_pink,
			R.drawable.ic_favorite_yellow, R.drawable.ic_favorite_orange,
			R.drawable.ic_favorite_green, R.drawable.ic_favorite_yellow };

	public FavoriteListCursorAdapter(Context context, Cursor c,
			int flags) {
		super(context, c, flags);
		this.context = context;
		fontUtils = FontUtils.getInstance(context);
		selectedTheme = ProverbsPreferences.getInstance(context)
				.getSelectedTheme();
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		TextView txtProverbTamil = (TextView) view
				.findViewById(R.id.txtProverbTamil);
		fontUtils.setFont(txtProverbTamil, FontUtils.TAMIL);
		TextView txtProverbEnglish = (TextView) view
				.findViewById(R.id.txtProverbEnglish);
		fontUtils.setFont(txtProverbEnglish, FontUtils.ROBOTO_REGULAR);
		FlipImageView checkBoxFavorite = (FlipImageView) view
				.findViewById(R.id.checkBoxFavorite);
		setTheme(checkBoxFavorite);
		String strBamini = TamilUtil.convertToTamil(TamilUtil.BAMINI,
				cursor.getString(cursor
						.getColumnIndex(DatabaseHelper.COLUMN_PROVERB_TAMIL)));
		txtProverbTamil.setText(strBamini);
		String proverbEnglish = cursor.getString(cursor
				.getColumnIndex(DatabaseHelper.COLUMN_PROVERB_ENGLISH));
		txtProverbEnglish.setText(proverbEnglish);
		// The row id is stored on the icon because rows are recycled; each bind overwrites the
		// tag, so the click handler always reads the current row's id.
		checkBoxFavorite.setTag(cursor.getInt(cursor
				.getColumnIndex(DatabaseHelper.COLUMN_PROVERB_ID)));
		checkBoxFavorite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int proverbId = (Integer) v.getTag();
				// Passing UN_FAVORITE as the flag is what removes the proverb from favorites.
				removeFavorite(proverbId, DatabaseHelper.UN_FAVORITE);
			}
		});
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		final LayoutInflater inflater = LayoutInflater.from(context);
		// Inflating with a null parent means the row root's layout attributes are not applied from
		// a parent.
		View view = inflater.inflate(R.layout.list_row_proverb, null);
		return view;
	}

	/**
	 * This will set theme to favourite icon
	 * 
	 * @param flipImageView
	 */
	private void setTheme(FlipImageView flipImageView) {
		flipImageView.setImageResource(favSelectedDrawables[selectedTheme]);
	}

	/**
	 * This will mark removes the favorite
	 * 
	 * @param proverbId
	 * @param isFavorite
	 */
	private void removeFavorite(final int proverbId, final int isFavorite) {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				DatabaseHelperManager.getInstance().getDatabaseHelper()
						.setFavoriteById(proverbId, isFavorite);
				// Receivers of this action restart their loaders, for example SearchResultActivity's
				// loader 2.
				context.sendBroadcast(new Intent(Constants.ACTION_REFRESH_CURSOR));
				return null;
			}
		}.execute();
	}
}
