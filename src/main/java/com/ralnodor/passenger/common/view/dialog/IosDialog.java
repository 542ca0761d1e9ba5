/*
 * Message dialog with a title and two buttons. The setters store title, message, button texts and
 * hide flags in fields and apply them at once only if the views are already bound; onCreate
 * inflates the layout, sizes the window, binds the views and then replays every stored value
 * through refreshViews, so setters work before or after show. Tapping either button calls its
 * listener, passing the dialog and the button's view id, and then dismisses.
 */
package com.ralnodor.passenger.common.view.dialog;

import android.app.AlertDialog;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnodor.passenger.R;

public class IosDialog extends AlertDialog implements View.OnClickListener {
	private RelativeLayout titleLayout; // 标题布局
	private TextView titleView; // 标题
	private TextView messageView; // 信息
	private TextView sureButton; // 确定按钮
	private DialogInterface.OnClickListener positiveListener; // 确定按钮被点击了的监听器
	private TextView cancelButton; // 取消按钮
	private DialogInterface.OnClickListener negativeListener; // 取消按钮被点击了的监听器

	/**
	 * Values are kept in fields so that ones set before onCreate survive until refreshViews can
	 * apply them.
	 */
	private String titleText; // 标题
	private String messageText; // 消息
	private String leftBtnText; // 左边按钮信息
	private String rightBtnText; // 右边按钮信息

	private boolean hideLeftBtn; // 是否隐藏左边按钮
	private boolean hideRightBtn; // 是否隐藏右边按钮

	private View divider; // 按钮分割线
	private Context context;
	private View rootView;

	public IosDialog(Context context) {
		this(context, R.style.custom_dialog); // 引用自定义的Style
	}

	public IosDialog(Context context, int theme) {
		super(context, theme);
		// onCreate and setDialogWidget need the context.
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = LayoutInflater.from(context).inflate(R.layout.dialog_ios,
				null);
		setContentView(rootView);
		// Width becomes 75% of the display width in portrait and 40% in landscape, e.g. 1080 px
		// wide in portrait gives 810 px.
		setDialogWidget(0.75f, 0.4f);
		bindViews();
		refreshViews();
	}

	/**
	 * 设置Dialog大小
	 * 
	 * @param portraitWidth
	 *            竖屏宽度比例
	 * @param landspaceWidth
	 *            横屏宽度比例
	 */
	public void setDialogWidget(float portraitWidth, float landspaceWidth) {
		Window window = getWindow();
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = window.getAttributes();

		// Any orientation other than portrait or landscape leaves the window width as the theme
		// set it.
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			lp.width = (int) (display.getWidth() * portraitWidth);
		} else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			lp.width = (int) (display.getWidth() * landspaceWidth);
		}
		window.setAttributes(lp);
	}

	/**
	 * 初始化各个View
	 */
	private void bindViews() {
		// findViewById
		messageView = (TextView) rootView.findViewById(R.id.tv_message);
		titleView = (TextView) rootView.findViewById(R.id.tv_title);
		titleLayout = (RelativeLayout) rootView
				.findViewById(R.id.relative_title);
		divider = rootView.findViewById(R.id.divider);
		cancelButton = (TextView) rootView.findViewById(R.id.tv_cancel);
		sureButton = (TextView) rootView.findViewById(R.id.tv_sure);

		// Listener
		cancelButton.setOnClickListener(this);
		sureButton.setOnClickListener(this);
	}

	/**
	 * 刷新View
	 */
	private void refreshViews() {
		updateTitle();
		updateMessage();
		updateLeftButton();
		updateRightButton();
	}

	private void updateTitle() {
		// An empty title changes nothing, so the title area keeps whatever visibility and text it
		// had before.
		if (!TextUtils.isEmpty(titleText)) {
			titleView.setText(titleText);
			titleLayout.setVisibility(View.VISIBLE);
		}
	}

	private void updateMessage() {
		if (!TextUtils.isEmpty(messageText)) {
			// Literal backslash-n pairs in the message become real line breaks, so "a\\nb" shows
			// on two lines.
			messageView.setText(messageText.replace("\\n", "\n"));
			// Messages longer than 17 characters are start-aligned; shorter ones keep the layout's
			// gravity, and nothing switches it back afterwards.
			if (messageText.length() > 17) {
				messageView.setGravity(Gravity.START);
			}
		}
	}

	private void updateLeftButton() {
		if (!TextUtils.isEmpty(leftBtnText)) {
			cancelButton.setText(leftBtnText);
		}
		// Hiding either button also hides the shared divider; unhiding shows them again.
		cancelButton.setVisibility(hideLeftBtn ? View.GONE : View.VISIBLE);
		// Both button updates recompute the divider, so it shows only when neither button is
		// hidden, whichever setter ran last.
		divider.setVisibility(hideLeftBtn || hideRightBtn ? View.GONE : View.VISIBLE);
	}

	private void updateRightButton() {
		if (!TextUtils.isEmpty(rightBtnText)) {
			sureButton.setText(rightBtnText);
		}
		sureButton.setVisibility(hideRightBtn ? View.GONE : View.VISIBLE);
		divider.setVisibility(hideLeftBtn || hideRightBtn ? View.GONE : View.VISIBLE);
	}

	/**
	 * This String overload does not call super.setTitle; it only drives the custom title view.
	 */
	public void setTitle(String title) {
		this.titleText = title;
		// A null view means onCreate has not run yet; refreshViews will apply the stored title
		// then.
		if (titleView != null) {
			updateTitle();
		}
	}

	public void setMessage(String message) {
		// The message is passed to AlertDialog as well as kept for the custom message view.
		super.setMessage(message);
		this.messageText = message;
		if (messageView != null) {
			updateMessage();
		}
	}

	public void setLeftBtnText(String text) {
		this.leftBtnText = text;
		if (cancelButton != null) {
			updateLeftButton();
		}
	}

	public void setRightBtnText(String text) {
		this.rightBtnText = text;
		if (sureButton != null) {
			updateRightButton();
		}
	}

	public void setHideLeftBtn(boolean hideLeftBtn) {
		this.hideLeftBtn = hideLeftBtn;
		if (cancelButton != null) {
			updateLeftButton();
		}
	}

	public void setHideRightBtn(boolean hideRightBtn) {
		this.hideRightBtn = hideRightBtn;
		if (sureButton != null) {
			updateRightButton();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_sure:
			if (positiveListener != null) {
				// The listener's which argument is the view id R.id.tv_sure, not one of the
				// DialogInterface button constants, so listeners must compare against the view
				// ids.
				positiveListener.onClick(IosDialog.this, R.id.tv_sure);
			}
			// Dismisses after the listener returns, and also when no listener is set.
			dismiss();
			break;
		case R.id.tv_cancel:
			if (negativeListener != null) {
				negativeListener.onClick(IosDialog.this, R.id.tv_cancel);
			}
			dismiss();
			break;
		default:
			break;
		}
	}

	public void setPositiveOnClickListener(DialogInterface.OnClickListener listener) {
		this.positiveListener = listener;
	}

	public void setNegativeOnClickListener(DialogInterface.OnClickListener listener) {
		this.negativeListener = listener;
	}

}
