/*
 * Pages through a fixed list of ready-made views. instantiateItem adds the view at a position to
 * the pager and returns that view as the page key. isViewFromObject matches the key by identity,
 * and destroyItem removes the same view again.
 */
package com.ralnodor.passenger.program.main.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MyPageAdapter extends PagerAdapter {

    private List<View> views=new ArrayList<>();

    public MyPageAdapter(List<View> views){
        this.views=views;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view==object;
    }

    @Override
    public int getCount() {
        // The count follows the list, so changing the list requires notifyDataSetChanged before
        // the pager uses it again.
        return views.size();
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager)container).removeView(views.get(position));
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager)container).addView(views.get(position));
        // Returning the view itself as the key is what lets isViewFromObject compare with ==.
        return views.get(position);
    }
}
