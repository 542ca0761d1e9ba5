/*
 * Shows driver names on one wheel of a bottom dialog and loads them from the caller in pages. When
 * the first batch holds at least pageSize drivers, a load-more placeholder row is appended. When
 * scrolling stops on the last row, onPullUpToRefresh asks the caller for more, and the caller
 * answers with refreshData, passing the full list and whether more pages remain. The items list
 * mirrors drivers by index, with the placeholder only ever at the end, so confirm can pass the
 * wheel position straight to onSelect as a driver index. The second wheel of the shared layout is
 * hidden.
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
import com.ralnodor.passenger.bean.DriverInfo;
import com.ralnodor.passenger.common.view.wheelview.OnWheelScrollListener;
import com.ralnodor.passenger.common.view.wheelview.WheelView;
import com.ralnodor.passenger.common.view.wheelview.adapter.TextWheelAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectDriverDialog extends Dialog implements View.OnClickListener {
    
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
     * Batch size that decides whether the first load gets a placeholder row.
     */
    private int pageSize;
    
    private List<DriverInfo> drivers = new ArrayList<DriverInfo>();
    
    /**
     * Wheel rows: one driver name per entry of drivers, plus an optional trailing placeholder;
     * this list is handed to the wheel adapter.
     */
    private List<String> items = new ArrayList<String>();

    public SelectDriverDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }
    
    /**
     * Keeps the driver list by reference and sets the batch size; onCreate builds the rows from
     * both.
     */
    public SelectDriverDialog(Context context, List<DriverInfo> drivers, int pageSize) {
        this(context, R.style.ActionSheetDialogStyle);
        this.drivers = drivers;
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
        titleText.setText("选择司机");
        sureButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }
    
    private void setupWheels() {
        items.clear();
        for (int i = 0; i < drivers.size(); i++) {
            items.add(drivers.get(i).getName());
        }
        
        // With pageSize 10, ten drivers give eleven rows ending in the placeholder, while nine
        // drivers give nine rows and no placeholder.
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
                // Compares against the last row whatever it holds, so without a placeholder,
                // stopping on the final driver also triggers the callback.
                if (parentWheel.getCurrentItem() == items.size() - 1 && listener != null) {
                    listener.onPullUpToRefresh();
                }
            }
        });
    }
    
    /**
     * Rebuilds rows only if more pages remain or the current last row is still the placeholder, so
     * after a call with hasMore false has dropped the placeholder, later calls are ignored. With
     * no more pages the wheel moves to the final row, the last driver. Before onCreate only the
     * lists change, and setupWheels rebuilds the rows from them.
     */
    public void refreshData(List<DriverInfo> drivers, boolean hasMore) {
        if (hasMore || !items.isEmpty() && getContext().getString(R.string.load_more).equals(items.get(items.size() - 1))) {
            this.drivers = drivers;
            items.clear();
            for (int i = 0; i < this.drivers.size(); i++) {
                items.add(this.drivers.get(i).getName());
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
                    // Row index equals driver index, because the placeholder only ever sits after
                    // the last driver.
                    int currentItem = parentWheel.getCurrentItem();
                    // Confirming on an empty list, the placeholder or an empty name does nothing
                    // and leaves the dialog open.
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
        
        public void onSelect(int position);
        
        public void onPullUpToRefresh();
        
    }
}
