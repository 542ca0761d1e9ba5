package com.ralnodor.passenger.program.order;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralnodor.passenger.AppTest;
import com.ralnodor.passenger.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CheckOrderActivityTest extends AppTest {
    static final String ORDER_4 = "YC202405100900004", ORDER_5 = "YC202405100930005";

    /** The approver opens the approval list from home, picks order 4 and passes it. */
    @Test
    public void approverPassesAPendingOrderAndSeesItInTheHistory() throws Exception {
        openApprovals("lisi");
        assertEquals("3000.00元", text("finance_quota"));
        assertEquals("400.00元", text("finance_balance"));
        select(ORDER_4);
        phone.command("tap tv_yes");
        phone.command("tap tv_sure");
        awaitTop(CheckOrderHisActivity.class);
        phone.settle(1500);
        assertTrue(shows(ORDER_4));   // listed again by getOrder under 已审批 (state 2)
    }

    /** Order 5 is beyond the unit's quota: passing it hands it to the higher approver. */
    @Test
    public void passingBeyondTheQuotaEscalates() throws Exception {
        openApprovals("lisi");
        select(ORDER_5);
        phone.command("tap tv_yes");
        phone.command("tap tv_sure");
        phone.settle(1000);
        assertEquals("审批成功，已提交上级审批！", text("tv_message"));
        phone.command("back");
        assertTrue(phone.top() instanceof CheckOrderActivity);
        assertFalse(shows(ORDER_5));
        assertTrue(shows(ORDER_4));
    }

    /** A rejection with a reason shows in the rejected tab of the history, and its detail gives the reason. */
    @Test
    public void rejectedOrderShowsInTheRejectedTabWithItsReason() throws Exception {
        openApprovals("lisi");
        select(ORDER_4);
        phone.command("tap tv_no");
        phone.command("type edit_content 目的地不明确");
        phone.command("tap tv_sure");
        awaitTop(CheckOrderHisActivity.class);
        phone.settle(1500);
        phone.command("tap " + ORDER_4);
        awaitTop(OrderDetailCheckActivity.class);
        assertEquals("目的地不明确", text("tv_backdesc"));
    }

    /** Nine pending orders: a later page that fails to load keeps the list, and the next pull-up asks for it again. */
    @Test
    public void failedLaterPageKeepsTheListAndLoadsOnTheNextPullUp() throws Exception {
        copyOrder(4, 7, 1);
        openApprovals("lisi");
        assertEquals(8, rows());
        network(false);
        phone.command("tap 加载更多");
        assertEquals(8, rows());
        network(true);
        phone.command("tap 加载更多");
        phone.settle(1000);
        assertEquals(9, rows());
    }

    /**
     * Eight passed orders fill the history's first page: a failed pull-up keeps them, and an empty
     * next page that answers after the history was closed still tells there is no more.
     */
    @Test
    public void historyKeepsItsListOnAFailedPullUpAndOutlivesALateEmptyPage() throws Exception {
        copyOrder(4, 8, 2);
        openApprovals("lisi");
        phone.command("tap 审批记录");
        awaitTop(CheckOrderHisActivity.class);
        phone.settle(1500);
        assertEquals(8, rows());
        network(false);
        phone.command("tap 加载更多");
        assertEquals(8, rows());
        network(true);
        phone.tap("加载更多");
        phone.closeAll();
        phone.settle(1000);
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
    }

    private void openApprovals(String account) throws Exception {
        home(account);
        phone.command("tap linear_check_order");
        awaitTop(CheckOrderActivity.class);
        phone.settle(1500);
    }

    /** Scrolls the list to the order, as a person would, and ticks its select icon. */
    private void select(String orderSn) {
        ListView list = ((PullToRefreshListView) phone.find("lv_pull_refresh")).getRefreshableView();
        for (int i = 0; i < list.getCount() && !shows(orderSn); i++) {
            list.setSelection(i);
            phone.settle(100);
        }
        View row = phone.find(orderSn);
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        row.findViewById(R.id.image_select).performClick();
        phone.settle(200);
    }

    private String text(String id) {
        return ((TextView) phone.find(id)).getText().toString();
    }

    private boolean shows(String text) {
        try {
            phone.find(text);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
