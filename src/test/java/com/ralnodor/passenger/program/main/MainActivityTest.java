/*
 * Exercises the current home screen as zhangsan, or as zhaoliu for the area case: the start
 * address taken from the position, the drawer, the trip banner, immediate and charter orders, the
 * passenger picker, address history and the use-type screen. Each order test ends by reading the
 * newest stored order through lastOrder, so every asserted field follows from the taps before it.
 * pickAddress waits for MainActivity, so it works only from the home screen.
 */
package com.ralnodor.passenger.program.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.luck.picture.lib.entity.LocalMedia;
import com.google.gson.JsonObject;
import com.ralnodor.passenger.AppTest;
import com.ralnodor.passenger.R;
import com.ralnodor.passenger.bean.UseCarType;
import com.ralnodor.passenger.common.helper.MyInfoHelper;
import com.ralnodor.passenger.program.order.MyOrderActivity;
import com.ralnodor.passenger.program.user.SettingActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {
    /** The user on the home screen, the update offer put off (zhangsan: passenger, company area 360100). */
    private MainActivity home() throws Exception {
        return home("zhangsan");
    }

    /**
     * Casts whatever phone.find returns to TextView, so id must name a text view.
     */
    private String text(String id) {
        return ((TextView) phone.find(id)).getText().toString();
    }

    /**
     * Opens the address picker from field, searches keyword and taps the tv_address result; the
     * final wait ties this helper to pickers opened from the home screen.
     */
    private void pickAddress(String field, String keyword) throws Exception {
        phone.command("tap " + field);
        awaitTop(SelectAddressActivity.class);
        phone.command("type edit_keyword " + keyword);
        phone.command("tap tv_address");
        awaitTop(MainActivity.class);
    }

    /**
     * Takes the last element of backendOrders, so the new order must be appended at the end and at
     * least one order must exist; an empty array would make get(-1) fail.
     */
    private JsonObject lastOrder() throws Exception {
        JsonArray orders = backendOrders();
        return orders.get(orders.size() - 1).getAsJsonObject();
    }

    /**
     * Checks that the start text comes from the position, that only the passenger's car block and
     * area 360100 show, and that the drawer header shows name and company. Settings and messages
     * each return home on back, and the banner counts two active orders.
     */
    @Test
    public void homeFillsStartFromPositionAndOpensBannerTripsMessagesAndSettings() throws Exception {
        MainActivity home = home();
        // the device position (Honggutan) names the start address; the passenger sees only the car block
        assertEquals("红谷滩区红谷中大道靠近红谷滩区人民政府", text("tv_start_address"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.linear_use_car).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.linear_check_order).getVisibility());
        assertEquals("360100", MyInfoHelper.getInstance().getUserInfo().getArea_code());
        // the drawer header shows the user
        phone.command("tap image_slide_btn");
        phone.screen();                               // the drawer slides in as the screen is drawn
        assertEquals("张三", text("tv_name"));
        assertEquals("南昌市交通运输局", text("tv_company"));
        phone.command("tap 设置");
        awaitTop(SettingActivity.class);
        phone.command("back");
        awaitTop(MainActivity.class);
        phone.command("tap image_message");
        awaitTop(MessageActivity.class);
        phone.command("back");
        awaitTop(MainActivity.class);
        // two rides in progress (states 9 and 6): the banner opens the trips list on the dispatched tab
        assertEquals("您有2个订单正在进行中...", text("tv_ride_order"));
        phone.command("tap linear_ride_order");
        awaitTop(MyOrderActivity.class);
        assertEquals(2, ((ViewPager) phone.top().findViewById(R.id.view_pager)).getCurrentItem());
    }

    /**
     * After the destination, a position update must put the location marker back on the map. Then
     * come a waypoint, time, three riders, the return toggle, use type 综合执法 with the 中型客车 tag, the
     * remote flag, an explanation and two pictures, one from the gallery and one from the camera.
     */
    @Test
    public void immediateOrderWithWaypointTypeTagPhotoAndRemoteReachesBackendAndTrips() throws Exception {
        MainActivity home = home();
        pickAddress("tv_end_address", "滕王阁");
        phone.command("location 28.6835 115.8590");   // the route cleared the map: the next fix shows the position again
        phone.settle(10000);                          // the app asks for a fix every 10 s
        // Reads the map object's overlays list by reflection; it must hold the marker kept in the
        // screen's locationMarker field again.
        assertTrue(((List<?>) field(field(home, "aMap"), "overlays")).contains(field(home, "locationMarker")));
        phone.command("tap image_add");
        pickAddress("tv_end_address", "八一广场");   // the new waypoint row sits before the destination
        phone.command("tap linear_order_time");
        phone.command("tap tv_sure");
        phone.command("tap linear_num");
        phone.command("type edit_num 3");
        phone.command("tap tv_sure");
        phone.command("tap linear_is_return");
        phone.command("tap linear_use_car_type");
        awaitTop(UseCarTypeActivity.class);
        phone.settle(1000);
        phone.command("tap 综合执法");
        phone.command("tap 中型客车");                 // car-type tag picker of getSetting
        phone.command("tap tv_is_remote");            // the start is another district of the city
        phone.command("type edit_explain 到省政府开会");
        // A 40×30 ARGB bitmap, compressed to PNG in the app cache, gives the gallery a real file
        // to hand over.
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ticket.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        phone.command("photo " + png);                // the picture in the phone's gallery
        phone.command("tap iv_picture_select");
        phone.command("tap tv_gallery");              // the picker asks the system, the gallery hands it over
        phone.command("tap iv_picture_select");
        phone.command("tap tv_camera");               // issue 19: the camera app hands over a small picture
        phone.command("tap text_confirmed");
        awaitTop(MainActivity.class);
        assertEquals("综合执法", text("text_use_car_type"));
        phone.command("tap text_apply_for_use_car");
        awaitTop(MyOrderActivity.class);

        // No rider was picked, so passenger_id is the user's own. 综合执法 yields use_type 8, 中型客车
        // yields car_kind_id 4, the typed 3 becomes passenger_num, and the two pictures give image
        // two entries.
        JsonObject o = lastOrder();
        assertEquals("滕王阁", o.getAsJsonObject("gps").get("to_addr").getAsString());
        assertEquals(1, o.get("passenger_id").getAsInt());
        assertEquals(2, o.get("approval_id").getAsInt());             // the company's one approver
        assertEquals("8", o.get("use_type").getAsString());
        assertEquals("2", o.get("source").getAsString());
        assertEquals("4", o.getAsJsonObject("plus").get("car_kind_id").getAsString());
        assertEquals(3, o.getAsJsonObject("plus").get("passenger_num").getAsInt());
        assertEquals("0", o.get("is_return").getAsString());
        assertEquals(1, o.get("is_remote").getAsInt());
        assertEquals("360100", o.get("area_code").getAsString());     // district 360113 → its city
        assertEquals(2, o.getAsJsonArray("image").size());
        // the route to the waypoint (about 5 km, 10 min) is priced beyond the start fee of 10
        assertTrue(o.getAsJsonObject("fee").get("pre_fee").getAsDouble() > 14);
        phone.settle(1000);
        // After a second's settle, the new order's number must appear as text in the trips list.
        phone.find(o.get("order_sn").getAsString());                  // listed in the trips
    }

    /**
     * Books the 8小时包车套餐 for 钱十一 with 李四 as approver. The package becomes booking_type "2" and
     * booking_time "8", the picked rider becomes passenger_id 9, and the fee comes back as the
     * string 480.00.
     */
    @Test
    public void charterOrderForAnotherPassengerWithChosenApprover() throws Exception {
        home();
        phone.command("tap linear_contract");
        phone.command("tap linear_book_type");
        phone.command("tap 8小时包车套餐");
        phone.command("tap linear_order_time");
        phone.command("tap tv_sure");
        // tv_sure is tapped without typing, so the rider count keeps its default.
        phone.command("tap linear_num");
        phone.command("tap tv_sure");
        phone.command("tap tv_passenger");
        awaitTop(SelectPassengerActivity.class);
        phone.command("type edit_keyword 钱");
        phone.command("tap tv_search");
        phone.command("tap 钱十一");
        awaitTop(MainActivity.class);
        assertEquals("钱十一", text("tv_passenger"));
        phone.command("tap text_check");
        awaitTop(SelectCheckPeopleActivity.class);
        phone.command("tap 李四");
        phone.command("tap text_confirmed");
        awaitTop(MainActivity.class);
        assertEquals("李四", text("text_check"));
        phone.command("tap linear_use_car_type");
        awaitTop(UseCarTypeActivity.class);
        phone.settle(1000);
        phone.command("type edit_explain 接待");
        phone.command("tap text_confirmed");
        awaitTop(MainActivity.class);
        phone.command("tap text_apply_for_use_car");
        awaitTop(MyOrderActivity.class);

        JsonObject o = lastOrder();
        assertEquals("2", o.get("booking_type").getAsString());
        assertEquals("8", o.get("booking_time").getAsString());
        assertEquals(9, o.get("passenger_id").getAsInt());
        assertEquals(1, o.get("place_id").getAsInt());
        assertEquals(2, o.get("approval_id").getAsInt());
        assertEquals("1", o.get("use_type").getAsString());             // first unit-reserved type
        assertEquals("480.00", o.getAsJsonObject("fee").get("pre_fee").getAsString());
    }

    @Test
    public void passengerPickerAsksAgainForAPageThatFailedAndResetsAfterAnEmptySearch() throws Exception {
        // The backend's passenger table is grown before home(), so the picker's pages see 25
        // company passengers.
        JsonArray people = backendTable("passengers");
        for (int i = 0; i < 20; i++) {                                 // 25 in the company: a second page of 5
            // Each copy starts from the eighth stored passenger, keeping its other fields, and
            // gets an id from 100 to 119 and a name from 乘客0 to 乘客19, so no two collide.
            JsonObject p = people.get(7).getAsJsonObject().deepCopy();
            p.addProperty("passenger_id", 100 + i);
            p.addProperty("name", "乘客" + i);
            people.add(p);
        }
        home();
        open(SelectPassengerActivity.class, new Intent());
        phone.settle(1000);
        network(false);                                                 // the network is gone a moment
        // With the network off this page load fails. The tap after it comes back must ask for the
        // same page again: 26 rows means 本人 plus all 25, with no page skipped or doubled.
        phone.command("tap 加载更多");
        network(true);
        phone.command("tap 加载更多");
        phone.settle(1000);
        assertEquals(26, rows());                              // 本人 and all 25
        phone.command("type edit_keyword 钱");
        phone.command("tap tv_search");
        assertEquals(2, rows());
        // Searching with an empty box must run no search; tv_reset then brings back 本人 plus the
        // first page of 20, hence 21.
        phone.command("type edit_keyword");
        phone.command("tap tv_search");                                // an empty box: no search
        phone.command("tap tv_reset");
        assertEquals(21, rows());                             // the first page, unfiltered
    }

    /**
     * A picked destination comes back as history on the next open. Choosing 九江市 in the city picker
     * limits the keyword search, so 站 finds 九江站, and picking the start 浔阳楼 then toasts the city
     * switch.
     */
    @Test
    public void pickedAddressKeptInUserHistoryAndCityPickerLimitsTheSearch() throws Exception {
        home();
        pickAddress("tv_end_address", "滕王阁");
        phone.command("tap tv_end_address");
        awaitTop(SelectAddressActivity.class);
        assertEquals("滕王阁", text("text_address"));                  // this user's destination history
        phone.command("tap relative_city");
        awaitTop(SelectCityActivity.class);
        phone.command("type edit_search_city 九江");
        phone.command("tap 九江市");
        awaitTop(SelectAddressActivity.class);
        assertEquals("九江市", text("tv_city"));
        phone.command("type edit_keyword 站");                          // 南昌站 is not in this city
        assertEquals("九江站", text("tv_address"));
        phone.command("tap tv_address");
        awaitTop(MainActivity.class);
        assertEquals("九江站", text("tv_end_address"));
        pickAddress("tv_start_address", "浔阳楼");                     // the start screen keeps the picked city
        assertEquals("城市已自动切换为九江市", ShadowToast.getTextOfLatestToast());
        assertEquals("浔阳楼", text("tv_start_address"));
    }

    /**
     * zhaoliu's area limits the use-type screen to general use: block 1 is hidden and block 4
     * shown. Confirming hands the chosen type back through the result intent.
     */
    @Test
    public void areaLimitedToGeneralUseOffersAndReturnsOnlyGeneralOfficialUse() throws Exception {
        home("zhaoliu");                                               // company area 360102 (isAreaCode)
        // The screen gets an empty picture list under KEY_IMAGE and 1.5 s to load its types.
        Activity screen = open(UseCarTypeActivity.class, new Intent().putParcelableArrayListExtra(UseCarTypeActivity.KEY_IMAGE, new ArrayList<LocalMedia>()));
        phone.settle(1500);
        assertEquals(View.GONE, screen.findViewById(R.id.linear_use_car1).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linear_use_car4).getVisibility());
        phone.command("tap 机要通信");                                  // the explanation tags are offered
        phone.command("tap text_confirmed");
        // shadowOf reads the intent the screen passed to setResult. The tapped tag becomes the
        // explanation, and id "10" comes with KEY_TYPE_COMMON_DUTY.
        UseCarType type = (UseCarType) shadowOf(screen).getResultIntent().getSerializableExtra("use_car_type");
        assertEquals("10", type.getUseCarTypeId());
        assertEquals(UseCarTypeActivity.KEY_TYPE_COMMON_DUTY, type.getUseType());
        assertEquals("机要通信", type.getUseExplain());
    }
}
