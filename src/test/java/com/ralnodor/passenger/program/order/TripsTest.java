package com.ralnodor.passenger.program.order;

import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Polyline;
import com.google.gson.JsonObject;
import com.ralnodor.passenger.AppTest;
import com.ralnodor.passenger.R;
import com.ralnodor.passenger.program.main.WebViewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static com.ralnodor.passenger.program.order.OrderDetailCheckActivityTest.order;

/** Issue 10: zhangsan's trips, from the home screen's trips entry on. */
public class TripsTest extends AppTest {

    /** Logs in as zhangsan, puts the update offer off and opens the trips from the home screen. */
    private void openTrips() throws Exception {
        home("zhangsan");
        tap("linear_ride_order");
        awaitTop(MyOrderActivity.class);
    }

    /** Taps the view once it is shown (network answers and pages arrive), at most 10 s. */
    private void tap(String name) throws Exception {
        await(name);
        phone.command("tap " + name);
    }

    private void await(String name) {
        for (long end = System.currentTimeMillis() + 10000; ; phone.settle(200)) {
            try {
                phone.find(name);
                return;
            } catch (IllegalArgumentException e) {
                if (System.currentTimeMillis() > end) throw e;
            }
        }
    }

    private String text(int id) {
        return ((TextView) phone.top().findViewById(id)).getText().toString();
    }

    @Test
    public void tripsListEachTabsOrdersAndOpenTheLiveTrip() throws Exception {
        openTrips();
        // the home screen opened the tab of the trip under way: 已派车 holds the driver on his way (6)
        tap("YC202405091000003");
        awaitTop(OrderDetailUseCarActivity.class);
        await("text_distance");
        assertEquals("陈师傅", text(R.id.tv_name));
        assertEquals("赣A23456", text(R.id.tv_platenum));
        // the car's position from getBeidou, routed to the pickup point
        assertEquals("预计2.2公里，", text(R.id.text_distance));
        phone.command("back");
        tap("待审批");
        await("YC202405100930005");   // placed by zhangsan for another passenger
        tap("加载更多");   // issue 20: a pull-up after a short page
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payingAndRatingCompleteTheTrip() throws Exception {
        openTrips();
        tap("待确认");
        tap("YC202405081400002");
        awaitTop(OrderDetailUseCarActivity.class);
        tap("text_pay");
        tap("确定");
        await("text_evaluate");
        assertEquals("待评价", text(R.id.tv_title));
        tap("image4");
        tap("text_evaluate");
        await("已评价");
        assertEquals("已完成", text(R.id.tv_title));
        phone.command("back");
        tap("已完成");
        await("YC202405081400002");
    }

    @Test
    public void cancellingAPendingOrderMovesItToCancelled() throws Exception {
        openTrips();
        tap("待审批");
        tap("tv_cancel_use_car");
        awaitTop(OrderDetailUseCarActivity.class);
        tap("text_cancel_order");
        tap("确定");
        awaitTop(MyOrderActivity.class);
        tap("已取消");
        await("YC202405100930005");
    }

    @Test
    public void completedTripShowsItsTrackAndOpensTheFare() throws Exception {
        openTrips();
        tap("已完成");
        tap("YC202405060930001");
        awaitTop(OrderDetailCheckActivity.class);
        tap("text_track");
        awaitTop(OrderDetailOverActivity.class);
        phone.settle(1500);
        AMap map = ((MapView) phone.top().findViewById(R.id.map_view)).getMap();
        assertTrue("track drawn", ((List<?>) field(map, "overlays")).stream().anyMatch(o -> o instanceof Polyline));
        tap("tv_viewdetail");
        awaitTop(OrderFeeDetailActivity.class);
    }

    @Test
    public void fareDetailShowsTheCostsAndTheBillingRules() throws Exception {
        openTrips();
        tap("待确认");
        tap("YC202405081400002");
        awaitTop(OrderDetailUseCarActivity.class);
        tap("tv_viewdetail");
        awaitTop(OrderFeeDetailActivity.class);
        await("停车费");
        assertEquals("51.74元", text(R.id.tv_fee_all));
        tap("tv_calculate");
        awaitTop(WebViewActivity.class);
    }

    /**
     * Issue 16: the unit a 执法执勤 order was lent to sends it back from its row (editOrder, push 0);
     * it may not cancel the lent order.
     */
    @Test
    public void lentOrderIsSentBackFromItsRow() throws Exception {
        JsonObject lent = order(5);
        lent.addProperty("order_state", 2);
        lent.addProperty("use_type", "6");
        lent.addProperty("company_id", "3");
        home("zhaoliu");   // dispatcher of unit 3, on duty
        tap("linear_dispatch_order");
        awaitTop(MyOrderActivity.class);
        await("tv_borrow_back");
        assertThrows(IllegalArgumentException.class, () -> phone.find("tv_cancel_use_car"));
        tap("tv_borrow_back");
        phone.settle(1000);
        assertEquals("打回成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("1", order(5).get("company_id").getAsString());
    }

    /** Issue 16: a dispatcher cancels a dispatched (state 5) order from its row, giving a reason (closeOrder). */
    @Test
    public void dispatcherCancelsADispatchedOrderFromItsRow() throws Exception {
        order(3).addProperty("order_state", 5);
        home("wangwu");
        tap("linear_dispatch_order");
        awaitTop(MyOrderActivity.class);
        tap("已派车");
        tap("tv_cancel_use_car");
        phone.command("type edit_content 车辆临时检修");
        phone.command("tap tv_sure");
        tap("已取消");
        await("YC202405091000003");
        assertEquals(12, order(3).get("order_state").getAsInt());
        assertEquals("车辆临时检修", order(3).getAsJsonObject("plus").get("close_note").getAsString());
    }
}
