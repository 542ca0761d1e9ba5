/*
 * Shows a bottom action sheet with camera, album and delete entries and reports a tap as a
 * position code to an ISelectInterface: 0 for camera, 1 for album, 2 for delete. The dialog does
 * not dismiss itself, so closing it after a choice is left to the listener or caller. Taps do
 * nothing until setInterface has been called.
 */
package com.ralnodor.passenger.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnodor.passenger.R;

public class MyToPictureSelectDialog extends Dialog implements View.OnClickListener {
    
    private Context             context;
    private View                dialogView;
    private LayoutInflater      inflater;
    private ISelectInterface    listener;
    
    private LinearLayout cameraLayout;
    private LinearLayout albumLayout;
    private TextView     deleteText;
    
    /**
     * Sets context and inflater after the themed constructor returns; onCreate inflates its layout
     * with that inflater.
     */
    public MyToPictureSelectDialog(Context context) {
        this(context, R.style.ActionSheetDialogStyle);
        this.context = context;
        inflater = LayoutInflater.from(context);
        getWindow().setGravity(Gravity.BOTTOM);
    }
    
    public MyToPictureSelectDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogView = inflater.inflate(R.layout.dialog_mytopictureselect, null);
        setContentView(dialogView);
        bindViews();
        initData();
    }
    
    private void initData() {
    
    }
    
    private void bindViews() {
        cameraLayout = (LinearLayout) findViewById(R.id.linear_camera);
        albumLayout = (LinearLayout) findViewById(R.id.linear_album);
        deleteText = (TextView) findViewById(R.id.tv_delete);
        cameraLayout.setOnClickListener(this);
        albumLayout.setOnClickListener(this);
        deleteText.setOnClickListener(this);
    }
    
    
    public void setInterface(ISelectInterface listener) {
        this.listener = listener;
    }
    
    /**
     * A code is sent only when a listener is set, and the dialog stays open either way.
     */
    @Override
    public void onClick(View v) {
        if(listener != null){
            switch (v.getId()) {
                case R.id.linear_camera:
                    listener.callBackPosition(0);
                    break;
                case R.id.linear_album:
                    listener.callBackPosition(1);
                    break;
                case R.id.tv_delete:
                    listener.callBackPosition(2);
                    break;
            }
        }
    }
    
    /**
     * Receives the tapped entry as 0, 1 or 2, in the order camera, album, delete.
     */
    public interface ISelectInterface {
        void callBackPosition(int position);
    }
}
