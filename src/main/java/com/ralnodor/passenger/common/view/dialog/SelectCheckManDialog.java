/*
 * Shows a list of PassengerInfo entries in a ListView and lets the user confirm one of them. The
 * chosen entry is read from each item's isSelect flag, and getData returns the first flagged
 * entry. Confirm passes that entry to the ISelectCheckManListener, or shows a toast when none is
 * flagged, and dismisses in both cases; the close area only dismisses. setData and setTitle use
 * views built in onCreate, so they belong after the dialog is shown.
 */
package com.ralnodor.passenger.common.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnodor.passenger.R;
import com.ralnodor.passenger.bean.PassengerInfo;
import com.ralnodor.passenger.common.utils.ToastUtil;
import com.ralnodor.passenger.common.view.adapter.LvDialogSelectCheckManAdapter;
import com.ralnodor.passenger.common.view.interfaces.ISelectCheckManListener;

import java.util.List;

public class SelectCheckManDialog extends AlertDialog implements
        View.OnClickListener {
    
    
    private Context                      context;
    private View                         dialogView;
    private LayoutInflater               inflater;
    private LvDialogSelectCheckManAdapter adapter;
    private ISelectCheckManListener      listener;
    
    private ListView        listView;
    private TextView        titleText;
    private LinearLayout closeLayout;
    
    
    /**
     * Sets context and inflater after the themed constructor; onCreate needs the inflater to
     * inflate the layout.
     */
    public SelectCheckManDialog(Context context) {
        this(context, R.style.custom_dialog);
        this.context = context;
        inflater = LayoutInflater.from(context);
        
    }
    
    public SelectCheckManDialog(Context context, int theme) {
        super(context, theme);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogView = inflater.inflate(R.layout.dialog_selectcheckman, null);
        setContentView(dialogView);
        listView = (ListView) dialogView.findViewById(R.id.listview);
        adapter = new LvDialogSelectCheckManAdapter(context);
        listView.setAdapter(adapter);
        titleText = (TextView) dialogView.findViewById(R.id.tv_title);
        closeLayout = (LinearLayout) dialogView.findViewById(R.id.linear_close);
        
        dialogView.findViewById(R.id.tv_sure).setOnClickListener(this);
        setCanceledOnTouchOutside(true);
        closeLayout.setOnClickListener(this);
    }
    
    @Override
    public void setTitle(CharSequence title) {
        // Also writes the title into the layout's own title view; string concatenation turns a
        // null title into the text "null".
        super.setTitle(title);
        titleText.setText("" + title);
    }
    
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sure:
                // Without a listener neither the callback nor the toast runs, and the dialog just
                // closes.
                if (listener != null) {
                    if (getData() != null) {
                        listener.getCheckMan(getData());
                    } else {
                        ToastUtil.showToast("请选择审核员！");
                    }
                }
                dismiss();
                break;
            case R.id.linear_close:
                dismiss();
                break;
        }
    }
    
    public void setData(List<PassengerInfo> data) {
        adapter.setData(data);
    }
    
    /**
     * Scans in list order, so when several entries are flagged the first one wins; an empty list
     * or no flag gives null.
     */
    public PassengerInfo getData() {
        List<PassengerInfo> datas = adapter.getData();
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).isSelect()) {
                return datas.get(i);
            }
        }
        return null;
    }
    
    public void setCheckManClickListener(ISelectCheckManListener listener) {
        this.listener = listener;
    }
}
