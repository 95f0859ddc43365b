/*
 * Drives the navigation drawer list of option strings. Row 0 also carries a collapsible theme
 * picker, whose five swatches share one listener. Picking a swatch saves its theme index in
 * preferences, closes ListActivity's drawer and recreates the activity, so the whole screen
 * redraws in the new theme. The saved theme index chooses row 0's icon, its title colour, the
 * current theme image and the theme name.
 */
package com.elvito.proverbs.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvito.proverbs.R;
import com.elvito.proverbs.activities.ListActivity;
import com.elvito.proverbs.utils.Constants;
import com.elvito.proverbs.utils.FontUtils;
import com.elvito.proverbs.utils.ProverbsPreferences;

public class NavigationDrawerListAdapter extends ArrayAdapter<String> {
	private Context context;
	private String[] options;
	/**
	 * themes, themeTextColors and themeNames are parallel arrays indexed by theme number 0–4, the
	 * same numbering getThemeListImage switches on.
	 */
	private int[] themes = { R.drawable.theme_indigo, R.drawable.theme_blue,
			R.drawable.theme_teal, R.drawable.theme_purple,
			R.drawable.theme_bluegrey };
	/**
	 * Indexed by row position, so the options array can have at most four entries. Entry 0 is
	 * replaced in the constructor by the icon for the saved theme.
	 */
	private int[] listIcons = { R.drawable.ic_view_list_indigo,
			R.drawable.ic_description_grey, R.drawable.ic_grade_grey,
			R.drawable.ic_settings_grey };
	private int selectedTextColor;
	private int[] themeTextColors = { R.color.theme_indigo_primary_dark_700,
			R.color.theme_blue_primary_dark_700,
			R.color.theme_teal_primary_dark_700,
			R.color.theme_purple_primary_dark_700,
			R.color.theme_blue_grey_primary_dark_700 };
	private FontUtils fontUtils;
	private String[] themeNames = { "Indigo-Pink", "Blue-Yellow",
			"Teal-Orange", "Purple-Green", "BlueGrey-Yellow" };
	/**
	 * One flag for the whole adapter rather than per row; it records whether the swatch panel is
	 * currently open.
	 */
	private boolean showThemes = false;

	public NavigationDrawerListAdapter(Context context, int resource,
			String[] objects) {
		super(context, resource, objects);
		this.context = context;
		options = objects;
		selectedTheme = ProverbsPreferences.getInstance(context)
				.getSelectedTheme();
		// Gives the first row's icon the colour of the saved theme instead of the default indigo.
		listIcons[0] = getThemeListImage(selectedTheme);
		selectedTextColor = themeTextColors[selectedTheme];
		fontUtils = FontUtils.getInstance(context);
	}

	/**
	 * Declared after the constructor, but Java runs field initializers before the constructor
	 * body, so this 0 never overwrites the value read from preferences.
	 */
	private int selectedTheme = 0;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.navigation_list_row,
					parent, false);
			holder.txtThemeTitle = (TextView) convertView
					.findViewById(R.id.txtThemeTitle);
			// Fonts, swatch listeners and the theme preview are set only when a row view is
			// created; recycled rows keep them.
			fontUtils.setFont(holder.txtThemeTitle, FontUtils.ROBOTO_MEDIUM);
			holder.txtThemeSubTitle = (TextView) convertView
					.findViewById(R.id.txtThemeSubTitle);
			fontUtils.setFont(holder.txtThemeSubTitle, FontUtils.ROBOTO_REGULAR);
			holder.imgThemeDropdown = (ImageView) convertView
					.findViewById(R.id.imgThemeDropdown);
			holder.linTopLayout = (LinearLayout) convertView
					.findViewById(R.id.linTopLayout);
			holder.linSelectThemes = (LinearLayout) convertView
					.findViewById(R.id.linSelectThemes);
			holder.linThemes = (LinearLayout) convertView
					.findViewById(R.id.linThemes);
			holder.txtTitle = (TextView) convertView
					.findViewById(R.id.txtTitle);
			fontUtils.setFont(holder.txtTitle, FontUtils.ROBOTO_REGULAR);
			holder.viewThemeIndigo = convertView
					.findViewById(R.id.viewThemeIndigo);
			holder.viewThemeBlue = convertView.findViewById(R.id.viewThemeBlue);
			holder.viewThemTeal = convertView.findViewById(R.id.viewThemeTeal);
			holder.viewThemePurple = convertView
					.findViewById(R.id.viewThemePurple);
			holder.viewThemeBlueGrey = convertView
					.findViewById(R.id.viewThemeBlueGrey);
			// All swatches share one listener, which tells them apart by each view's tag; the tag
			// must parse as an integer theme index.
			holder.viewThemeIndigo.setOnClickListener(onThemeClickListener);
			holder.viewThemeBlue.setOnClickListener(onThemeClickListener);
			holder.viewThemTeal.setOnClickListener(onThemeClickListener);
			holder.viewThemePurple.setOnClickListener(onThemeClickListener);
			holder.viewThemeBlueGrey.setOnClickListener(onThemeClickListener);
			holder.imgTheme = (ImageView) convertView
					.findViewById(R.id.imgTheme);
			setTheme(holder.imgTheme, holder.txtThemeSubTitle);
			holder.divider = convertView.findViewById(R.id.viewDivider);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Recycled views can move between positions, so both branches reset the theme header's
		// visibility and the title colour. Only row 0 shows the header and the theme colour.
		if (position == 0) {
			holder.linTopLayout.setVisibility(View.VISIBLE);
			holder.txtTitle.setTextColor(context.getResources().getColor(
					selectedTextColor));
		} else {
			holder.linTopLayout.setVisibility(View.GONE);
			holder.txtTitle.setTextColor(context.getResources().getColor(
					R.color.text_color));
		}
		// Only row 2 shows the divider; every other row hides it again in case it was recycled
		// from row 2.
		if (position == 2) {
			holder.divider.setVisibility(View.VISIBLE);
		} else {
			holder.divider.setVisibility(View.GONE);
		}
		// Reattached on every bind and closed over this row's holder. With showThemes false, a tap
		// shows the swatches and sets the flag to true; the next tap hides them again.
		holder.linSelectThemes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				holder.linThemes.setVisibility(showThemes ? View.GONE
						: View.VISIBLE);
				showThemes = !showThemes;
			}
		});
		holder.txtTitle.setText(options[position]);
		// Each row's icon is chosen by position from listIcons, beside the title.
		holder.txtTitle.setCompoundDrawablesWithIntrinsicBounds(
				listIcons[position], 0, 0, 0);
		return convertView;
	}

	/**
	 * This will set theme to select Theme
	 * 
	 * @param imgTheme
	 */
	private void setTheme(ImageView imgTheme, TextView txtThemeTitle) {
		int theme = ProverbsPreferences.getInstance(context).getSelectedTheme();
		imgTheme.setImageResource(themes[theme]);
		txtThemeTitle.setText(themeNames[theme]);
	}

	/**
	 * This will return the available image icon for selected theme
	 * 
	 * @return imageDrawable
	 */
	private int getThemeListImage(int selectedTheme) {
		// Theme 0 and any index outside 1–4 keep the indigo icon.
		int imageDrawable = R.drawable.ic_view_list_indigo;
		switch (selectedTheme) {
		case Constants.THEME_BLUE_YELLOW:
			imageDrawable = R.drawable.ic_view_list_blue;
			break;
		case Constants.THEME_TEAL_ORANGE:
			imageDrawable = R.drawable.ic_view_list_teal;
			break;
		case Constants.THEME_PURPLE_GREEN:
			imageDrawable = R.drawable.ic_view_list_purple;
			break;
		case Constants.THEME_BLUEGREY_YELLOW:
			imageDrawable = R.drawable.ic_view_list_blue_grey;
			break;
		default:
			break;
		}
		return imageDrawable;
	}

	private View.OnClickListener onThemeClickListener = new View.OnClickListener() {
		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			// The context must be ListActivity for the casts below to succeed.
			int selectedTheme = Integer.parseInt(v.getTag().toString());
			ProverbsPreferences.getInstance(context).putSelectedTheme(
					selectedTheme);
			((ListActivity) context).closeDrawer();
			// Activity.recreate exists from API 11; older devices get the same effect by starting
			// a new ListActivity and finishing this one.
			if (Build.VERSION.SDK_INT >= 11) {
				((ListActivity) context).recreate();
			} else {
				Intent intent = new Intent();
				intent.setClass(context, ListActivity.class);
				context.startActivity(intent);
				((ListActivity) context).finish();
			}
		}
	};

	static class ViewHolder {
		LinearLayout linTopLayout, linSelectThemes, linThemes;
		TextView txtTitle, txtThemeTitle, txtThemeSubTitle;
		ImageView imgTheme, imgThemeDropdown;
		View viewThemeIndigo, viewThemeBlue, viewThemTeal, viewThemePurple,
				viewThemeBlueGrey;
		View divider;
	}
}
