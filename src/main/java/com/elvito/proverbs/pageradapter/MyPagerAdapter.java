/*
 * Supplies a two-page fragment pager: position 0 is ListAllFragment titled "All", and position 1
 * is ListUnSeenProverbFragment titled "Unseen". The pager asks getCount, getItem and getPageTitle
 * by position, so TITLES, the switch and PAGE_COUNT must stay in step when a page is added.
 */
package com.elvito.proverbs.pageradapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.elvito.proverbs.fragments.ListAllFragment;
import com.elvito.proverbs.fragments.ListUnSeenProverbFragment;

public class MyPagerAdapter extends FragmentPagerAdapter {
    final int PAGE_COUNT = 2;

    private final String[] TITLES = {"All", "Unseen"};

    public MyPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // Any position other than 0 or 1 matches no case, so null is returned.
        switch (position) {
            case 0:
                fragment = ListAllFragment.getNewInstance();
                break;
            case 1:
                fragment = ListUnSeenProverbFragment.getNewInstance();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }
}
