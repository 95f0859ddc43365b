/*
 * Hosts the tabbed pager for ListActivity. It inflates its own layout, then, in onActivityCreated,
 * finds the tab strip and the ViewPager through the activity. It attaches a MyPagerAdapter built
 * on the activity's fragment manager, binds the tabs to the pager and colors the strip by the
 * saved theme. The lookups wait for onActivityCreated so that the activity's views are in place.
 */
package com.elvito.proverbs.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.elvito.proverbs.R;
import com.elvito.proverbs.activities.ListActivity;
import com.elvito.proverbs.pageradapter.MyPagerAdapter;
import com.elvito.proverbs.utils.ProverbsPreferences;

public class ListPagerFragment extends Fragment {

	private MyPagerAdapter pagerAdapter;
	private ViewPager pager;
	private ListActivity activityReference;

	private PagerSlidingTabStrip tabs;

	/**
	 * Indexed by the saved theme number in step with themeAccentColors; each array holds five
	 * entries, so the theme must be 0 to 4.
	 */
	private int[] themeColors = new int[] { R.color.theme_indigo_500,
			R.color.theme_blue_500, R.color.theme_teal_500,
			R.color.theme_purple_500, R.color.theme_blue_grey_500 };

	private int[] themeAccentColors = new int[] { R.color.accent_pink,
			R.color.accent_yellow, R.color.accent_orange, R.color.accent_green,
			R.color.accent_yellow };

	public static ListPagerFragment getInstance()
	{
		ListPagerFragment fragment = new ListPagerFragment();
		return fragment;
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activityReference = (ListActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_list_pager, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Initialize the instance variables for the ViewPager and
		// PagerSlidingTabStrip
		tabs = (PagerSlidingTabStrip) activityReference
				.findViewById(R.id.tabs);
		pager = (ViewPager) activityReference
				.findViewById(R.id.viewPager);
		pagerAdapter = new MyPagerAdapter(activityReference
				.getSupportFragmentManager());
		pager.setAdapter(pagerAdapter);

		// Converts 4 dp to pixels for the screen density, e.g. 8 px at density 2.0; the cast drops
		// any fraction.
		int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
						.getDisplayMetrics());
		pager.setPageMargin(pageMargin);

		// Bind the pager to the tabs
		tabs.setViewPager(pager);

		// Change the tab colors according to selected theme...
		int selectedTheme = ProverbsPreferences.getInstance(
				activityReference).getSelectedTheme();

		// With theme 2, for example, the indicator uses accent_orange and the strip background
		// uses theme_teal_500.
		tabs.setIndicatorColorResource(themeAccentColors[selectedTheme]);
		// getColor turns the resource id into a color value, because setBackgroundColor takes a
		// color, whereas setIndicatorColorResource above takes the id.
		tabs.setBackgroundColor(activityReference.getResources().getColor(
				themeColors[selectedTheme]));
		
	}

}
