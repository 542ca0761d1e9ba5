/*
 * Bottom-anchored picker with day, hour and minute wheels for a booking time. The earliest time is
 * now plus 3 hours when the area code in MyInfoHelper's user info equals the areaCode passed in,
 * otherwise plus 6. Before 09:00 the count starts at today's 09:00, and after 18:00 it starts at
 * tomorrow's 09:00. The hour and minute fields hold each wheel's minimum, and a wheel's value is
 * that minimum plus its row index; the scroll listeners reset these minima when the day or hour
 * changes. On confirm the chosen time goes to the ISelectTimeInterface as display text and as a
 * date id.
 */
package com.ralnodor.passenger.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.Time;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralnodor.passenger.R;
import com.ralnodor.passenger.common.helper.MyInfoHelper;
import com.ralnodor.passenger.common.view.interfaces.ISelectTimeInterface;
import com.ralnodor.passenger.common.view.wheelview.OnWheelScrollListener;
import com.ralnodor.passenger.common.view.wheelview.WheelView;
import com.ralnodor.passenger.common.view.wheelview.adapter.NumericWheelAdapter;
import com.ralnodor.passenger.common.view.wheelview.adapter.TextWheelAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MySelectTimeDialog extends Dialog implements View.OnClickListener {

	private LayoutInflater inflater;
	private View contentView;
	private WheelView dayWheel, hourWheel, minuteWheel;
	private NumericWheelAdapter hourAdapter, minuteAdapter;
	private Context context;
	private TextView sureView, backView;
	/**
	 * hour and minute are the lowest values of the hour and minute wheels; the selected values are
	 * these plus the wheel's current row.
	 */
	private int dayOfMonth, hour, minute;
	private ISelectTimeInterface timeListener;
	/**
	 * Compared as a string with the user's stored area code to choose a 3 or 6 hour lead time.
	 */
	private int areaCode;

	public MySelectTimeDialog(Context context, int areaCode) {
		super(context, R.style.ActionSheetDialogStyle);
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.areaCode = areaCode;
		this.getWindow().setGravity(Gravity.BOTTOM);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = inflater.inflate(R.layout.dialog_my_select_time, null);
		setContentView(contentView);

		initViews();
		initData();
	}

	private void initViews() {
		dayWheel = (WheelView) findViewById(R.id.wl_day);
		dayWheel.setShadowColor(0xEFF3F3F3, 0xAAAAAA, 0xAAAAAA);

		hourWheel = (WheelView) findViewById(R.id.wl_hour);
		hourWheel.setShadowColor(0xEFF3F3F3, 0xAAAAAA, 0xAAAAAA);

		minuteWheel = (WheelView) findViewById(R.id.wl_min);
		minuteWheel.setShadowColor(0xEFF3F3F3, 0xAAAAAA, 0xAAAAAA);

		sureView = (TextView) findViewById(R.id.tv_sure);
		backView = (TextView) findViewById(R.id.tv_back);
		sureView.setOnClickListener(this);
		backView.setOnClickListener(this);
		dayWheel.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				int pos = dayWheel.getCurrentItem();
				Calendar c = Calendar.getInstance();
				// Day row 0 repeats initData's earliest-time rule; any later day opens at 00:00.
				if (pos == 0) {
					if (isCurrentInTimeScope(9, 0, 18, 0)){
						if (MyInfoHelper.getInstance().getUserInfo().getArea_code().equals(areaCode+"")){
							c.add(Calendar.HOUR_OF_DAY, 3);
						}else{
							c.add(Calendar.HOUR_OF_DAY, 6);
						}
					}else if (isCurrentInTimeScope(0,0,9,0)){
						c.set(Calendar.HOUR_OF_DAY, 9);
						c.set(Calendar.MINUTE, 0);
						if (MyInfoHelper.getInstance().getUserInfo().getArea_code().equals(areaCode+"")){
							c.add(Calendar.HOUR_OF_DAY, 3);
						}else{
							c.add(Calendar.HOUR_OF_DAY, 6);
						}
					}else{
						c.add(Calendar.DATE, 1);
						c.set(Calendar.HOUR_OF_DAY, 9);
						c.set(Calendar.MINUTE, 0);
						if (MyInfoHelper.getInstance().getUserInfo().getArea_code().equals(areaCode+"")){
							c.add(Calendar.HOUR_OF_DAY, 3);
						}else{
							c.add(Calendar.HOUR_OF_DAY, 6);
						}
					}

					// Adding whole hours keeps the current minute, e.g. 10:20 in the same area
					// gives hour 13, minute 20.
					hour = c.get(Calendar.HOUR_OF_DAY);
					minute = c.get(Calendar.MINUTE);

				} else {
					hour = 0;
					minute = 0;
				}
				hourWheel.invalidateWheel(true);
				minuteWheel.invalidateWheel(true);
				hourAdapter.setMinValue(hour);
				minuteAdapter.setMinValue(minute);
				// Row 0 is selected again so the wheels show the new minimum and no stale offset
				// is added to it.
				hourWheel.setCurrentItem(0);
				minuteWheel.setCurrentItem(0);
			}
		});
		hourWheel.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				int pos = hourWheel.getCurrentItem();
				// Only the first hour row of today between 09:00 and 18:00 is limited by the
				// current minute. Later hours, later days and the 09:00-based slots start at
				// minute 0.
				if (pos == 0 && dayWheel.getCurrentItem() == 0 && isCurrentInTimeScope(9, 0, 18, 0)) {
					Calendar c = Calendar.getInstance();
					minute = c.get(Calendar.MINUTE);
				} else {
					minute = 0;
				}
				// Only the minute wheel is rebuilt and set back to row 0; the hour minimum stays
				// as the day wheel set it.
				minuteWheel.invalidateWheel(true);
				minuteAdapter.setMinValue(minute);
				minuteWheel.setCurrentItem(0);
			}
		});
	}

	private void initData() {
		Calendar c = Calendar.getInstance();
		Log.e("MySelectTimeDialog", "initData: ===============code===========" + areaCode + "/n" + MyInfoHelper.getInstance().getUserInfo().getArea_code());
		// There are three cases: 09:00 to 18:00 counts from now, 00:00 to 09:00 counts from 09:00
		// today, and any other time counts from 09:00 tomorrow; exactly 09:00 takes the first case
		// because it is checked first. For the same area, 10:20 gives 13:20, 07:15 gives 12:00 and
		// 20:00 gives 12:00 next day; with 6 hours these become 16:20, 15:00 and 15:00.
		if (isCurrentInTimeScope(9,0,18,0)){
			if (MyInfoHelper.getInstance().getUserInfo().getArea_code().equals(areaCode+"")){
				c.add(Calendar.HOUR_OF_DAY, 3);
			}else{
				c.add(Calendar.HOUR_OF_DAY, 6);
			}
		}else if (isCurrentInTimeScope(0,0,9,0)){
			c.set(Calendar.HOUR_OF_DAY, 9);
			c.set(Calendar.MINUTE, 0);
			if (MyInfoHelper.getInstance().getUserInfo().getArea_code().equals(areaCode+"")){
				c.add(Calendar.HOUR_OF_DAY, 3);
			}else{
				c.add(Calendar.HOUR_OF_DAY, 6);
			}
		}else{
			c.add(Calendar.DATE, 1);
			c.set(Calendar.HOUR_OF_DAY, 9);
			c.set(Calendar.MINUTE, 0);
			if (MyInfoHelper.getInstance().getUserInfo().getArea_code().equals(areaCode+"")){
				c.add(Calendar.HOUR_OF_DAY, 3);
			}else{
				c.add(Calendar.HOUR_OF_DAY, 6);
			}
		}
		dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
		hour = c.get(Calendar.HOUR_OF_DAY);
		minute = c.get(Calendar.MINUTE);

		// Seven day labels; after 18:00 getCurrentDateStr shifts them by one day so that row 0 is
		// tomorrow, matching the start computed above.
		List<String> dayList = new ArrayList<>();
		dayList.add("" + getCurrentDateStr(0));
		dayList.add("" + getCurrentDateStr(1));
		dayList.add("" + getCurrentDateStr(2));
		dayList.add("" + getCurrentDateStr(3));
		dayList.add("" + getCurrentDateStr(4));
		dayList.add("" + getCurrentDateStr(5));
		dayList.add("" + getCurrentDateStr(6));
		TextWheelAdapter dayAdapter = new TextWheelAdapter(context, dayList, "%02d");
		dayAdapter.setTextColor(Color.parseColor("#333333"));
		dayAdapter.setLabel("");
		dayWheel.setViewAdapter(dayAdapter);
		dayWheel.setCyclic(false);

		// Hour rows run from the computed minimum to 23 and minute rows from its minimum to 59, so
		// today's first rows show the earliest bookable time.
		hourAdapter = new NumericWheelAdapter(context, hour, 23, "%02d");
		hourAdapter.setTextColor(Color.parseColor("#333333"));
		hourAdapter.setLabel("点");
		hourWheel.setViewAdapter(hourAdapter);
		hourWheel.setCyclic(false);

		minuteAdapter = new NumericWheelAdapter(context, minute, 59, "%02d");
		minuteAdapter.setTextColor(Color.parseColor("#333333"));
		minuteAdapter.setLabel("分");
		minuteWheel.setViewAdapter(minuteAdapter);
		minuteWheel.setCyclic(false);
		minuteWheel.setCurrentItem(0);
		hourWheel.setCurrentItem(0);
		dayWheel.setCurrentItem(0);
	}

	public void setInterface(ISelectTimeInterface listener) {
		this.timeListener = listener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sure:
			// The listener receives both strings only if it is set; the dialog closes either way.
			if (timeListener != null) {

				String strText = buildTimeText();
				String dateId = getDateId();
				timeListener.callBackTime(strText, dateId);
			}
			dismiss();
			break;
		case R.id.tv_back:
			dismiss();
			break;
		default:
			break;
		}
	}

	private String buildTimeText() {
		// Numbers are not zero-padded: hour minimum 13 at row 2 and minute minimum 20 at row 5
		// give "15点25分" after the date label.
		return "预约:" + getCurrentDateStr(dayWheel.getCurrentItem()) + " " + (hour + hourWheel.getCurrentItem()) + "点" + (minute + minuteWheel.getCurrentItem())
				+ "分";
	}

	/**
	 * The date part, with its own year, comes from getCurrentDateId. The hour and minute use the
	 * fields, not the local variables of the same name.
	 */
	public String getDateId() {
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) + 1;
		int today = c.get(Calendar.DAY_OF_MONTH);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		String dateId = "" + today;
		// Neither hour nor minute is padded, so a minute of 5 ends the id in ":5".
		dateId = getCurrentDateId(dayWheel.getCurrentItem()) + " " + (this.hour + hourWheel.getCurrentItem()) + ":"
				+ (this.minute + minuteWheel.getCurrentItem());
		return dateId;
	}

	/**
	 * Returns "year-month-day" for the day wheel entry at pos. It uses the same after-18:00 extra day
	 * as getCurrentDateStr, so the two always name the same date.
	 */
	public static String getCurrentDateId(int pos) {
		Calendar c = Calendar.getInstance();
		if (isCurrentInTimeScope(9,0,18,0)){
			c.add(Calendar.DAY_OF_MONTH, pos);
		}else if (isCurrentInTimeScope(0,0,9,0)){
			c.add(Calendar.DAY_OF_MONTH, pos);
		}else{
			c.add(Calendar.DAY_OF_MONTH, pos+1);
		}
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int today = c.get(Calendar.DAY_OF_MONTH);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		int second = c.get(Calendar.SECOND);
		// Calendar.MONTH counts from 0, hence the +1; add() rolls over month and year ends, e.g.
		// pos 3 from the 30th of a 31-day month gives the 2nd of the next month.
		return year + "-" + (month + 1) + "-" + today;
	}

	/**
	 * Returns the month月day日 label for wheel row pos; outside 00:00 to 18:00 it adds one more day,
	 * so row 0 names tomorrow.
	 */
	public static String getCurrentDateStr(int pos) {
		Calendar c = Calendar.getInstance();
		if (isCurrentInTimeScope(9,0,18,0)) {
			c.add(Calendar.DAY_OF_MONTH, pos);
		}else if (isCurrentInTimeScope(0,0,9,0)){
			c.add(Calendar.DAY_OF_MONTH, pos);
		}else{
			c.add(Calendar.DAY_OF_MONTH, pos+1);
		}
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int today = c.get(Calendar.DAY_OF_MONTH);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		int second = c.get(Calendar.SECOND);
		return month + 1 + "月" + today + "日";
	}

	/**
	 * 检测当前时间是否在指定的时间范围
	 *
	 */
	public static boolean isCurrentInTimeScope(int beginHour, int beginMin, int endHour, int endMin) {
		// Builds today's begin and end times, both carrying the current seconds, and tests begin
		// <= now <= end with both ends included; the calls in this class pass only ranges that do
		// not wrap past midnight.
		boolean result = false;
		final long aDayInMillis = 1000 * 60 * 60 * 24;
		final long currentTimeMillis = System.currentTimeMillis();

		Time now = new Time();
		now.set(currentTimeMillis);

		Time startTime = new Time();
		startTime.set(currentTimeMillis);
		startTime.hour = beginHour;
		startTime.minute = beginMin;

		Time endTime = new Time();
		endTime.set(currentTimeMillis);
		endTime.hour = endHour;
		endTime.minute = endMin;

		if (!startTime.before(endTime)) {
			// 跨天的特殊情况（比如22:00-8:00）
			startTime.set(startTime.toMillis(true) - aDayInMillis);
			result = !now.before(startTime) && !now.after(endTime); // startTime <= now <= endTime
			Time startTimeInThisDay = new Time();
			startTimeInThisDay.set(startTime.toMillis(true) + aDayInMillis);
			if (!now.before(startTimeInThisDay)) {
				result = true;
			}
		} else {
			// 普通情况(比如 8:00 - 14:00)
			result = !now.before(startTime) && !now.after(endTime); // startTime <= now <= endTime
		}
		return result;
	}
}
