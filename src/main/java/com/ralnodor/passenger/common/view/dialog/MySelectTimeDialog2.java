/*
 * Bottom-anchored picker with a 30-row day wheel, an hour wheel and a minute wheel for choosing a
 * time from now onward. For today the hour and minute wheels start at the current time, and for
 * later days they start at 00:00. The hour and minute fields hold these minima, and the selected
 * value is the minimum plus the row index; scroll listeners reset the minima when the day or hour
 * changes. Confirm passes a display text and a year-month-day HH:mm id to the
 * ISelectTimeInterface; the text is "即走" when today's first hour and minute rows are chosen.
 */
package com.ralnodor.passenger.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralnodor.passenger.R;
import com.ralnodor.passenger.common.view.interfaces.ISelectTimeInterface;
import com.ralnodor.passenger.common.view.wheelview.OnWheelScrollListener;
import com.ralnodor.passenger.common.view.wheelview.WheelView;
import com.ralnodor.passenger.common.view.wheelview.adapter.NumericWheelAdapter;
import com.ralnodor.passenger.common.view.wheelview.adapter.TextWheelAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MySelectTimeDialog2 extends Dialog implements View.OnClickListener {

	private LayoutInflater inflater;
	private View contentView;
	private WheelView dayWheel, hourWheel, minuteWheel;
	private NumericWheelAdapter hourAdapter, minuteAdapter;
	private Context context;
	private TextView sureView, backView;
	private int dayOfMonth, hour, minute;
	private ISelectTimeInterface timeListener;

	/**
	 * This constructor adds the bottom gravity.
	 */
	public MySelectTimeDialog2(Context context) {
		this(context, R.style.ActionSheetDialogStyle);
		this.getWindow().setGravity(Gravity.BOTTOM);
	}

	/**
	 * Sets up the context and inflater that onCreate relies on.
	 */
	public MySelectTimeDialog2(Context context, int theme) {
		super(context, theme);
		this.context = context;
		inflater = LayoutInflater.from(context);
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
				// Today opens at the current hour and minute and any later day at 00:00; both
				// wheels then go back to row 0 so the new minimum shows first.
				if (pos == 0) {
					Calendar c = Calendar.getInstance();
					hour = c.get(Calendar.HOUR_OF_DAY);
					minute = c.get(Calendar.MINUTE);
				} else {
					hour = 0;
					minute = 0;
				}
				hourAdapter.setMinValue(hour);
				minuteAdapter.setMinValue(minute);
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
				// Only the first hour row of today is limited by the current minute.
				if (pos == 0 && dayWheel.getCurrentItem() == 0) {
					Calendar c = Calendar.getInstance();
					minute = c.get(Calendar.MINUTE);
				} else {
					minute = 0;
				}
				minuteAdapter.setMinValue(minute);
				minuteWheel.setCurrentItem(0);
			}
		});
	}

	private void initData() {
		Calendar c = Calendar.getInstance();
		dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
		hour = c.get(Calendar.HOUR_OF_DAY);
		minute = c.get(Calendar.MINUTE);

		List<String> dayList = new ArrayList<>();
		// Rows 0 to 2 have fixed labels, and the loop adds dates for days 3 to 29, giving 30 rows
		// in all.
		dayList.add("今天");
		dayList.add("明天");
		dayList.add("后天");

		for (int i = 3; i < 30; i++) {
			dayList.add(getCurrentDateStr(i));
		}
		TextWheelAdapter dayAdapter = new TextWheelAdapter(context, dayList, "%02d");
		dayAdapter.setTextColor(Color.parseColor("#333333"));
		dayAdapter.setLabel("");
		dayWheel.setViewAdapter(dayAdapter);
		dayWheel.setCyclic(false);

		// Hour rows run from the current hour to 23 and minute rows from the current minute to 59.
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
		dayWheel.setCurrentItem(0);
	}

	public void setInterface(ISelectTimeInterface listener) {
		this.timeListener = listener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sure:
			// The listener receives both strings only when it is set; the dialog closes either
			// way.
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
		String strText = "";
		if (dayWheel.getCurrentItem() == 0) {
			// When both first rows of today are chosen the time is the current minute, which is
			// reported as "即走" with no clock time.
			if (hourWheel.getCurrentItem() == 0 && minuteWheel.getCurrentItem() == 0) {
				return "即走";
			} else {
				strText = "今天";
			}
		} else if(dayWheel.getCurrentItem() == 1){
			strText = "明天";
		} else if(dayWheel.getCurrentItem() == 2){
			strText = "后天";
		}else{
			strText = getCurrentDateStr(dayWheel.getCurrentItem());
		}
		// Hours and minutes are zero-padded, e.g. today with hour minimum 14 at row 0 and minute
		// minimum 35 at row 1 gives "今天 14:36（预约）".
		strText = strText + " " + addZero(hour + hourWheel.getCurrentItem()) + ":" + addZero(minute + minuteWheel.getCurrentItem())
				+ "（预约）";
		return strText;
	}

	public String getDateId() {
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) + 1;
		int today = c.get(Calendar.DAY_OF_MONTH);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		String dateId = "" + today;
		// Today's date is built here from the current calendar, and other rows go through
		// getCurrentDateId; the date parts are not padded but the time is, giving year-month-day
		// 09:05 style ids.
		if (dayWheel.getCurrentItem() == 0) {
			dateId = year + "-" + month + "-" + today;
		} else {
			dateId = getCurrentDateId(dayWheel.getCurrentItem());
		}
		dateId = dateId + " " + addZero(this.hour + hourWheel.getCurrentItem()) + ":" + addZero(this.minute + minuteWheel.getCurrentItem());
		return dateId;
	}

	public static String addZero(int time) {
		// Pads values 0 to 9 to two digits, e.g. 7 becomes "07"; values of 10 and above are
		// returned as they are.
		return time < 10 ? "0" + time : time + "";
	}

	public static String getCurrentDateId(int pos) {
		Calendar c = Calendar.getInstance();
		// Counts pos days from today with no evening shift; add() rolls over month and year ends,
		// and Calendar.MONTH starts at 0, hence the +1 below.
		c.add(Calendar.DAY_OF_MONTH, pos);
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int today = c.get(Calendar.DAY_OF_MONTH);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		int second = c.get(Calendar.SECOND);
		return year + "-" + (month + 1) + "-" + today;
	}

	public static String getCurrentDateStr(int pos) {
		Calendar c = Calendar.getInstance();
		// Uses the same day arithmetic as getCurrentDateId, formatted as the month and day label
		// for rows 3 and up.
		c.add(Calendar.DAY_OF_MONTH, pos);
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int today = c.get(Calendar.DAY_OF_MONTH);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		int second = c.get(Calendar.SECOND);
		return month + 1 + "月" + today + "日";
	}
}
