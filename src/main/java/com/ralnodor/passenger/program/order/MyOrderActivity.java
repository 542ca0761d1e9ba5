/*
 * Shows the user's own trips in seven tabs. Each tab is a MyOrderFragment for one order state: 1,
 * 2, 5, 9, 11, 12 and 3 in tab order. The activity keeps a reference to each fragment so EventBus
 * messages can reload single tabs. initTabs builds the pager and tab strip and selects the tab
 * given by the CODE_DEFAULT_NUM extra. onEventMainThread handles msg_refresh_order by reloading
 * page 1 of each fragment whose state is listed in the event. Registering in onCreate and
 * unregistering in onDestroy limit event delivery to the activity's lifetime.
 */
package com.ralnodor.passenger.program.order;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.ralnodor.passenger.R;
import com.ralnodor.passenger.common.eventbus.EventBusData;
import com.ralnodor.passenger.common.helper.ModelPagerAdapter;
import com.ralnodor.passenger.common.helper.PagerManager;
import com.ralnodor.passenger.common.utils.DensityUtils;
import com.ralnodor.passenger.common.view.PagerSlidingTabStrip;
import com.ralnodor.passenger.program.base.BaseActivity;
import com.ralnodor.passenger.program.order.fragment.MyOrderFragment;

import de.greenrobot.event.EventBus;

import java.util.List;

public class MyOrderActivity extends BaseActivity {

    /**
     * Intent extra holding the zero-based tab index, in the order the fragments are added. It
     * defaults to 0, the 待审批 tab, and 4 would select 已完成.
     */
    public static final String CODE_DEFAULT_NUM = "code_default_num";
    private PagerSlidingTabStrip tabStrip;   //tab
    private ViewPager viewPager;
    private PagerManager pagerManager;
    private MyOrderFragment pendingFragment;//待审批
    private MyOrderFragment approvedFragment;//已审批
    private MyOrderFragment dispatchedFragment;//已派车
    private MyOrderFragment confirmFragment;//待确认
    private MyOrderFragment completedFragment;//已完成
    private MyOrderFragment cancelledFragment;//已取消
    private MyOrderFragment rejectedFragment;//被驳回

    private int defaultTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_my_order);
        setTitle("我的行程");
        setTvRightBtnVisible(false);
        initViews();
        initTabs();
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    private void initViews() {
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.sliding_tabs);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
    }

    private void initTabs() {
        defaultTab = getIntent().getIntExtra(CODE_DEFAULT_NUM, 0);
        pagerManager = new PagerManager();
        // These state numbers must match the values checked in onEventMainThread, or a refresh
        // event will miss its tab.
        pendingFragment = MyOrderFragment.newInstance(1);
        approvedFragment = MyOrderFragment.newInstance(2);
        dispatchedFragment = MyOrderFragment.newInstance(5);
        confirmFragment = MyOrderFragment.newInstance(9);
        completedFragment = MyOrderFragment.newInstance(11);
        cancelledFragment = MyOrderFragment.newInstance(12);
        rejectedFragment = MyOrderFragment.newInstance(3);

        // The order of the addFragment calls fixes the tab positions that CODE_DEFAULT_NUM refers
        // to.
        pagerManager.addFragment(pendingFragment, "待审批");
        pagerManager.addFragment(approvedFragment, "已审批");
        pagerManager.addFragment(dispatchedFragment, "已派车");
        pagerManager.addFragment(confirmFragment, "待确认");
        pagerManager.addFragment(completedFragment, "已完成");
        pagerManager.addFragment(cancelledFragment, "已取消");
        pagerManager.addFragment(rejectedFragment, "被驳回");

        ModelPagerAdapter pagerAdapter = new ModelPagerAdapter(getSupportFragmentManager(), pagerManager);
        viewPager.setAdapter(pagerAdapter);
        // ViewPager treats a limit below 1 as 1, so neighbouring tabs are still kept.
        viewPager.setOffscreenPageLimit(0);

        tabStrip.enableDrawDivider(false);
        tabStrip.enableDrawUnderLine(false);
        tabStrip.setTabPaddingLeftRight(0);
        tabStrip.setIndicatorHeight(DensityUtils.dip2px(this, 3));
        tabStrip.setLineWidth("待审批");
        tabStrip.setViewPager(viewPager);
        // The default tab is applied after the strip is attached to the pager.
        tabStrip.setCurrentPosition(defaultTab);
    }

    /**
     * EventBus delivers to this method on the main thread because of its name. It runs only while
     * the activity is registered.
     */
    public void onEventMainThread(EventBusData eventBusData) {
        Log.e("MyOrderActivity", "onEventMainThread -------------------------");
        if (null != eventBusData) {
            Log.e("MyOrderActivity", "onEventMainThread: eventBusData.getMsgType() ===============" + eventBusData.getMsgType());
            switch (eventBusData.getMsgType()) {
                // Only the states named in the event are reloaded.
                case "msg_refresh_order"://页面刷新
                    // A null state list reloads nothing.
                    List<Integer> orderState = eventBusData.getOrderState();
                    if (orderState != null) {
                        for (int i = 0; i < orderState.size(); i++) {
                            Log.e("MyOrderActivity", "onEventMainThread: eventBusData.getOrderState() ===============" + orderState.get(i));
                            // Example: states [1, 2] reload 待审批 and 已审批 from page 1. A fragment
                            // whose list view is still null is skipped.
                            if (orderState.get(i) == 1 && null != pendingFragment && null != pendingFragment.mRefreshListView) {
                                // page is reset before loading, so later pull-ups continue from
                                // page 1.
                                pendingFragment.page = 1;
                                pendingFragment.getOrderList(1);
                            }
                            if (orderState.get(i) == 2 && null != approvedFragment && null != approvedFragment.mRefreshListView) {
                                approvedFragment.page = 1;
                                approvedFragment.getOrderList(1);
                            }
                            if (orderState.get(i) == 5 && null != dispatchedFragment && null != dispatchedFragment.mRefreshListView) {
                                dispatchedFragment.page = 1;
                                dispatchedFragment.getOrderList(1);
                            }
                            if (orderState.get(i) == 9 && null != confirmFragment && null != confirmFragment.mRefreshListView) {
                                confirmFragment.page = 1;
                                confirmFragment.getOrderList(1);
                            }
                            if (orderState.get(i) == 11 && null != completedFragment && null != completedFragment.mRefreshListView) {
                                completedFragment.page = 1;
                                completedFragment.getOrderList(1);
                            }
                            if (orderState.get(i) == 12 && null != cancelledFragment && null != cancelledFragment.mRefreshListView) {
                                cancelledFragment.page = 1;
                                cancelledFragment.getOrderList(1);
                            }
                            if (orderState.get(i) == 3 && null != rejectedFragment && null != rejectedFragment.mRefreshListView) {
                                rejectedFragment.page = 1;
                                rejectedFragment.getOrderList(1);
                            }
                        }
                    }
                    break;
            }
        }
    }
}
