/*
 * Keeps a ViewPager's pages in two parallel lists, so position i gives both a fragment and its tab
 * title, in the order they were added.
 */
package com.ralnodor.passenger.common.helper;

import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager 的页面表：按加入顺序的碎片与标签标题，交给 ModelPagerAdapter。
 */
public class PagerManager {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    /**
     * Adding to both lists in one call keeps them the same length; a position outside
     * 0..getCount()-1 makes the getters throw IndexOutOfBoundsException.
     */
    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    public Fragment getFragment(int position) {
        return fragments.get(position);
    }

    public String getTitle(int position) {
        return titles.get(position);
    }

    public int getCount() {
        return fragments.size();
    }
}
