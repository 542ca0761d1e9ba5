/*
 * Shows the approval history as two swipeable tabs, approved and rejected, each a
 * CheckOrderHisFragment created with order state 2 or 3. onCreate finds the pager. initTabs then
 * builds the fragments, attaches the adapter and tab strip, and picks the starting tab from the
 * order_state extra, which CheckOrderActivity passes after an audit.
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
import com.ralnodor.passenger.program.order.fragment.CheckOrderHisFragment;

/**
 * 审批历史页面
 */
public class CheckOrderHisActivity extends BaseActivity {
    private PagerSlidingTabStrip tabStrip; //tab
    private ModelPagerAdapter pagerAdapter;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkhistory);
        setTitle("审批");
        initViews();
        initData();
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.vp_main);
    }

    private void initData() {
        initTabs();
    }

    private void initTabs() {
        PagerManager manager = new PagerManager();
        manager.addFragment(CheckOrderHisFragment.newInstance(2), "已审批");
        manager.addFragment(CheckOrderHisFragment.newInstance(3), "被驳回");
        pagerAdapter = new ModelPagerAdapter(getSupportFragmentManager(), manager);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps both tab fragments alive when switching between them.
        viewPager.setOffscreenPageLimit(2);

        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.sliding_tabs);
        tabStrip.enableDrawDivider(false);
        tabStrip.enableDrawUnderLine(false);
        tabStrip.setTabPaddingLeftRight(0);
        tabStrip.setIndicatorHeight(DensityUtils.dip2px(this, 3));
        tabStrip.setLineWidth("文字文");
        tabStrip.setViewPager(viewPager);

        // The extra defaults to 2, which opens tab 0. Any other value, such as 3 after a
        // rejection, opens tab 1.
        int state = getIntent().getIntExtra("order_state", 2);
        if (state == 2) {
            viewPager.setCurrentItem(0);
        } else {
            viewPager.setCurrentItem(1);
        }
    }
}
