/*
 * This is the same list-backed paging as FragAdapter, built on FragmentStatePagerAdapter, which
 * may destroy off-screen fragments and keep only their saved state. When such a page is needed
 * again, getItem returns the same fragment instance from the list.
 */
package com.ralnodor.passenger.program.main.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * 功能：ViewPager Adapter，用于载入多个Fragment页面
 */

public class FragStatePagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments;

    public FragStatePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
