/*
 * Shows one MyOrder's details: passenger name and phone, start and end addresses, appointment time
 * and chartered hours. The order arrives through the constructor and is kept in a field. The view
 * is built and filled on the first onCreateView only. Later calls return the same cached view
 * after detaching it from its old parent.
 */
package com.ralnodor.passenger.program.main.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnodor.passenger.R;
import com.ralnodor.passenger.bean.MyOrder;

public class WaitCarFragment extends Fragment {
    private MyOrder order;

    private View rootView;

    private TextView charteredView;
    private TextView nameView, startAddrView, endAddrView, timeView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_waitcar, container, false);
            initViews();
            // fillData runs only with the first build, so the shown values are not refreshed when
            // the fragment's view is requested again.
            fillData();
        } else {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        return rootView;
    }

    /**
     * The system recreates the fragment through this constructor; the order, passed through the
     * other constructor and not arguments, is then lost and the views keep their layout defaults.
     */
    public WaitCarFragment() {
    }

    /**
     * Stores the order that fillData reads; the fragment never reloads or replaces it.
     */
    public WaitCarFragment(MyOrder order) {
        this.order = order;
    }

    private void initViews() {
        charteredView = (TextView) rootView.findViewById(R.id.tv_chartered);

        nameView = (TextView) rootView.findViewById(R.id.tv_name);
        startAddrView = (TextView) rootView.findViewById(R.id.tv_addstart);
        endAddrView = (TextView) rootView.findViewById(R.id.tv_addend);
        timeView = (TextView) rootView.findViewById(R.id.tv_time);
    }

    private void fillData() {
        // With no order, every view keeps its layout default.
        if (order != null) {
            // Name and phone are joined by a space; here and in the lines below, a null field is
            // shown as the text "null" through string concatenation.
            nameView.setText(order.getPassenger_name() + " " + order.getPassenger_phone());
            startAddrView.setText("" + order.getFrom_addr());
            endAddrView.setText("" + order.getTo_addr());
            timeView.setText("" + order.getAppointment_time());
            // The chartered hour count is placed between two fixed strings, forming one label.
            charteredView.setText("包车" + order.getChartered_hour() + "小时");
        }
    }
}
