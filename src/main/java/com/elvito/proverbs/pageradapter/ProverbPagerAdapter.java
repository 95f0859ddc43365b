package com.elvito.proverbs.pageradapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.elvito.proverbs.fragments.ProverbFragment;
import com.elvito.proverbs.utils.Proverb;

import java.util.ArrayList;

/**
 * One ProverbFragment page per proverb; the state adapter keeps only the pages near the current
 * one alive, so a thousand proverbs do not mean a thousand live fragments.
 */
public class ProverbPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<Proverb> proverbs;

    public ProverbPagerAdapter(FragmentManager fm, ArrayList<Proverb> proverbs) {
        super(fm);
        this.proverbs = proverbs;
    }

    @Override
    public Fragment getItem(int position) {
        return ProverbFragment.newInstance(proverbs.get(position));
    }

    @Override
    public int getCount() {
        return proverbs.size();
    }
}
