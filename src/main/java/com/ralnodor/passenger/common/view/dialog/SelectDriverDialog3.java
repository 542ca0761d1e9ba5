/*
 * Shows two linked wheels in a bottom dialog: the first lists driver names, and the second lists
 * the car numbers of the driver selected on the first. The shared cars list holds that driver's
 * cars. It is refilled, together with the second wheel's rows, at setup and each time the first
 * wheel stops scrolling. Confirm reports the chosen driver's id, the chosen car's id and the car's
 * number as strings and dismisses; back only dismisses. The driver list must hold at least one
 * entry, because setup reads the cars of the driver at the first wheel's position.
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
import com.ralnodor.passenger.bean.SelectCarDriverInfo;
import com.ralnodor.passenger.common.view.interfaces.ISelectDriverListener;
import com.ralnodor.passenger.common.view.wheelview.OnWheelScrollListener;
import com.ralnodor.passenger.common.view.wheelview.WheelView;
import com.ralnodor.passenger.common.view.wheelview.adapter.TextWheelAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectDriverDialog3 extends Dialog implements View.OnClickListener {
    
    private Context                 context;
    private View                    dialogView;
    private LayoutInflater          inflater;
    private TextWheelAdapter adapter;
    private ISelectDriverListener listener;
    
    private WheelView parentWheel;
    private WheelView childWheel;
    
    private TextView sureButton;
    private TextView backButton;
    
    private List<SelectCarDriverInfo> drivers = new ArrayList<SelectCarDriverInfo>();
    /**
     * Copy of the selected driver's car list, index-aligned with the second wheel's rows; created
     * in setupWheels.
     */
    private List<SelectCarDriverInfo.Car> cars;
    
    public SelectDriverDialog3(Context context, int themeResId) {
        super(context, themeResId);
    }
    
    /**
     * Keeps the driver list by reference and sets context and inflater, which onCreate uses to
     * inflate the layout.
     */
    public SelectDriverDialog3(Context context, List<SelectCarDriverInfo> drivers) {
        this(context, R.style.ActionSheetDialogStyle);
        this.drivers = drivers;
        this.context = context;
        inflater = LayoutInflater.from(context);
        getWindow().setGravity(Gravity.BOTTOM);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogView = inflater.inflate(R.layout.dialog_mydriverwheelview, null);
        setContentView(dialogView);
        bindViews();
        setupWheels();
    }
    
    private void bindViews() {
        parentWheel = (WheelView) findViewById(R.id.wl_parent);
        parentWheel.setShadowColor(0xEFF3F3F3, 0xAAAAAA, 0xAAAAAA);
        childWheel = (WheelView) findViewById(R.id.wl_child);
        childWheel.setShadowColor(0xEFF3F3F3, 0xAAAAAA, 0xAAAAAA);
        sureButton = (TextView) findViewById(R.id.tv_sure);
        backButton = (TextView) findViewById(R.id.tv_back);
        sureButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }
    
    private void setupWheels() {
        cars = new ArrayList<>();
        List<String> driverNames = new ArrayList<String>();
        for (int i = 0; i < drivers.size(); i++) {
            driverNames.add(drivers.get(i).getName());
        }
        TextWheelAdapter parentAdapter = new TextWheelAdapter(context, driverNames,"%02d");
        parentAdapter.setTextColor(Color.parseColor("#333333"));
        parentAdapter.setLabel("");
        parentWheel.setViewAdapter(parentAdapter);
        parentWheel.setCyclic(false);
        // Refresh the car list of the selected driver when scrolling stops
        parentWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }
            
            @Override
            public void onScrollingFinished(WheelView wheel) {
                int driverIndex = parentWheel.getCurrentItem();
                // Refills the same cars list rather than replacing it, then resets the second
                // wheel so its position starts at the new driver's first car.
                cars.clear();
                cars.addAll(drivers.get(driverIndex).getBean());
                
                List<String> carNumbers = new ArrayList<String>();
                for (int i = 0; i < cars.size(); i++) {
                    carNumbers.add(cars.get(i).getNumber());
                }
                adapter.setData(carNumbers);
                childWheel.setCurrentItem(0);
            }
        });
        
        // This adapter is created after the scroll listener above is registered; the listener
        // reads it only once scrolling finishes, by which time it exists.
        adapter = new TextWheelAdapter(context, new ArrayList<String>(),"%02d");
        adapter.setTextColor(Color.parseColor("#333333"));
        adapter.setLabel("");
        childWheel.setViewAdapter(adapter);
        childWheel.setCyclic(false);
        
        // Fills the second wheel for the driver the first wheel starts on, so cars show before any
        // scroll.
        cars.clear();
        cars.addAll(drivers.get(parentWheel.getCurrentItem()).getBean());
        List<String> carNumbers = new ArrayList<String>();
        for (int i = 0; i < cars.size(); i++) {
            carNumbers.add(cars.get(i).getNumber());
        }
        adapter.setData(carNumbers);
    }
    
    
    public void setInterface(ISelectDriverListener listener) {
        this.listener = listener;
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sure:
                if (listener != null) {
                    int currentItem = parentWheel.getCurrentItem();
                    // A driver without cars gives nothing to select: the dialog stays open.
                    if (drivers.get(currentItem).getBean().isEmpty()) {
                        break;
                    }
                    // Driver and car ids become strings by concatenation. Car id and number come
                    // from the selected driver's own list at the second wheel's position, so
                    // driver row 1 and car row 2 give the third car of the second driver.
                    listener.onSelect(
                            ""+drivers.get(currentItem).getDriverId(),
                            ""+drivers.get(currentItem).getBean().get(childWheel.getCurrentItem()).getCarId(),
                            drivers.get(currentItem).getBean().get(childWheel.getCurrentItem()).getNumber()
                    );
                }
                dismiss();
                break;
            case R.id.tv_back:
                dismiss();
                break;
        }
    }
}
