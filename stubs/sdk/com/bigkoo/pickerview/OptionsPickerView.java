// Stand-in for Android-PickerView's OptionsPickerView (com.bigkoo.pickerview): a dialog listing the options under
// its title; tapping one reports its index to the OnOptionsSelectListener. The wheel's text sizes and line
// spacing have no wheel here to act on.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {
    private final Builder builder;
    private List<T> options = new ArrayList<>();

    private OptionsPickerView(Builder builder) {
        this.builder = builder;
    }

    public void setPicker(List<T> options) {
        this.options = options;
    }

    public void show() {
        String[] labels = new String[options.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(options.get(i));
        }
        // A tap calls the listener without checking it for null, so a Builder made with a null
        // listener throws here; Android-PickerView checks for null before it reports a selection.
        AlertDialog dialog = new AlertDialog.Builder(builder.context)
                .setTitle(builder.titleText)
                .setItems(labels, (d, which) ->
                        builder.listener.onOptionsSelect(which, 0, 0, ((AlertDialog) d).getListView()))
                .setNegativeButton("取消", null)
                .create();
        dialog.setCanceledOnTouchOutside(builder.outSideCancelable);
        dialog.show();
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private String titleText;
        private boolean outSideCancelable = true;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleText(String titleText) {
            this.titleText = titleText;
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            this.outSideCancelable = cancelable;
            return this;
        }

        public Builder setContentTextSize(int size) { return this; }

        public Builder setTitleSize(int size) { return this; }

        public Builder setSubCalSize(int size) { return this; }

        public Builder setLineSpacingMultiplier(float multiplier) { return this; }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }
}
