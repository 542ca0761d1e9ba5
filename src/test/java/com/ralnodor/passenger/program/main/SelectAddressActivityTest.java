package com.ralnodor.passenger.program.main;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnodor.passenger.AppTest;

import org.junit.Test;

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
}
