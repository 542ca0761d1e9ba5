/*
 * Pages for a ViewPager come from the caller's fragment list in list order. The page count follows
 * the list's current size, so the list must stay non-null.
 */
package com.ralnodor.passenger.program.main.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 功能：ViewPager Adapter，用于载入多个Fragment页面
 */

public class FragAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public FragAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Position must lie within the list, because List.get throws for an index outside it.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
