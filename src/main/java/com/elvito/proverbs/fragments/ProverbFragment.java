/*
 * Shows one proverb inside ProverbsActivity: its Tamil text, its English text and an optional
 * explanation. newInstance stores the Proverb in the arguments bundle, and onCreate reads it back
 * and registers receivers for text color and size. onCreateView sets the fonts, applies the saved
 * size and color and fills the three views. Later color or size broadcasts reread preferences and
 * restyle the same views, and onDestroy unregisters both receivers.
 */
package com.elvito.proverbs.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvito.proverb.tamilfont.util.TamilUtil;
import com.elvito.proverbs.R;
import com.elvito.proverbs.activities.ProverbsActivity;
import com.elvito.proverbs.utils.Constants;
import com.elvito.proverbs.utils.FontUtils;
import com.elvito.proverbs.utils.Proverb;
import com.elvito.proverbs.utils.ProverbsPreferences;

public class ProverbFragment extends Fragment {

	private ProverbsActivity activityReference;
	private TextView txtProverbTamil, txtProverbEnglish, txtProverbExplanation;
	private FontUtils fontUtils;
	private BroadcastReceiver textColorReceiver, textSizeReceiver;

	/**
	 * Proverb gets injected through the bundle.<br>
	 * This proverb has to be used to populate this fragment
	 */
	private Proverb proverb;

	public static ProverbFragment newInstance(Proverb proverb) {
		ProverbFragment fragment = new ProverbFragment();

		// Pass data through bundle
		Bundle arguments = new Bundle();
		// Arguments are restored when the system recreates the fragment, which a constructor
		// parameter would not be; putSerializable requires Proverb to be Serializable.
		arguments.putSerializable(Constants.BUNDLE_PROVERB, proverb);
		fragment.setArguments(arguments);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activityReference = (ProverbsActivity) getActivity();
		fontUtils = FontUtils.getInstance(activityReference);

		// Depends on the bundle built by newInstance; a fragment created any other way has no
		// arguments, and getArguments() returns null here.
		this.proverb = (Proverb) getArguments().getSerializable(
				Constants.BUNDLE_PROVERB);

		// Register Receiver for receiving Text Color
		textColorReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				updateTextColor();
			}
		};

		IntentFilter textColorFilter = new IntentFilter(
				Constants.ACTION_TEXT_COLOR);
		activityReference.registerReceiver(textColorReceiver, textColorFilter);

		// Register Receiver for receiving TextSize
		textSizeReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				updateTextSize();
			}
		};

		IntentFilter textSizeFilter = new IntentFilter(
				Constants.ACTION_TEXT_SIZE);
		activityReference.registerReceiver(textSizeReceiver, textSizeFilter);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_proverb, null);
		txtProverbTamil = (TextView) view.findViewById(R.id.txtProverbTamil);
		txtProverbEnglish = (TextView) view
				.findViewById(R.id.txtProverbEnglish);
		txtProverbExplanation = (TextView) view
				.findViewById(R.id.txtProverbExplanation);

		// Each view keeps its own font.
		fontUtils.setFont(txtProverbTamil, FontUtils.TAMIL);
		fontUtils.setFont(txtProverbExplanation, FontUtils.ROBOTO_REGULAR);
		fontUtils.setFont(txtProverbEnglish, FontUtils.ROBOTO_MEDIUM);

		// Both calls come after the three lookups because they style those views, and they read
		// preferences, so a new page matches settings changed earlier.
		updateTextSize();
		updateTextColor();

		// The stored Tamil string goes through TamilUtil with the BAMINI mapping before it is
		// shown in the TAMIL font set above.
		String strBamini = TamilUtil.convertToTamil(TamilUtil.BAMINI,
				proverb.getProverbTamil());
		txtProverbTamil.setText(strBamini);

		txtProverbEnglish.setText(proverb.getProverbEnglish());

		// "---" marks a proverb with no explanation; in that case the view keeps whatever text the
		// layout gives it.
		if (!proverb.getProverbExplanation().equals("---")) {
			txtProverbExplanation.setText("Explanation :\n"
					+ proverb.getProverbExplanation());
		}

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		activityReference.unregisterReceiver(textColorReceiver);
		activityReference.unregisterReceiver(textSizeReceiver);
	}

	private void updateTextColor() {
		String color = ProverbsPreferences.getInstance(activityReference)
				.getTextColor();
		// Color.parseColor throws IllegalArgumentException when the saved string is not a form it
		// accepts, such as "#FF0000" or "red".
		txtProverbEnglish.setTextColor(Color.parseColor(color));
		txtProverbTamil.setTextColor(Color.parseColor(color));
		txtProverbExplanation.setTextColor(Color.parseColor(color));
	}

	private void updateTextSize() {
		int textSize = ProverbsPreferences.getInstance(activityReference)
				.getTextSize();
		// The one-argument setTextSize uses scaled pixels, so the saved size also follows the
		// system font scale.
		txtProverbEnglish.setTextSize(textSize);
		txtProverbTamil.setTextSize(textSize);
		txtProverbExplanation.setTextSize(textSize);
	}
}
