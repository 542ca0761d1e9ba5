package com.ralnodor.passenger.common.view.wheelview.adapter;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ralnodor.passenger.common.view.wheelview.WheelAdapter;

import java.util.List;

/**
 * Wheel adapter over a list of texts, each shown with the label after it in the text colour. The
 * wheel is told when setData replaces the texts.
 */
public class TextWheelAdapter implements WheelAdapter {

    protected final Context context;
    protected String label = "";
    private List<String> items;
    private int textColor = 0xFF333333;
    private final DataSetObservable observable = new DataSetObservable();

    /**
     * @param format kept for the numeric subclass; plain texts are shown as they are
     */
    public TextWheelAdapter(Context context, List<String> items, String format) {
        this.context = context;
        this.items = items;
    }

    public void setData(List<String> items) {
        this.items = items;
        notifyDataChanged();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public String getItem(int index) {
        return index >= 0 && index < getItemsCount() ? items.get(index) + label : null;
    }

    @Override
    public int getMaximumLength() {
        int max = -1;
        for (int i = 0; i < getItemsCount(); i++) {
            max = Math.max(max, getItem(i).length());
        }
        return max;
    }

    /**
     * The row view of item index, reusing convertView when the wheel hands one back.
     */
    public View getItemView(int index, View convertView) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setMaxLines(1);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setTextColor(textColor);
        view.setText(getItem(index));
        return view;
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    protected void notifyDataChanged() {
        observable.notifyChanged();
    }
}
