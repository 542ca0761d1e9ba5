/*
 * Covers the address picker: a keyword result handed back to the booking screen that opened it,
 * and deleting history rows by long press. History is saved under the user's phone number plus
 * KEY_END_CACHE, so the second test seeds that key directly and reads it back after the screens
 * have changed it. deleteFirstHistoryEntry performs the press and the confirmation that each
 * deletion needs.
 */
package com.ralnodor.passenger.program.main;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnodor.passenger.AppTest;
import com.ralnodor.passenger.bean.AddressInfo;
import com.ralnodor.passenger.common.helper.MyInfoHelper;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SelectAddressActivityTest extends AppTest {
    /** The home screen offers the server's newer version; the person closes the notice. */
    @Test
    public void keywordFindsPlaceAndHandsItToTheBookingScreen() throws Exception {
        // The picker is opened from OfficialUseCarActivity. After half a second for results, the
        // first row is clicked through the ListView's own item-click path with a null view.
        home("zhangsan");
        open(OfficialUseCarActivity.class, new Intent());
        phone.command("tap tv_start_address");
        assertTrue(phone.top() instanceof SelectAddressActivity);
        phone.command("type edit_keyword 滕王阁");
        phone.settle(500);
        ListView list = (ListView) phone.find("lv_address");
        list.performItemClick(null, 0, 0);
        awaitTop(OfficialUseCarActivity.class);
        assertEquals("滕王阁", ((TextView) phone.find("tv_start_address")).getText().toString());
    }

    @Test
    public void longPressDeletesAHistoryEntryAndKeepsTheOthersOfEveryCity() throws Exception {
        home("zhangsan");
        List<AddressInfo> history = new ArrayList<>();
        for (String name : new String[]{"八一广场", "滕王阁", "南昌站", "九江站"}) {
            AddressInfo a = new AddressInfo();
            a.setCity(name.startsWith("九江") ? "九江市" : "南昌市");
            a.setAddress(name);
            history.add(a);
        }
        String key = MyInfoHelper.getInstance().getTel() + SelectAddressActivity.KEY_END_CACHE;
        MyInfoHelper.saveAddressInfoEntity(history, key);
        phone.command("tap tv_end_address");
        awaitTop(SelectAddressActivity.class);
        deleteFirstHistoryEntry();
        // With 八一广场 deleted, 滕王阁 is the first row.
        phone.command("tap 滕王阁");                                   // the row below the deleted one
        awaitTop(MainActivity.class);
        assertEquals("滕王阁", ((TextView) phone.find("tv_end_address")).getText().toString());
        phone.command("tap tv_end_address");
        awaitTop(SelectAddressActivity.class);
        deleteFirstHistoryEntry();                                     // 滕王阁
        // Trace: [八一广场, 滕王阁, 南昌站, 九江站] loses 八一广场 and then 滕王阁. Picking 南昌站 again must not add a
        // second copy, so the list ends as [南昌站, 九江站].
        phone.command("type edit_keyword 南昌站");
        phone.command("tap tv_address");
        awaitTop(MainActivity.class);
        List<String> kept = new ArrayList<>();
        for (AddressInfo a : MyInfoHelper.getAddressInfoEntity(key)) kept.add(a.getAddress());
        assertEquals(Arrays.asList("南昌站", "九江站"), kept);         // 九江's entry stays, the deleted ones stay gone
    }

    /** Holds the first history row down (a long press), then confirms 确认删除此条记录？ */
    private void deleteFirstHistoryEntry() {
        View first = ((RecyclerView) phone.find("rv_history_address")).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // Down and up share the down time t, so they form one gesture. The 1000 ms settle between
        // them outlasts the long-press timeout, and the up event's time, t+1000, matches that
        // wait.
        first.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        phone.settle(1000);
        first.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 5, 5, 0));
        phone.settle(100);
        assertTrue(phone.top() instanceof SelectAddressActivity);      // the release picks nothing
        // tv_sure confirms the deletion dialog, and the pause lets the list refresh before another
        // row is read.
        phone.tap("tv_sure");
        phone.settle(800);
    }
}
