/*
 * Confirmation dialog with a title, a message and two text buttons, inflated from a layout and
 * sized to a share of the screen width. Each setter stores its value and pushes it to the views
 * only once onCreate has bound them. onCreate then applies every stored value through
 * refreshViews, so setters may be called before or after the dialog is shown. The right button
 * reports through the positive listener; the left one reports through the negative listener and
 * then closes the dialog.
 */
package com.ralnodor.passenger.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralnodor.passenger.R;
import com.ralnodor.passenger.common.utils.LogUtil;

public class MyDialog extends Dialog implements View.OnClickListener {
	private Context context;
	private String title, message, leftButtonText, rightButtonText;
	private TextView cancelButton, messageView, sureButton, titleView;
	private DialogInterface.OnClickListener positiveClickListener,
			negativeClickListener;
	private View contentView;
	private boolean hideLeftButton, hideRightButton;

	public MyDialog(Context context) {
		super(context, R.style.custom_dialog);
		this.context = context;
	}

	/**
	 * The flag only affects touches outside the dialog window.
	 */
	public MyDialog(Context context, boolean isCancelable) {
		this(context);
		this.setCanceledOnTouchOutside(isCancelable);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        LogUtil.d("onCreate--------------------------------");
		contentView = LayoutInflater.from(context).inflate(
				R.layout.dialog_my, null);
		setContentView(contentView);
		setDialogWidget(0.8f, 0.5f);
		this.bindViews();
		this.refreshViews();
	}

	/**
	 * Sets the window width from the display width: 80 percent in portrait and 50 percent in
	 * landscape from onCreate. Example: a 1080 px wide portrait display with 0.8 gives 864 px. Any
	 * other orientation leaves the width as it was.
	 */
	public void setDialogWidget(float portraitWidth, float landscapeWidth) {

		// ------------------设置窗体宽度-----------------------
		Window window = getWindow();
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = window.getAttributes();

		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			lp.width = (int) (display.getWidth() * portraitWidth);
		} else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			lp.width = (int) (display.getWidth() * landscapeWidth);
		}

		window.setAttributes(lp);
		// -----------------------------------------------
	}

	private void bindViews() {

		messageView = (TextView) contentView.findViewById(R.id.tv_message);
		titleView = (TextView) contentView.findViewById(R.id.tv_title);
		sureButton = (TextView) contentView.findViewById(R.id.tv_sure);
		cancelButton = (TextView) contentView.findViewById(R.id.tv_cancel);

		sureButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	private void refreshViews() {

		this.updateTitle();
		this.updateMessage();
		this.updateLeftButton();
		this.updateRightButton();
	}

	private void updateTitle() {

		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
		}
	}

	private void updateMessage() {

		if (!TextUtils.isEmpty(message)) {
			// A backslash followed by n in the text becomes a real line break. The gravity check
			// reads the unreplaced message, so only messages longer than 15 characters or holding
			// real line breaks become start-aligned.
			messageView.setText(message.replace("\\n", "\n"));
			if (message.length() > 15 || message.contains("\n")) {
				messageView.setGravity(Gravity.START);
			}

		}
	}

	/**
	 * Empty text keeps the layout's own label. Hiding only ever sets GONE, so a false flag leaves
	 * the button as it is.
	 */
	private void updateLeftButton() {

		if (!TextUtils.isEmpty(leftButtonText)) {
			cancelButton.setText(leftButtonText);
		}

		if (hideLeftButton) {
			cancelButton.setVisibility(View.GONE);
		}

	}

	private void updateRightButton() {

		if (!TextUtils.isEmpty(rightButtonText)) {
			sureButton.setText(rightButtonText);
		}

		if (hideRightButton) {
			sureButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Before onCreate the views are null, so the value is only stored here and applied later by
	 * refreshViews; the other setters work the same way.
	 */
	public void setTitle(String title) {

		this.title = title;

		if (titleView != null) {
			this.updateTitle();
		}

	}

	public void setMessage(String message) {

		this.message = message;

		if (messageView != null) {
			this.updateMessage();
		}

	}

	public void setLeftBtnText(String text) {

		this.leftButtonText = text;

		if (cancelButton != null) {
			this.updateLeftButton();
		}

	}

	public void setRightBtnText(String text) {

		this.rightButtonText = text;

		if (sureButton != null) {
			this.updateRightButton();
		}

	}

	public void setHideLeftBtn(boolean hide) {

		this.hideLeftButton = hide;

		if (cancelButton != null) {
			this.updateLeftButton();
		}

	}

	public void setHideRightBtn(boolean hide) {

		this.hideRightButton = hide;

		if (sureButton != null) {
			this.updateRightButton();
		}

	}

	@Override
	public void onClick(View v) {

		// The sure button does not dismiss the dialog, which leaves closing to its listener. The
		// cancel button dismisses after calling its listener and falls through to the empty
		// default.
		switch (v.getId()) {

		case R.id.tv_sure:

			if (positiveClickListener != null) {
				positiveClickListener.onClick(this, R.id.tv_sure);
			}

			break;

		case R.id.tv_cancel:

			if (negativeClickListener != null) {

				negativeClickListener.onClick(this, R.id.tv_cancel);

			}
			this.dismiss();
		default:
			break;
		}
	}

	public void setPositiveOnClickListener(DialogInterface.OnClickListener listener) {

		this.positiveClickListener = listener;
	}

	public void setNegativeOnClickListener(
			DialogInterface.OnClickListener listener) {

		this.negativeClickListener = listener;
	}

}
