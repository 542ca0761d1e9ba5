package com.ralnodor.passenger.program.order;

import android.content.Intent;
import android.widget.TextView;

import com.ralnodor.passenger.AppTest;
import com.ralnodor.passenger.bean.OrderInfo;
import com.ralnodor.passenger.volley.HttpRequest;
import com.ralnodor.passenger.volley.MyParseRules;
import com.ralnodor.passenger.volley.ResponseCallback;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static com.ralnodor.passenger.program.order.OrderDetailCheckActivityTest.order;

public class OrderDetailUseCarActivityTest extends AppTest {
    /** The home screen offers the server's newer version; the person closes the notice. */
    @Test
    public void departedOrderShowsRouteFromCarToPickup() throws Exception {
        home("zhangsan");
        // Order 3 (driver set off) as the order list fetches and hands it to the detail screen.
        open(OrderDetailUseCarActivity.class, new Intent().putExtra("key_object_myorder",
                fetch(3, new JSONArray().put("car").put("driver").put("fee").put("gps").put("plus"))));
        phone.settle(2000);
        // Car 2 reports WGS-84 (28.6700, 115.8990), on the map (GCJ-02) 2.2 km from the pickup (28.6835, 115.8921).
        assertEquals("预计2.2公里，", ((TextView) phone.find("text_distance")).getText().toString());
    }

    /** Pending order 4 as a backend sends it that has no driver or car for it yet. */
    @Test
    public void orderWithoutDriverOrCarOpens() throws Exception {
        home("zhangsan");
        open(OrderDetailUseCarActivity.class, new Intent().putExtra("key_object_myorder",
                fetch(4, new JSONArray().put("fee").put("gps").put("plus"))));
        phone.settle(1000);
        assertEquals("待审核", ((TextView) phone.find("tv_title")).getText().toString());
        assertEquals("", ((TextView) phone.find("tv_name")).getText().toString());
    }

    /** The dispatcher re-dispatches order 3 to 刘师傅 on its trip screen; free, ticked in a dialog he cancelled, is not sent. */
    @Test
    public void redispatchLeavesOutAFreeTickOfACancelledDialog() throws Exception {
        order(3).addProperty("order_state", 5);
        home("wangwu");
        phone.command("tap linear_dispatch_order");
        awaitTop(MyOrderActivity.class);
        phone.settle(1500);
        phone.command("tap 已派车");
        phone.settle(1500);
        phone.command("tap tv_usecar");   // the row's 改派
        awaitTop(OrderDetailUseCarActivity.class);
        phone.command("tap tv_usecar");
        phone.command("tap linear_is_free");
        phone.command("tap text_cancel");
        phone.command("tap tv_usecar");
        phone.command("tap tv_driver");
        awaitTop(SelectDriverActivity.class);
        phone.settle(1000);
        phone.command("tap 刘师傅");
        awaitTop(OrderDetailUseCarActivity.class);
        phone.settle(1000);
        phone.command("tap text_confirmed");
        phone.settle(1000);
        assertEquals("1", order(3).get("driver_id").getAsString());
        assertEquals(9, order(3).get("is_free").getAsInt());
    }

    /** The order as getOrder answers it with these joins. */
    private OrderInfo fetch(int id, JSONArray joins) throws Exception {
        final OrderInfo[] order = new OrderInfo[1];
        JSONObject body = new JSONObject().put("where_json", "{\"order_id\":" + id + "}").put("joins", joins);
        new HttpRequest(RuntimeEnvironment.getApplication(), new MyParseRules<>(OrderInfo.class)).post_header(
                "https://203.0.113.10:443/baseifsys/thirdparty/restful/send?_refuladdress=getOrder", body, new ResponseCallback<List<OrderInfo>>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(List<OrderInfo> list) {
                        order[0] = list.get(0);
                    }
                });
        for (int i = 0; i < 50 && order[0] == null; i++) phone.settle(100);
        return order[0];
    }
}
