/*
 * Shows the order history as two swipeable tabs under a sliding tab strip, each tab an
 * OrderHistoryFragment built with a different type key. onCreate loads the layout and finds the
 * ViewPager. initTabs then registers both fragments with their tab titles in a PagerManager, wraps
 * it in a ModelPagerAdapter and binds the styled tab strip to the pager.
 */
package com.ralnodor.passenger.program.order;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.ralnodor.passenger.R;
import com.ralnodor.passenger.common.helper.ModelPagerAdapter;
import com.ralnodor.passenger.common.helper.PagerManager;
import com.ralnodor.passenger.common.utils.DensityUtils;
import com.ralnodor.passenger.common.view.PagerSlidingTabStrip;
import com.ralnodor.passenger.program.base.BaseActivity;
import com.ralnodor.passenger.program.order.fragment.OrderHistoryFragment;

/** 历史订单页面 */
public class OrderHistoryActivity extends BaseActivity{
	private ViewPager viewPager;
	private PagerSlidingTabStrip tabStrip;
	private ModelPagerAdapter pagerAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderhistory);
		setTitle("历史订单");
		setLoadingVisible(true);
		initViews();
		initData();
		setLoadingVisible(false);

	}

	private void initViews() {
		viewPager = (ViewPager) findViewById(R.id.vp_main);
	}

	private void initData() {
		initTabs();

	}
	
	private void initTabs(){
		PagerManager manager = new PagerManager();
		manager.addFragment(new OrderHistoryFragment(OrderHistoryFragment.KEY_TYPE_OFFICIAL),"公务订单");
		manager.addFragment(new OrderHistoryFragment(OrderHistoryFragment.KEY_TYPE_PERSONAL),"个人订单");
		pagerAdapter = new ModelPagerAdapter(getSupportFragmentManager(), manager);
		viewPager.setAdapter(pagerAdapter);
		// With just two pages, a limit of 2 keeps both fragments alive, so switching tabs never
		// recreates either one.
		viewPager.setOffscreenPageLimit(2);
		
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.sliding_tabs);
		tabStrip.enableDrawDivider(false);
		tabStrip.enableDrawUnderLine(false);
		tabStrip.setTabPaddingLeftRight(0);
		tabStrip.setIndicatorHeight(DensityUtils.dip2px(this, 3.0F));
		tabStrip.setLineWidth("文字文字");
		tabStrip.setViewPager(viewPager);
	}

}
