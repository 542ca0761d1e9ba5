package com.ralnodor.passenger.program.order;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralnodor.passenger.AppTest;
import com.ralnodor.passenger.program.main.MainActivity;
import com.ralnodor.passenger.program.main.SelectAddressActivity;
import com.ralnodor.passenger.program.main.UseCarTypeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderDetailCheckActivityTest extends AppTest {
    static final String ORDER_5 = "YC202405100930005";

    /**
     * The area role passes order 5 on its detail, stays there to dispatch it, picks a driver
     * (found by name) and then another car, and the order is dispatched to them; free, ticked in a
     * dispatch dialog that was then cancelled, is not sent.
     */
    @Test
    public void areaRolePassesAndDispatchesWithPickedDriverAndCar() throws Exception {
        openDetail("sunqi", ORDER_5);
        phone.command("tap tv_yes");
        phone.command("tap tv_sure");
        assertTrue(phone.top() instanceof OrderDetailCheckActivity);
        phone.command("tap text_use_car");
        phone.command("tap linear_is_free");
        phone.command("tap text_cancel");
        phone.command("tap text_use_car");
        phone.command("tap text_confirmed");   // issue 19: the next tap comes 800 ms later by the phone's clock
        assertEquals("请选择司机！", ShadowToast.getTextOfLatestToast());
        phone.command("tap tv_driver");
        awaitTop(SelectDriverActivity.class);
        phone.settle(1000);
        phone.command("type edit_keyword 黄");
        phone.command("tap 黄师傅");
        awaitTop(OrderDetailCheckActivity.class);
        phone.settle(1000);
        assertEquals("赣A34567", text("tv_car"));   // the driver's own car, looked up by getCar
        phone.command("tap tv_car");
        awaitTop(SelectCarActivity.class);
        phone.settle(1000);
        phone.command("type edit_keyword 12345");
        phone.command("tap 赣A12345—轿车");
        awaitTop(OrderDetailCheckActivity.class);
        phone.command("tap text_confirmed");
        phone.settle(1000);
        assertEquals("派车成功！", ShadowToast.getTextOfLatestToast());
        JsonObject o = order(5);
        assertEquals(5, o.get("order_state").getAsInt());
        assertEquals("3", o.get("driver_id").getAsString());
        assertEquals("1", o.get("car_id").getAsString());
        assertEquals(9, o.get("is_free").getAsInt());
    }

    /** Two drivers named 黄师傅: the second one listed is the one picked, with his own car. */
    @Test
    public void sameNamedDriversAreEachListed() throws Exception {
        JsonObject twin = backendTable("drivers").get(2).getAsJsonObject().deepCopy();
        twin.addProperty("driver_id", 6);
        twin.addProperty("car_id", 1);
        backendTable("drivers").add(twin);
        openDetail("sunqi", ORDER_5);
        phone.command("tap tv_yes");
        phone.command("tap tv_sure");
        phone.command("tap text_use_car");
        phone.command("tap tv_driver");
        awaitTop(SelectDriverActivity.class);
        phone.settle(1000);
        phone.command("type edit_keyword 黄");
        RecyclerView drivers = (RecyclerView) phone.find("recyclerView");
        assertEquals(2, drivers.getAdapter().getItemCount());
        drivers.findViewHolderForAdapterPosition(1).itemView.performClick();
        awaitTop(OrderDetailCheckActivity.class);
        phone.settle(1000);
        assertEquals("赣A12345", text("tv_car"));
    }

    /** Started without an order, the detail says so and closes. */
    @Test
    public void detailWithoutAnOrderCloses() throws Exception {
        home("zhangsan");
        phone.command("start " + OrderDetailCheckActivity.class.getName());
        assertEquals("数据出错！", ShadowToast.getTextOfLatestToast());
        assertTrue(phone.top() instanceof MainActivity);
    }

    /** Area role 93 may hand a passed order, placed without a use explanation, to the upper platform with one. */
    @Test
    public void areaRoleTransfersAPassedOrderToTheUpperPlatform() throws Exception {
        order(5).remove("use_explain");
        openDetail("sunqi", ORDER_5);
        phone.command("tap tv_yes");
        phone.command("tap tv_sure");
        phone.command("tap text_turn_order");
        phone.command("type edit_explain 本单位无空闲车辆，请平台派车");
        phone.command("tap text_confirmed");
        phone.command("tap tv_sure");
        assertEquals("转平台派车成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(phone.top() instanceof CheckOrderActivity);
        JsonObject o = order(5);
        assertEquals("0", o.get("company_id").getAsString());
        assertEquals("本单位无空闲车辆，请平台派车", o.get("use_explain").getAsString());
    }

    /**
     * A passenger's 执法执勤 (use type 6) order, passed by the approver, is lent out by the dispatcher on
     * duty: getUsableCar offers the other units with free cars, and editOrder gives the order to the one picked.
     */
    @Test
    public void dispatcherOnDutyBorrowsACarFromAnotherUnit() throws Exception {
        home("zhangsan");
        phone.command("tap tv_end_address");
        awaitTop(SelectAddressActivity.class);
        phone.command("type edit_keyword 滕王阁");
        phone.command("tap tv_address");
        awaitTop(MainActivity.class);
        phone.command("tap linear_order_time");
        phone.command("tap tv_sure");
        phone.command("tap linear_num");
        phone.command("tap tv_sure");
        phone.command("tap linear_use_car_type");
        awaitTop(UseCarTypeActivity.class);
        phone.settle(1000);
        phone.command("tap 执法执勤");
        phone.command("type edit_explain 一线执法检查");
        phone.command("tap text_confirmed");
        awaitTop(MainActivity.class);
        phone.command("tap text_apply_for_use_car");
        awaitTop(MyOrderActivity.class);
        int id = lastOrderId();
        String sn = order(id).get("order_sn").getAsString();
        phone.closeAll();
        openDetail("lisi", sn);
        phone.command("tap tv_yes");
        phone.command("tap tv_sure");
        awaitTop(CheckOrderHisActivity.class);
        phone.closeAll();

        home("wangwu");   // dispatcher of the passenger's unit, on duty
        phone.command("tap linear_dispatch_order");
        awaitTop(MyOrderActivity.class);
        phone.settle(1500);
        phone.command("tap " + sn);
        awaitTop(OrderDetailCheckActivity.class);
        phone.settle(1000);
        phone.command("tap text_borrow");
        phone.settle(1000);
        ListView units = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(2, units.getCount());   // units 2 and 3 have a free car; the own unit is left out
        assertTrue(units.getItemAtPosition(0).toString().startsWith("南昌市公务用车服务中..."));
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        phone.settle(1000);
        assertEquals("成功发起借车！", ShadowToast.getTextOfLatestToast());
        assertEquals("2", order(id).get("company_id").getAsString());
    }

    /** The passenger opens his pending order 4 from his trips and cancels it there (closeOrder). */
    @Test
    public void passengerCancelsHisPendingOrderOnItsDetail() throws Exception {
        home("zhangsan");
        phone.command("tap image_slide_btn");
        phone.screen();
        phone.command("tap 行程");
        awaitTop(MyOrderActivity.class);
        phone.settle(1500);
        phone.command("tap YC202405100900004");
        awaitTop(OrderDetailCheckActivity.class);
        phone.command("tap text_cancel_order");
        phone.command("tap tv_sure");
        phone.settle(1000);
        assertTrue(phone.top() instanceof MyOrderActivity);
        assertEquals(12, order(4).get("order_state").getAsInt());
        assertEquals("1", order(4).getAsJsonObject("plus").get("close_chcek").getAsString());
    }

    private void openDetail(String account, String orderSn) throws Exception {
        home(account);
        phone.command("tap linear_check_order");
        awaitTop(CheckOrderActivity.class);
        phone.settle(1500);
        phone.command("tap " + orderSn);
        awaitTop(OrderDetailCheckActivity.class);
        phone.settle(1000);
    }

    private String text(String id) {
        return ((TextView) phone.find(id)).getText().toString();
    }

    /** The order as the backend stand-in now holds it. */
    static JsonObject order(int id) throws Exception {
        for (JsonElement e : backendOrders()) {
            if (e.getAsJsonObject().get("order_id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    private static int lastOrderId() throws Exception {
        return backendOrders().get(backendOrders().size() - 1).getAsJsonObject().get("order_id").getAsInt();
    }
}
