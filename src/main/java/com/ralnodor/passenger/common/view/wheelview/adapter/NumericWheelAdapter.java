package com.ralnodor.passenger.common.view.wheelview.adapter;

import android.content.Context;

/**
 * Wheel adapter over the numbers from a minimum to a maximum, each written with the format (for
 * example "%02d") and the label after it. Item 0 is always the minimum.
 */
public class NumericWheelAdapter extends TextWheelAdapter {

    private int minValue;
    private final int maxValue;
    private final String format;

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        super(context, null, format);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
        notifyDataChanged();
    }

    @Override
    public int getItemsCount() {
        return Math.max(0, maxValue - minValue + 1);
    }

    @Override
    public String getItem(int index) {
        return index >= 0 && index < getItemsCount() ? String.format(format, minValue + index) + label : null;
    }
}
