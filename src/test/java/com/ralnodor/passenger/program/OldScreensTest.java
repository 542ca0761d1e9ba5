/*
 * Drives the older home, booking, charter, order-list and history screens through the phone driver
 * that AppTest provides: each test logs in, starts one screen directly and checks what it shows or
 * which order reaches the backend. loginAs, skipUpdate and waitForDialog together put off the
 * update notice that follows login. MainActivityOld shows a notice of its own, so tests that open
 * it dismiss a second one. fillAndApply fills the shared booking form and reads the order back
 * with the user's token, so both form tests share its inputs: destination 滕王阁, two riders and the
 * 一般公务 type.
 */
package com.ralnodor.passenger.program;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralnodor.passenger.AppTest;
import com.ralnodor.passenger.R;
import com.ralnodor.passenger.common.helper.MyInfoHelper;
import com.ralnodor.passenger.phone.Phone;
import com.ralnodor.passenger.program.main.CharteredActivity;
import com.ralnodor.passenger.program.main.DutyUseCarActivity;
import com.ralnodor.passenger.program.main.MainActivityOld;
import com.ralnodor.passenger.program.main.SelectPassengerActivity;
import com.ralnodor.passenger.program.main.UseCarTypeActivity;
import com.ralnodor.passenger.program.order.MyOrderActivity;
import com.ralnodor.passenger.program.order.OrderHistoryActivity;
import com.ralnodor.passenger.program.user.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older home and order screens, each started as the system would (nothing in the app navigates to them). */
public class OldScreensTest extends AppTest {
    /**
     * zhangsan is a passenger, so the check-order tile is hidden while the duty tiles show. The
     * notice's title is read before it is dismissed; then the duty tile opens its platform screen
     * and the drawer's 设置 row opens settings.
     */
    @Test
    public void oldHomeShowsTheTilesOfTheRoleAndOpensTheirScreens() throws Exception {
        loginAs("zhangsan");
        open(MainActivityOld.class, new Intent());
        assertEquals("发现新版本", ((TextView) waitForDialog().find("tv_title")).getText().toString());
        phone.command("tap tv_cancel");
        assertEquals(View.GONE, phone.top().findViewById(R.id.linear_check_order).getVisibility());
        phone.find("linear_common_duty_use_car");   // the unit is in 360100, not 360000
        phone.command("tap linear_duty_use_car");
        awaitTop(DutyUseCarActivity.class);
        assertEquals("单位保留车辆调度平台", ((TextView) phone.find("title")).getText().toString());
        phone.command("back");
        // Back on the old home, the side button opens the drawer, whose 设置 row is tapped by its
        // text.
        phone.command("tap image_slide_btn");
        phone.command("tap 设置");
        awaitTop(SettingActivity.class);
    }

    /**
     * lisi sees linear_check_order, but tapping the official-use tile only raises a toast and
     * leaves MainActivityOld on top.
     */
    @Test
    public void oldHomeRefusesTheOrderTilesToAnApprover() throws Exception {
        loginAs("lisi");
        open(MainActivityOld.class, new Intent());
        skipUpdate();
        phone.find("linear_check_order");
        phone.command("tap linear_official_use_car");
        assertEquals("暂无申请用车权限！", ShadowToast.getTextOfLatestToast());
        assertTrue(phone.top() instanceof MainActivityOld);
    }

    /**
     * OfficialUseCarActivity is started by class name. The assertions pin what it sends: source 3,
     * approver id 2, use type 10 for the 一般公务 picked in fillAndApply, and order state 1.
     */
    @Test
    public void officialFormPlacesOrderWithTheUnitApprover() throws Exception {
        loginAs("zhangsan");
        phone.command("start com.ralnodor.passenger.program.main.OfficialUseCarActivity");
        JsonObject order = fillAndApply();
        assertEquals("3", order.get("source").getAsString());
        assertEquals(2, order.get("approval_id").getAsInt());
        assertEquals("10", order.get("use_type").getAsString());
        assertEquals(1, order.get("order_state").getAsInt());
        assertEquals("滕王阁", order.getAsJsonObject("gps").get("to_addr").getAsString());
    }

    /**
     * A position update arriving after the duty screen opened must not disturb the filled form.
     * The 2 typed into edit_num in fillAndApply comes back as the string "2" in
     * plus.passenger_num, and this screen sends source 2 where the official screen sends 3.
     */
    @Test
    public void dutyFormSendsTheSourceOfItsPlatformAndSurvivesLaterLocationFixes() throws Exception {
        loginAs("zhangsan");
        phone.command("start com.ralnodor.passenger.program.main.DutyUseCarActivity useCarType=administrative");
        phone.command("location 28.6900 115.8600");
        JsonObject order = fillAndApply();
        assertEquals("2", order.get("source").getAsString());
        assertEquals("2", order.getAsJsonObject("plus").get("passenger_num").getAsString());
    }

    /**
     * Both providers report no last known location, so the booking-time picker is used before any
     * position exists; confirming it must still write a 预约: time into tv_order_time.
     */
    @Test
    public void dutyFormOffersBookingTimesBeforeAnyLocationFix() throws Exception {
        loginAs("zhangsan");
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);   // indoors: no position
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
        phone.command("start com.ralnodor.passenger.program.main.DutyUseCarActivity useCarType=administrative");
        phone.command("tap linear_order_time");
        phone.command("tap tv_sure");
        assertTrue(((TextView) phone.top().findViewById(R.id.tv_order_time)).getText().toString().startsWith("预约:"));
    }

    /**
     * key_type=duty is passed as an extra. The type list must hold 4 entries, one of them 优选型, and
     * picking a rider on SelectPassengerActivity returns here with the name in text_replace.
     */
    @Test
    public void charterScreenListsTheCarTypesAndOpensItsPickers() throws Exception {
        loginAs("zhangsan");
        phone.command("start com.ralnodor.passenger.program.main.CharteredActivity key_type=duty");
        RecyclerView types = (RecyclerView) phone.find("rv_vehicle_type");
        assertEquals(4, types.getAdapter().getItemCount());
        phone.find("优选型");
        phone.command("tap text_time");
        phone.command("tap tv_sure");
        assertTrue(((TextView) phone.find("text_time")).getText().toString().startsWith("预约:"));
        phone.command("tap text_replace");
        awaitTop(SelectPassengerActivity.class);
        phone.command("tap 钱十一");
        awaitTop(CharteredActivity.class);
        assertEquals("钱十一", ((TextView) phone.find("text_replace")).getText().toString());
        phone.command("tap text_use_car_type");
        awaitTop(UseCarTypeActivity.class);
    }

    /**
     * The first tab shows one order; rl_dzf and rl_ywc switch to tabs of two and one rows.
     */
    @Test
    public void oldOrderListPutsThePassengersOrdersUnderFourTabs() throws Exception {
        loginAs("zhangsan");
        phone.command("start com.ralnodor.passenger.program.order.MyOrderActivityOld");
        phone.find("YC202405100900004");   // 待审批
        assertEquals(1, rows());
        phone.command("tap rl_dzf");
        assertEquals(2, rows());           // 待支付 holds states 4 to 10
        phone.command("tap rl_ywc");
        phone.find("YC202405060930001");
        assertEquals(1, rows());
    }

    @Test
    public void historyOrdersListTheOfficialOrdersOfTheUser() throws Exception {
        loginAs("zhangsan");
        phone.command("start com.ralnodor.passenger.program.order.OrderHistoryActivity");
        phone.find("公务订单");
        phone.find("YC202405100930005");   // placed by the user for another rider
        assertEquals(5, rows());
        // The system recreates the screen, as after its process ended in the background: the tabs keep their kind.
        OrderHistoryActivity again = Robolectric.buildActivity(OrderHistoryActivity.class).setup().recreate().get();
        // The pause lets the recreated screen load. Its list is passed to rows explicitly because
        // the instance came from buildActivity rather than from a phone command.
        phone.settle(1500);
        assertEquals(5, rows((PullToRefreshListView) again.findViewById(R.id.lv_pull_refresh)));
    }

    @Test
    public void waitCarFragmentShowsTheOrderItIsMadeWith() throws Exception {
        // No login happens here: the fragment's text comes only from the key=value extras. Name
        // and phone are joined by one space, and chartered_hour=4 becomes 包车4小时.
        phone.command("start com.ralnodor.passenger.program.main.fragment.WaitCarFragment passenger_name=王五"
                + " passenger_phone=13900000009 from_addr=八一广场 to_addr=南昌站 chartered_hour=4");
        assertEquals("王五 13900000009", ((TextView) phone.find("tv_name")).getText().toString());
        assertEquals("包车4小时", ((TextView) phone.find("tv_chartered")).getText().toString());
    }

    /** Logs in and, like a person, puts off the update the home screen offers. */
    private void loginAs(String account) throws Exception {
        // Every account these tests use has the password abc123.
        login(account, "abc123");
        skipUpdate();
    }

    /**
     * Waits until a dialog shows, or five seconds pass, then taps its cancel button.
     */
    private void skipUpdate() throws Exception {
        waitForDialog();
        phone.command("tap tv_cancel");
    }

    private Phone.Device waitForDialog() {
        // The deadline is wall-clock time, while each turn settles the phone by 100 ms so the
        // app's queued work runs during the wait. If no dialog shows within 5000 ms, the loop
        // still ends and phone is returned, leaving the next step to meet whatever screen is
        // there.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; phone.settle(100)) {
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing()) break;
        }
        // Returning the driver lets a caller chain find onto the wait, as the title check does.
        return phone;
    }

    /** Destination, booking time, two riders, use type and explanation, then apply; returns the newest order. */
    private JsonObject fillAndApply() throws Exception {
        // The steps must keep this order, since each tap targets a view or picker opened by the
        // step before it; tv_sure confirms first the time picker and then the rider-count box.
        phone.command("tap tv_end_address");
        phone.command("type edit_keyword 滕王");
        phone.command("tap 滕王阁");
        phone.command("tap linear_order");
        phone.command("tap linear_order_time");
        phone.command("tap tv_sure");
        phone.command("tap linear_num");
        phone.command("type edit_num 2");
        phone.command("tap tv_sure");
        phone.command("tap linear_use_car_type");
        phone.command("tap 一般公务");
        phone.command("type edit_explain 到省政府送材料");
        phone.command("tap text_confirmed");
        // text_confirmed closes the use-type screen before the apply button sends the order;
        // MyOrderActivity reaching the top marks the order as placed.
        phone.command("tap text_apply_for_use_car");
        awaitTop(MyOrderActivity.class);
        // getOrder is asked to join the gps and plus records so that to_addr and passenger_num are
        // present; the first element of data is taken as the newest order.
        return JsonParser.parseString(backend("getOrder", "{\"joins\":[\"gps\",\"plus\"]}", MyInfoHelper.getInstance().getPToken())).getAsJsonObject()
                .getAsJsonArray("data").get(0).getAsJsonObject();
    }
}
