/*
 * Shows a bottom sheet with two wheels: the first lists chartered car types as text rows that
 * setData builds from CarType objects, and the second holds a single fixed seat row. onCreate
 * inflates the layout, binds the wheels and buttons, then creates the adapters. setData writes
 * into the adapter made there, so it has to be called after the dialog has been created. Tapping
 * confirm maps the first wheel's position to the same index in the stored car type list, hands
 * that CarType to the listener and dismisses; tapping back only dismisses.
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
import com.ralnodor.passenger.bean.CarType;
import com.ralnodor.passenger.common.view.interfaces.ISelectCharteredListener;
import com.ralnodor.passenger.common.view.wheelview.WheelView;
import com.ralnodor.passenger.common.view.wheelview.adapter.TextWheelAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MyTextWheelViewDialog extends Dialog implements View.OnClickListener {
    
    private Context                  context;
    private View                     dialogView;
    private LayoutInflater           inflater;
    private TextWheelAdapter         adapter;
    private ISelectCharteredListener listener;
    
    private WheelView contentWheel;
    private WheelView seatWheel;
    
    private TextView sureButton;
    private TextView backButton;
    
    /**
     * Kept index-aligned with the rows of the first wheel, which getSelectedCarType relies on; it
     * starts empty, so confirming before setData reports nothing.
     */
    private List<CarType> carTypes = new ArrayList<CarType>();
    
    private int day;
    private int hour;
    
    
    /**
     * Delegates to the themed constructor, so context and inflater are set before the window is
     * pushed to the bottom of the screen.
     */
    public MyTextWheelViewDialog(Context context) {
        this(context, R.style.ActionSheetDialogStyle);
        getWindow().setGravity(Gravity.BOTTOM);
    }
    
    /**
     * Sets context and inflater, which onCreate needs both.
     */
    public MyTextWheelViewDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogView = inflater.inflate(R.layout.dialog_mytextwheelview, null);
        setContentView(dialogView);
        bindViews();
        setupWheels();
    }
    
    private void setupWheels() {
        // Reads the current day of month and hour of day, then moves the hour one ahead; at 14:30
        // the hour becomes 15.
        Calendar c = Calendar.getInstance();
        day = c.get(Calendar.DATE);
        hour = c.get(Calendar.HOUR_OF_DAY);
        hour++;
        // The first wheel starts with no rows; setData fills this adapter later.
        adapter = new TextWheelAdapter(context, new ArrayList<String>(),"%02d");
        adapter.setTextColor(Color.parseColor("#333333"));
        adapter.setLabel("");
        contentWheel.setViewAdapter(adapter);
        contentWheel.setCyclic(false);
        
        List<String> seats = new ArrayList<String>();
        seats.add("4座");
        TextWheelAdapter adapter2 = new TextWheelAdapter(context,seats,"%02d");
        adapter2.setTextColor(Color.parseColor("#333333"));
        adapter2.setLabel("");
        seatWheel.setViewAdapter(adapter2);
        seatWheel.setCyclic(false);
        
        contentWheel.setCurrentItem(day);
        seatWheel.setCurrentItem(hour);
    }
    
    private void bindViews() {
        contentWheel = (WheelView) findViewById(R.id.wl_content);
        contentWheel.setShadowColor(0xEFF3F3F3, 0xAAAAAA, 0xAAAAAA);
        seatWheel = (WheelView) findViewById(R.id.wl_seat);
        seatWheel.setShadowColor(0xEFF3F3F3, 0xAAAAAA, 0xAAAAAA);
        sureButton = (TextView) findViewById(R.id.tv_sure);
        backButton = (TextView) findViewById(R.id.tv_back);
        sureButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }
    
    /**
     * Keeps the given list by reference and turns each entry into one row in the same order, so
     * row i describes carTypes.get(i).
     */
    public void setData(List<CarType> carTypes) {
        this.carTypes = carTypes;
        List<String> str = new ArrayList<String>();
        for (int i = 0; i < this.carTypes.size(); i++) {
            str.add(formatCarType(this.carTypes.get(i)));
        }
        adapter.setData(str);
    }
    
    
    public void setInterface(ISelectCharteredListener listener) {
        this.listener = listener;
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sure:
                // With no car types there is nothing to report.
                if (listener != null && !carTypes.isEmpty()) {
                    listener.getCarType(getSelectedCarType());
                }
                dismiss();
                break;
            case R.id.tv_back:
                dismiss();
                break;
        }
    }
    
    /**
     * Works only while the wheel rows and carTypes stay index-aligned, as setData leaves them.
     */
    private CarType getSelectedCarType() {
        return carTypes.get(contentWheel.getCurrentItem());
    }
    
    /**
     * Joins hours, kilometres and charge with their unit words; hour 4, km 50 and charge 300 give
     * "4小时50公里300元".
     */
    private String formatCarType(CarType carType) {
        return carType.getChartered_hour() + "小时" + carType.getChartered_km() + "公里" + carType.getChartered_charge() + "元";
    }
}
