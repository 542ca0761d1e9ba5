/*
 * Adapts a PagerManager to a ViewPager: page fragments, page count and tab titles all come from
 * the manager's two parallel lists. The lists are read on each call, so pages added after the
 * adapter is set need notifyDataSetChanged before they show.
 */
package com.ralnodor.passenger.common.helper;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 由 PagerManager 给出页面与标题的碎片适配器；标题供 PagerSlidingTabStrip 作标签文字。
 */
public class ModelPagerAdapter extends FragmentPagerAdapter {
    private final PagerManager pagerManager;

    public ModelPagerAdapter(FragmentManager fm, PagerManager pagerManager) {
        super(fm);
        this.pagerManager = pagerManager;
    }

    @Override
    public Fragment getItem(int position) {
        return pagerManager.getFragment(position);
    }

    @Override
    public int getCount() {
        return pagerManager.getCount();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pagerManager.getTitle(position);
    }
}
