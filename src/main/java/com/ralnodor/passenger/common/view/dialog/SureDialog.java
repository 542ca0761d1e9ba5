/*
 * A one-button confirmation dialog that inflates its own layout in onCreate and shows a title, a
 * message and an optional image beside the title. The setters write straight into the inflated
 * views, so they only work once onCreate has run, which happens when the dialog is first shown.
 * Tapping the confirm view calls the optional positive listener and then dismisses the dialog.
 */
package com.ralnodor.passenger.common.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnodor.passenger.R;
import com.ralnodor.passenger.common.utils.DensityUtils;

public class SureDialog extends AlertDialog implements View.OnClickListener {
    //加载布局文件
    private LayoutInflater inflater;
    private View dialogView;
    private Context context;
    private TextView messageView, titleView;
    private DialogInterface.OnClickListener positiveClickListener;
    private ImageView imageTitleRight;

    public SureDialog(Context context) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views are looked up here rather than in the constructor, so messageView, titleView
        // and imageTitleRight stay null until the dialog has been created.
        dialogView = inflater.inflate(R.layout.dialog_sure, null);
        setContentView(dialogView);
        messageView = (TextView) dialogView.findViewById(R.id.tv_message);
        titleView = (TextView) dialogView.findViewById(R.id.tv_title);
        TextView sure = (TextView) dialogView.findViewById(R.id.tv_sure);
        imageTitleRight = (ImageView) dialogView.findViewById(R.id.image_title_right);
        sure.setOnClickListener(this);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Appending an empty string turns a null title into the text "null" instead of clearing
        // the view.
        titleView.setText(title + "");
    }

    @Override
    public void setMessage(CharSequence message) {
        super.setMessage(message);
        messageView.setText(message + "");
    }

    /**
     * Replaces the message with styled text, which can carry its own colours, instead of a plain
     * string.
     */
    public void sestMessageColor(SpannableStringBuilder builder) {
        messageView.setText(builder);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sure:
                if (positiveClickListener != null) {
                    // The listener receives the view id of the confirm button as its which
                    // argument, not one of the DialogInterface button constants.
                    positiveClickListener.onClick(this, R.id.tv_sure);
                }
                //点击确定后关闭对话框
                dismiss();
                break;
        }
    }

    public void setMessageGravity(int gravity) {
        messageView.setGravity(gravity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are given in dp and converted to pixels: 20 on the left and 10 on the top, right
        // and bottom.
        layoutParams.setMargins(DensityUtils.dip2px(context, 20), DensityUtils.dip2px(context, 10), DensityUtils.dip2px(context, 10), DensityUtils.dip2px(context, 10));
        messageView.setLayoutParams(layoutParams);
    }

    public void setMessageColor(int color) {
        messageView.setTextColor(color);
    }

    public void setMessageSize(float size) {
        messageView.setTextSize(size);
    }

    public void setPositiveOnClickListener(DialogInterface.OnClickListener onClickListener) {
        this.positiveClickListener = onClickListener;
    }

    public void setImageTitleRightVisible(boolean isVisible) {
        if (isVisible) {
            imageTitleRight.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden image also gives up its space in the title
            // row.
            imageTitleRight.setVisibility(View.GONE);
        }
    }

    public void setImageTitleRightRes(int resId) {
        imageTitleRight.setImageResource(resId);
        // Setting an image also makes it visible, so callers need no separate call.
        setImageTitleRightVisible(true);
    }

}
