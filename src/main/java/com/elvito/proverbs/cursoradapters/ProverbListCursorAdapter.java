/*
 * Shows one proverb per list row and lets the user toggle it as a favourite. The list machinery
 * calls newView to inflate a row and bindView to fill it from the current cursor row, where the
 * heart icon is themed, set to the stored favourite state and tagged with the proverb id. When a
 * flip animation ends, the listener reads the new state and calls setFavorite. setFavorite writes
 * the flag on a background thread and then broadcasts a refresh action so the cursor can be
 * reloaded.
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

public class ProverbListCursorAdapter extends CursorAdapter {
	private Context context;
	private FontUtils fontUtils;
	/**
	 * Heart drawables shown in the flipped (favourite) state, indexed by the saved theme.
	 * selectedTheme must be 0 to 4 or setTheme throws ArrayIndexOutOfBoundsException.
	 */
	private int[] favSelectedDrawables = new int[] {
		R.drawable.ic_favorite_pink,
		R.drawable.ic_favorite_yellow,
		R.drawable.ic_favorite_orange,
		R.drawable.ic_favorite_green,
		R.drawable.ic_favorite_yellow
		
	};
	/**
	 * Read once in the constructor, so a theme change appears only in adapters created afterwards.
	 */
	private int selectedTheme;
	public ProverbListCursorAdapter(Context context, Cursor c, int flags) {
		super(context, c, flags);
		this.context = context;
		fontUtils = FontUtils.getInstance(context);
		selectedTheme = ProverbsPreferences.getInstance(context).getSelectedTheme();
	}

	@Override
	public void bindView(View view, Context context, final Cursor cursor) {	
		final TextView txtProverbTamil = (TextView) view.findViewById(R.id.txtProverbTamil);
		fontUtils.setFont(txtProverbTamil, FontUtils.TAMIL);
		TextView txtProverbEnglish = (TextView) view.findViewById(R.id.txtProverbEnglish);
		fontUtils.setFont(txtProverbEnglish, FontUtils.ROBOTO_REGULAR);
		final FlipImageView checkBoxFavorite = (FlipImageView) view.findViewById(R.id.checkBoxFavorite);
		// Views are recycled, so the default and flipped drawables are set again on every bind
		// rather than only when the row is inflated.
		setTheme(checkBoxFavorite);
		
		// The stored Tamil column goes through TamilUtil.convertToTamil with the BAMINI setting
		// before display.
		String strBamini = TamilUtil.convertToTamil(TamilUtil.BAMINI, cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_PROVERB_TAMIL)));
		txtProverbTamil.setText(strBamini);
		String proverbEnglish = cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_PROVERB_ENGLISH));
		txtProverbEnglish.setText(proverbEnglish);
		// The icon is flipped only when is_favorite equals FAVORITE (1), so UN_FAVORITE (0) and
		// any other value show the grey heart.
		checkBoxFavorite.setFlipped(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.COLUMN_ISFAVORITE))==DatabaseHelper.FAVORITE,false);
		// The tag holds the proverb's _id as a boxed Integer. onFlipEnd reads it from the view, so
		// a recycled row always writes to the proverb it currently shows.
		checkBoxFavorite.setTag(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.COLUMN_PROVERB_ID)));
		
		// A new listener replaces the previous one on each bind, so a recycled view never keeps a
		// listener from an earlier row.
		checkBoxFavorite.setOnFlipListener(new FlipImageView.OnFlipListener() {
			
			@Override
			public void onFlipStart(FlipImageView view) {
			}
			
			@Override
			public void onFlipEnd(FlipImageView v) {
				// isFlipped is read after the flip has finished, so it reflects the state the user
				// just chose: flipped means favourite.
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
	private void setTheme(FlipImageView flipImageView) {
		flipImageView.setImageResource(R.drawable.ic_favorite_grey600_24dp);
		// Each bind fetches the themed drawable from resources again.
		flipImageView.setFlippedDrawable(context.getResources().getDrawable(favSelectedDrawables[selectedTheme]));
	}
	/**
	 * Runs on a worker thread so the SQLite write does not block the UI thread.
	 * DatabaseHelperManager.init must already have been called, or getInstance returns null.
	 */
	private void setFavorite(final int proverbId, final int isFavorite){
		new AsyncTask<Void, Void, Void>(){

			@Override
			protected Void doInBackground(Void... params) {
				DatabaseHelperManager.getInstance().getDatabaseHelper().setFavoriteById(proverbId,isFavorite);
				// The broadcast is sent after the update returns, so any receiver that reloads the
				// cursor sees the new flag.
				context.sendBroadcast(new Intent(Constants.ACTION_REFRESH_CURSOR));
				return null;
			}
			
		}.execute();
		
	}
}
