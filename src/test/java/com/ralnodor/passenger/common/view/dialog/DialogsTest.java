/*
 * Drives dialogs through real taps and touch events on the simulated phone. The wheel tests pin
 * the default time zone so that the local hour is seven, and an @After method restores the zone
 * the test started with. The picker tests check that confirming with nothing selectable neither
 * calls the listener nor closes the dialog.
 */
package com.ralnodor.passenger.common.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralnodor.passenger.AppTest;
import com.ralnodor.passenger.R;
import com.ralnodor.passenger.bean.CarDriverInfo;
import com.ralnodor.passenger.bean.DriverInfo;
import com.ralnodor.passenger.bean.DriverInfoWheel;
import com.ralnodor.passenger.bean.SelectCarDriverInfo;
import com.ralnodor.passenger.common.view.interfaces.ISelectDriverListener;
import com.ralnodor.passenger.program.main.CharteredActivity;
import com.ralnodor.passenger.program.user.LoginActivity;


import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The app's dialogs and banner pager: through the screens that show them, else shown on a screen the app opens. */
public class DialogsTest extends AppTest {
    /**
     * Captured when the test instance is created, which is before the test body changes the
     * default zone.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void bookingTimeWheelsTurnedBackStartAtTheFirstAllowedMinute() throws Exception {
        home("zhangsan");
        // The phone's zone puts it at seven in the morning: bookings start at 09:00 plus six hours.
        int offset = ((7 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY)) % 24 + 24) % 24;
        // Folds the offset into -9..14, the range of Etc zones. 21 becomes -3.
        offset = offset > 14 ? offset - 24 : offset;
        // Etc zone names carry the inverse sign, so an offset of -3 becomes Etc/GMT+3. 10:00 UTC
        // is then 07:00 local.
        TimeZone.setDefault(TimeZone.getTimeZone(offset == 0 ? "Etc/GMT" : "Etc/GMT" + (offset > 0 ? "-" : "+") + Math.abs(offset)));
        open(CharteredActivity.class, new Intent().putExtra("key_type", "duty"));
        phone.command("tap text_time");
        // Turning forward a day and back again returns to today, where the hour must restart at
        // the first allowed hour.
        turn("wl_day", 1);
        turn("wl_day", -1);
        phone.command("tap tv_sure");
        assertEquals("预约:" + MySelectTimeDialog.getCurrentDateStr(0) + " 15点0分", text("text_time"));
        phone.command("tap text_time");
        // On a later day, turning the hour down and back up must land on hour 0 with minute 0.
        turn("wl_day", 1);
        turn("wl_hour", 1);
        turn("wl_hour", -1);
        phone.command("tap tv_sure");
        assertEquals("预约:" + MySelectTimeDialog.getCurrentDateStr(1) + " 0点0分", text("text_time"));
    }

    @Test
    public void homeTimePickerTurnedBackToTheFirstHourOfALaterDayStartsAtMinuteZero() throws Exception {
        home("zhangsan");
        phone.command("tap tv_end_address");
        phone.command("type edit_keyword 滕王");
        phone.command("tap 滕王阁");
        phone.command("tap linear_order_time");
        turn("wl_day", 1);
        turn("wl_hour", 1);
        turn("wl_hour", -1);
        phone.command("tap tv_sure");
        assertEquals("明天 00:00（预约）", text("tv_order_time"));
    }

    @Test
    public void bannerPagerWithoutBannersTakesAFastFling() throws Exception {
        home("zhangsan");
        // Empties the served banners table in place, so the fragment loads a pager with no pages.
        backendTable("banners").asList().clear();
        phone.command("start com.ralnodor.passenger.program.main.fragment.OfficialFragment");
        phone.settle(1000);
        MyADPager pager = (MyADPager) phone.find("view_adpager");
        // A 30 ms swipe counts as a fast fling; with no pages the pager must not scroll.
        swipe(pager, 30);
        assertEquals(0, pager.getScrollX());
    }

    @Test
    public void dialogsMadeWithAThemeOrTitledBeforeShowingOpen() throws Exception {
        Activity screen = open(LoginActivity.class, new Intent());
        // Each themed dialog must show its confirm button; back closes it before the next one is
        // shown.
        for (Dialog themed : new Dialog[]{new EditNumDialog(screen, R.style.custom_dialog), new IosDialog(screen, R.style.custom_dialog),
                new MySelectTimeDialog2(screen, R.style.ActionSheetDialogStyle), new MyTextWheelViewDialog(screen, R.style.ActionSheetDialogStyle),
                new SelectDriverDialog(screen, R.style.ActionSheetDialogStyle), new SelectDriverDialog2(screen, R.style.ActionSheetDialogStyle)}) {
            themed.show();
            phone.find("tv_sure");
            phone.command("back");
        }
        // Built without a theme, the dialog gets its title from a setTitle call made before show.
        EditNumDialog titled = new EditNumDialog(screen);
        titled.setTitle("乘车人数");
        titled.show();
        assertEquals("乘车人数", text("tv_title"));
    }

    @Test
    public void pickersWithNothingToPickStayOpenOnConfirm() throws Exception {
        Activity screen = open(LoginActivity.class, new Intent());
        Gson gson = new Gson();
        List<String> picked = new ArrayList<>();
        ISelectDriverListener pick = new ISelectDriverListener() {
            public void onSelect(String id, String name) { picked.add(id); }
            public void onSelect(String id, String name, String phone) { picked.add(id); }
        };
        // Two drivers, and the second has an empty car list.
        MyDriverWheelViewDialog drivers = new MyDriverWheelViewDialog(screen, gson.fromJson(
                "[{\"name\":\"赵师傅\",\"cars\":[{\"number\":\"赣A12345\"}]},{\"name\":\"钱师傅\",\"cars\":[]}]",
                new TypeToken<List<DriverInfoWheel>>() { }.getType()));
        drivers.setInterface(pick);
        drivers.show();
        phone.settle(100);
        turn("wl_parent", 1);               // to the driver without cars
        // The driver reached by the turn has no car, so confirming must neither call the listener
        // nor close the dialog.
        showAndConfirm(drivers);
        SelectDriverDialog3 withCars = new SelectDriverDialog3(screen, gson.fromJson("[{\"driverId\":\"7\",\"name\":\"钱师傅\",\"bean\":[]}]",
                new TypeToken<List<SelectCarDriverInfo>>() { }.getType()));
        withCars.setInterface(pick);
        showAndConfirm(withCars);
        assertTrue(picked.isEmpty());

        // Both paged pickers start with empty lists, so there is no row to hand to onSelect.
        SelectDriverDialog pages = new SelectDriverDialog(screen, new ArrayList<DriverInfo>(), 10);
        pages.setInterface(new SelectDriverDialog.ISelectDriverListener() {
            public void onSelect(int position) { picked.add("" + position); }
            public void onPullUpToRefresh() { }
        });
        showAndConfirm(pages);
        // Refreshing with another empty list after the confirm must not produce a pick either.
        pages.refreshData(new ArrayList<DriverInfo>(), false);
        SelectDriverDialog2 cars = new SelectDriverDialog2(screen, new ArrayList<CarDriverInfo>(), 10);
        cars.setInterface(new SelectDriverDialog2.ISelectDriverListener() {
            public void onSelect(int position) { picked.add("" + position); }
            public void onPullUpToRefresh() { }
        });
        showAndConfirm(cars);
        cars.refreshData(new ArrayList<CarDriverInfo>(), false);
        assertTrue(picked.isEmpty());

        MyTextWheelViewDialog types = new MyTextWheelViewDialog(screen);
        // The listener records any value passed to it, so an empty list at the end proves confirm
        // called none of the listeners.
        types.setInterface(car -> picked.add("" + car));
        types.show();
        phone.command("tap tv_sure");
        assertTrue(picked.isEmpty());
    }

    /**
     * Shows the dialog only if needed, since some callers have already shown it; then it taps
     * confirm and requires the dialog to stay open.
     */
    private void showAndConfirm(Dialog dialog) throws Exception {
        if (!dialog.isShowing()) dialog.show();
        phone.settle(100);
        phone.command("tap tv_sure");
        assertTrue(dialog.isShowing());
    }

    private String text(String id) {
        return ((TextView) phone.find(id)).getText().toString();
    }

    /** Taps the wheel that many rows below (above, if negative) its middle row, which turns it there. */
    private void turn(String wheel, int rows) {
        View v = phone.find(wheel);
        // Treats the wheel as five equal rows. On a 500-pixel wheel, rows 1 gives 250 + 100 = 350
        // pixels, one row below the middle.
        float y = v.getHeight() / 2f + rows * v.getHeight() / 5f;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make a tap; the 800 ms settle then lets
        // the wheel finish turning.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, v.getWidth() / 2f, y, 0));
        phone.settle(800);
    }

    /** A finger from 90 % to 10 % of the view's width, in ten steps over that many milliseconds. */
    private void swipe(View v, long ms) {
        float y = v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() * 0.9f, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Moves x by 8 % of the width per step, reaching 10 % at step ten, which is the up
            // event. With ms = 30 the events are 3 ms apart.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + ms * i / 10, i < 10 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP,
                    v.getWidth() * (0.9f - 0.08f * i), y, 0));
        }
        phone.settle(1500);
    }
}
