/*
 * Shows a dialog with a title, an input caption and a text field, and reports the text the user
 * enters. onCreate inflates the layout, wires the confirm and cancel views to onClick and widens
 * the window. setTitle and setEditTitle only touch views that onCreate has found, so they work
 * once the dialog is created, for example by show(). Confirm hands the text to the
 * ISureOnCliclListener and closes; cancel calls the DialogInterface.OnClickListener and closes.
 */
package com.ralnodor.passenger.common.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ralnodor.passenger.R;
import com.ralnodor.passenger.common.utils.CommonUtils;
import com.ralnodor.passenger.common.utils.ToastUtil;

public class MyEditDialog extends AlertDialog implements View.OnClickListener {

    private LayoutInflater inflater;

    private View contentView;
    private TextView    titleView, editTitleView;
    private EditText    contentEdit;

    public MyEditDialog(Context context) {
        // Uses the custom_dialog style; onCreate reads the inflater that the next line sets.
        this(context, R.style.custom_dialog);
        inflater = LayoutInflater.from(context);
    }

    public MyEditDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = inflater.inflate(R.layout.dialog_myedit, null);
        setContentView(contentView);
        editTitleView = (TextView) contentView.findViewById(R.id.tv_edittitle);
        titleView = (TextView) contentView.findViewById(R.id.tv_title);
        contentEdit = (EditText) contentView.findViewById(R.id.edit_content);
        TextView sureView = (TextView) contentView.findViewById(R.id.tv_sure);
        TextView cancelView = (TextView) contentView.findViewById(R.id.tv_cancel);
        sureView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        Window dialogWindow = getWindow();
        Display d = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Sets the window to 80% of the display width, e.g. a 1080 px display gives 864 px.
        lp.width = (int) (d.getWidth() * 0.8);
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Appending "" turns the CharSequence into a String, so a null title shows as the text
        // "null".
        titleView.setText(title + "");
    }

    public void setEditTitle(CharSequence title) {
        editTitleView.setText(title + "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sure:
                // An empty field shows a toast and returns before dismiss(), so the dialog stays
                // open for another try.
                if (CommonUtils.isEmpty(contentEdit)) {
                    ToastUtil.showToast("请输入内容");
                    return;
                }
                if (positiveListener != null) {
                    // The listener gets the text as a String, and the dialog closes whether or not
                    // a listener is set.
                    positiveListener.getContent(contentEdit.getText() + "");
                }
                dismiss();
                break;
            case R.id.tv_cancel:
                if (negativeListener != null) {
                    // Passes the cancel view's id as the which argument.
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
