/*
 * Shows a dialog with a title, an input caption and a text field from the dialog_myeditlv layout
 * under the default theme, and reports the entered text. onCreate inflates the layout and wires
 * confirm and cancel to onClick. setTitle and setEditTitle use views found there, so call them
 * after the dialog is created. Confirm passes the text to the ISureOnCliclListener and cancel
 * calls the DialogInterface.OnClickListener, and both then close the dialog; the window keeps the
 * theme's size.
 */
package com.ralnodor.passenger.common.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralnodor.passenger.R;
import com.ralnodor.passenger.common.utils.CommonUtils;
import com.ralnodor.passenger.common.utils.ToastUtil;

public class MyEditLvDialog extends AlertDialog implements View.OnClickListener {

    private LayoutInflater inflater;

    private View contentView;
    private TextView    titleView, editTitleView;
    private EditText    contentEdit;

    public MyEditLvDialog(Context context) {
        super(context);
        // onCreate needs this inflater to build the content view.
        inflater = LayoutInflater.from(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = inflater.inflate(R.layout.dialog_myeditlv, null);
        setContentView(contentView);
        editTitleView = (TextView) contentView.findViewById(R.id.tv_edittitle);
        titleView = (TextView) contentView.findViewById(R.id.tv_title);
        contentEdit = (EditText) contentView.findViewById(R.id.edit_content);
        TextView sureView = (TextView) contentView.findViewById(R.id.tv_sure);
        TextView cancelView = (TextView) contentView.findViewById(R.id.tv_cancel);
        sureView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // A null title is shown as the text "null", since it is concatenated with "".
        titleView.setText(title + "");
    }

    public void setEditTitle(CharSequence title) {
        editTitleView.setText(title + "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sure:
                // With an empty field a toast asks for input and the method returns, leaving the
                // dialog open and the listener uncalled.
                if (CommonUtils.isEmpty(contentEdit)) {
                    ToastUtil.showToast("请输入内容");
                    return;
                }
                if (positiveListener != null) {
                    positiveListener.getContent(contentEdit.getText() + "");
                }
                dismiss();
                break;
            case R.id.tv_cancel:
                if (negativeListener != null) {
                    // The which argument carries the cancel view's id.
                    negativeListener.onClick(this, R.id.tv_cancel);
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    private ISureOnCliclListener positiveListener;

    public void setPositiveOnClickListener(ISureOnCliclListener positiveListener){
        this.positiveListener = positiveListener;
    }

    private DialogInterface.OnClickListener negativeListener;

    public void setNegativeOnClickListener(DialogInterface.OnClickListener negativeListener){
        this.negativeListener = negativeListener;
    }

    public interface  ISureOnCliclListener{
        void getContent(String string);
    }

}
