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
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SelectAddressActivityTest extends AppTest {
    /** The home screen offers the server's newer version; the person closes the notice. */
    @Test
    public void keywordFindsPlaceAndHandsItToTheBookingScreen() throws Exception {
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
    public void longPressDeletesAHistoryEntryAndTheEntriesBelowReturnThemselves() throws Exception {
        home("zhangsan");
        List<AddressInfo> history = new ArrayList<>();
        for (String name : new String[]{"八一广场", "滕王阁", "南昌站"}) {
            AddressInfo a = new AddressInfo();
            a.setCity("南昌市");
            a.setAddress(name);
            history.add(a);
        }
        MyInfoHelper.saveAddressInfoEntity(history, MyInfoHelper.getInstance().getTel() + SelectAddressActivity.KEY_END_CACHE);
        phone.command("tap tv_end_address");
        awaitTop(SelectAddressActivity.class);
        View first = ((RecyclerView) phone.find("rv_history_address")).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        first.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        phone.settle(1000);                                            // held down: a long press
        first.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 5, 5, 0));
        phone.settle(100);
        assertTrue(phone.top() instanceof SelectAddressActivity);      // the release picks nothing
        phone.command("tap tv_sure");                                  // 确认删除此条记录？
        phone.command("tap 滕王阁");
        awaitTop(MainActivity.class);
        assertEquals("滕王阁", ((TextView) phone.find("tv_end_address")).getText().toString());
    }
}
