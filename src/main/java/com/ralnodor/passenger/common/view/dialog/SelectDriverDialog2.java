/*
 * Shows cars on one wheel of a bottom dialog and loads them from the caller in pages. The first
 * batch labels each car with its number, three spaces and the type text that
 * MyFieldConstant.getCarTypeTip gives for its kind id, or with the number alone when that text is
 * empty. A load-more placeholder row is appended when the batch holds at least pageSize cars.
 * Stopping the wheel on the last row calls onPullUpToRefresh, the caller answers with refreshData,
 * and confirm passes the wheel position to onSelect as an index into cars. The second wheel of the
 * shared layout is hidden.
 */
package com.ralnodor.passenger.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralnodor.passenger.R;
import com.ralnodor.passenger.bean.CarDriverInfo;
import com.ralnodor.passenger.common.MyFieldConstant;
import com.ralnodor.passenger.common.view.wheelview.OnWheelScrollListener;
import com.ralnodor.passenger.common.view.wheelview.WheelView;
import com.ralnodor.passenger.common.view.wheelview.adapter.TextWheelAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectDriverDialog2 extends Dialog implements View.OnClickListener {
    
    private Context                 context;
    private View                    dialogView;
    private LayoutInflater          inflater;
    private TextWheelAdapter adapter;
    private ISelectDriverListener listener;
    
    private WheelView parentWheel;
    private WheelView childWheel;
    
    private TextView titleText;
    private TextView sureButton;
    private TextView backButton;
    
    /**
     * Batch size that decides whether the first load ends with a placeholder row.
     */
    private int pageSize;
    
    private List<CarDriverInfo> cars = new ArrayList<CarDriverInfo>();
    
    /**
     * Wheel rows, index-aligned with cars, with the placeholder, when present, always last.
     */
    private List<String> items = new ArrayList<String>();
    
    
    public SelectDriverDialog2(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }
    
    /**
     * Keeps the car list by reference together with the batch size; onCreate turns both into rows.
     */
    public SelectDriverDialog2(Context context, List<CarDriverInfo> cars, int pageSize) {
        this(context, R.style.ActionSheetDialogStyle);
        this.cars = cars;
        this.pageSize = pageSize;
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
        childWheel.setVisibility(View.GONE);
        titleText = (TextView) findViewById(R.id.tv_title);
        sureButton = (TextView) findViewById(R.id.tv_sure);
        backButton = (TextView) findViewById(R.id.tv_back);
        titleText.setText("选择车辆");
        sureButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }
    
    private void setupWheels() {
        items.clear();
        for (int i = 0; i < cars.size(); i++) {
            String car_type = MyFieldConstant.getCarTypeTip(cars.get(i).getCar_kind_id());
            String car_info;
            if (!TextUtils.isEmpty(car_type)) {
                car_info = cars.get(i).getNumber() + "   " + car_type;
            } else {
                car_info = cars.get(i).getNumber();
            }
            items.add(car_info);
        }
        // With pageSize 20, twenty cars give twenty-one rows ending in the placeholder, while
        // nineteen cars give nineteen rows.
        if (items.size() >= pageSize) {
            items.add(getContext().getString(R.string.load_more));
        }
        adapter = new TextWheelAdapter(context, items, "%02d");
        adapter.setTextColor(Color.parseColor("#333333"));
        adapter.setLabel("");
        parentWheel.setViewAdapter(adapter);
        parentWheel.setCyclic(false);
        
        parentWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            
            }
            
            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Fires for whatever the last row holds, so with no placeholder, stopping on the
                // last car also asks for more.
                if (parentWheel.getCurrentItem() == items.size() - 1 && listener != null) {
                    listener.onPullUpToRefresh();
                }
            }
        });
    }
    
    /**
     * Acts only when more pages remain or the last row is still the placeholder, so once a call
     * with hasMore false has dropped it, later calls change nothing. Rows rebuilt here show the
     * car number alone, without the type text the first load adds. With no more pages the wheel
     * jumps to the last car.
     */
    public void refreshData(List<CarDriverInfo> cars, boolean hasMore) {
        if (hasMore || !items.isEmpty() && getContext().getString(R.string.load_more).equals(items.get(items.size() - 1))) {
            this.cars = cars;
            items.clear();
            for (int i = 0; i < this.cars.size(); i++) {
                items.add(this.cars.get(i).getNumber());
            }
            if (hasMore) {
                items.add(getContext().getString(R.string.load_more));
            }
            if (adapter != null) {
                adapter.setData(items);
                if (!hasMore) {
                    parentWheel.setCurrentItem(items.size() - 1);
                }
            }
        }
    }
    
    
    public void setInterface(ISelectDriverListener listener) {
        this.listener = listener;
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sure:
                if (listener != null) {
                    // The row index is also the car index, because the placeholder only ever
                    // follows the last car.
                    int currentItem = parentWheel.getCurrentItem();
                    // Confirming on an empty list, the placeholder or an empty row leaves the
                    // dialog open.
                    if (items.isEmpty() || getContext().getString(R.string.load_more).equals(items.get(currentItem)) || TextUtils
                            .isEmpty(items.get(currentItem))) {
                        break;
                    }
                    listener.onSelect(currentItem);
                }
                dismiss();
                break;
            case R.id.tv_back:
                dismiss();
                break;
        }
    }
    
    public interface ISelectDriverListener {
        
        void onSelect(int position);
        
        void onPullUpToRefresh();
        
    }
    
}
