/*
 * Bottom-anchored picker with two wheels, drivers on one and car numbers on the other, that
 * reports the chosen driver and car ids as strings through ISelectDriverListener. With mode
 * "unitDriverCar" both wheels come from an OwnDriverCarInfo and are independent: every car is
 * listed whatever driver is selected. With a null or empty mode the driver wheel lists the
 * DriverInfoWheel entries, and the car wheel is refilled with the selected driver's cars each time
 * the driver wheel stops. Views are bound and filled in onCreate from the data given to the
 * constructor.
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
import com.ralnodor.passenger.bean.DriverCarInfo;
import com.ralnodor.passenger.bean.DriverInfoWheel;
import com.ralnodor.passenger.bean.OwnCarInfo;
import com.ralnodor.passenger.bean.OwnDriverCarInfo;
import com.ralnodor.passenger.bean.OwnDriverInfo;
import com.ralnodor.passenger.common.view.interfaces.ISelectDriverListener;
import com.ralnodor.passenger.common.view.wheelview.OnWheelScrollListener;
import com.ralnodor.passenger.common.view.wheelview.WheelView;
import com.ralnodor.passenger.common.view.wheelview.adapter.TextWheelAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyDriverWheelViewDialog extends Dialog implements View.OnClickListener {

    private WheelView parentWheel, childWheel;

    private TextView sureButton;

    private TextView backButton;

    private TextWheelAdapter childAdapter;

    private Context context;

    private View contentView;

    /**
     * Driver source when the mode is null or empty.
     */
    private List<DriverInfoWheel> driverInfos = new ArrayList<>();

    /**
     * Cars of the selected driver, in the order shown on the car wheel, so the wheel index picks
     * the car on confirm.
     */
    private List<DriverCarInfo> driverCars = new ArrayList<>();

    /**
     * Filled from ownDriverCarInfo in unitDriverCar mode; the car wheel index reads it on confirm.
     */
    private List<OwnCarInfo> ownCars = new ArrayList<>();

    private LayoutInflater inflater;

    private ISelectDriverListener selectDriverListener;

    /**
     * Null or empty selects the driver-list mode, and "unitDriverCar" selects the own-driver mode.
     */
    private String mode;

    private OwnDriverCarInfo ownDriverCarInfo;

    public MyDriverWheelViewDialog(Context context, List<DriverInfoWheel> driverInfos) {
        this(context, R.style.ActionSheetDialogStyle);
        this.driverInfos = driverInfos;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.getWindow().setGravity(Gravity.BOTTOM);
    }

    public MyDriverWheelViewDialog(Context context, OwnDriverCarInfo ownDriverCarInfo, String mode) {
        this(context, R.style.ActionSheetDialogStyle);
        this.ownDriverCarInfo = ownDriverCarInfo;
        this.context = context;
        this.mode = mode;
        inflater = LayoutInflater.from(context);
        this.getWindow().setGravity(Gravity.BOTTOM);
    }

    /**
     * 指定主题的构造方法
     *
     * @param context
     * @param themeResId
     */
    public MyDriverWheelViewDialog(Context context, int themeResId) {
        // Sets only the theme; onCreate needs the inflater, which the two data constructors also
        // set.
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = inflater.inflate(R.layout.dialog_mydriverwheelview, null);
        setContentView(contentView);
        bindViews();
        populateWheels();
    }

    private void bindViews() {
        parentWheel = (WheelView) findViewById(R.id.wl_parent);
        parentWheel.setShadowColor(0xeff3f3f3, 0xaaaaaa, 0xaaaaaa);
        childWheel = (WheelView) findViewById(R.id.wl_child);
        childWheel.setShadowColor(0xeff3f3f3, 0xaaaaaa, 0xaaaaaa);

        sureButton = (TextView) findViewById(R.id.tv_sure);
        backButton = (TextView) findViewById(R.id.tv_back);

        sureButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

    }

    /**
     * Driver labels are the name with driver_id in unitDriverCar mode and the name with note
     * otherwise. The car wheel gets every own car in unitDriverCar mode and the selected driver's
     * cars in driver-list mode; any other non-empty mode leaves it empty.
     */
    private void populateWheels() {
        ArrayList<String> parentLabel = new ArrayList<>();

        if (this.mode != null && "unitDriverCar".equals(this.mode)) {
            for (int i = 0; i < ownDriverCarInfo.getDrivers().size(); i++) {
                parentLabel.add(ownDriverCarInfo.getDrivers().get(i).getName() + " (" + ownDriverCarInfo.getDrivers().get(i).getDriver_id() + ")");
            }
        } else {
            for (int i = 0; i < driverInfos.size(); i++) {
                parentLabel.add(driverInfos.get(i).getName() + " (" + driverInfos.get(i).getNote() + ")");
            }
        }

        TextWheelAdapter parentAdapter = new TextWheelAdapter(context, parentLabel, "%02d");
        parentAdapter.setTextColor(Color.parseColor("#333333"));
        parentAdapter.setLabel("");
        parentWheel.setViewAdapter(parentAdapter);
        parentWheel.setCyclic(false);


        // Refills the car wheel in driver-list mode only, once a drag of the driver wheel has
        // settled.
        parentWheel.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                if (mode == null || "".equals(mode)) {
                    int index = parentWheel.getCurrentItem();
                    // A fresh copy replaces driverCars, so a later confirm indexes into the cars
                    // of the driver now selected.
                    driverCars = new ArrayList<>();
                    for (int i = 0; i < driverInfos.size(); i++) {
                        if (("" + driverInfos.get(parentWheel.getCurrentItem()).getName())
                                .equals("" + driverInfos.get(parentWheel.getCurrentItem()).getName())) {
                        }
                    }
                    driverCars.addAll(driverInfos.get(index).getCars());

                    ArrayList<String> strings = new ArrayList<>();

                    for (int i = 0; i < driverCars.size(); i++) {
                        strings.add("" + driverCars.get(i).getNumber());
                    }

                    // Labels follow the order of driverCars, keeping wheel index and list index in
                    // step.
                    childAdapter.setData(strings);
                }
            }
        });


        childAdapter = new TextWheelAdapter(context, new ArrayList<String>(), "%02d");
        childAdapter.setTextColor(Color.parseColor("#333333"));
        childAdapter.setLabel("");
        childWheel.setViewAdapter(childAdapter);
        childWheel.setCyclic(false);

        if (this.mode != null && !"".equals(this.mode)) {
            if (this.mode != null && "unitDriverCar".equals(this.mode)) {

                for (int i = 0; i < ownDriverCarInfo.getCars().size(); i++) {
                    ownCars.add(ownDriverCarInfo.getCars().get(i));
                }
                ArrayList<String> strings = new ArrayList<>();
                for (int i = 0; i < ownCars.size(); i++) {
                    // Each label is the car number followed by its car_id in parentheses.
                    strings.add(ownCars.get(i).getNumber() + "(" + ownCars.get(i).getCar_id() + ")");
                }
                childAdapter.setData(strings);

            }
        } else {
            // driverCars then refers to the selected driver's own car list rather than a copy.
            driverCars.clear();
            driverCars = driverInfos.get(parentWheel.getCurrentItem()).getCars();
            ArrayList<String> strings = new ArrayList<>();
            for (int i = 0; i < driverCars.size(); i++) {
                strings.add("" + driverCars.get(i).getNumber());
            }
            childAdapter.setData(strings);
        }

    }

    public void setInterface(ISelectDriverListener listener) {
        this.selectDriverListener = listener;
    }

    @Override
    public void onClick(View v) {


        // Confirm maps both wheel positions onto the lists the wheels show, reports the ids, then
        // dismisses. With no listener set, or with a mode other than these two, it only dismisses.
        // Back dismisses without reporting.
        switch (v.getId()) {
            case R.id.tv_sure:

                if (selectDriverListener != null) {
                    int currentParent = parentWheel.getCurrentItem();
                    int currentChild = childWheel.getCurrentItem();
                    if (mode != null && "unitDriverCar".equals(mode)) {
                        // The two indexes come from independent lists: the driver index reads the
                        // drivers, and the car index reads ownCars.
                        selectDriverListener.onSelect("" + ownDriverCarInfo.getDrivers().get(currentParent).getDriver_id(), "" + ownCars.get(currentChild).getCar_id());
                    } else if (mode == null || "".equals(mode)) {
                        // A driver without cars gives nothing to select: the dialog stays open.
                        if (driverCars.isEmpty()) {
                            break;
                        }
                        selectDriverListener.onSelect("" + driverInfos.get(currentParent).getDriver_id(), "" + driverCars.get(currentChild).getCar_id());
                    }
                }
                this.dismiss();
                break;


            case R.id.tv_back:
                this.dismiss();
                break;

            default:
                break;
        }
    }
}
