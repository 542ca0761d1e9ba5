/*
 * Dialog for entering a passenger count. onCreate inflates the layout, wires the confirm, minus
 * and plus buttons, and applies the default text and title stored earlier. Minus and plus rewrite
 * the number in the edit field; confirm parses it, passes it as a string to the stored listener
 * and dismisses. An empty field makes any of the three buttons show a toast instead of acting.
 */
package com.ralnodor.passenger.common.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnodor.passenger.R;
import com.ralnodor.passenger.common.utils.CommonUtils;
import com.ralnodor.passenger.common.utils.ToastUtil;
import com.ralnodor.passenger.common.view.CanNotPasteEditView;

public class EditNumDialog extends AlertDialog implements View.OnClickListener {
	private TextView titleView; // 标题
	private CanNotPasteEditView numEdit;
	private TextView sureButton; // 确定按钮

	private View rootView;
	private String defaultText = "";
	private CharSequence titleText;
	/**
	 * Created in the constructor because onCreate inflates the layout with it.
	 */
	private LayoutInflater inflater;
	private MyEditDialog.ISureOnCliclListener sureListener;
	private DialogInterface.OnClickListener cancelListener; // 取消按钮的监听器
	private ImageView addButton;
	private ImageView subButton;

	public EditNumDialog(Context context, int themeResId) {
		super(context, themeResId);
		inflater = LayoutInflater.from(context);
	}

	public EditNumDialog(Context context) {
		this(context, R.style.custom_dialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = inflater.inflate(R.layout.dialog_edit_num, null);
		setContentView(rootView);
		titleView = (TextView) rootView.findViewById(R.id.tv_title);
		numEdit = (CanNotPasteEditView) rootView.findViewById(R.id.edit_num);
		sureButton = (TextView) rootView.findViewById(R.id.tv_sure);
		addButton = (ImageView) rootView.findViewById(R.id.image_add);
		subButton = (ImageView) rootView.findViewById(R.id.image_sub);

		sureButton.setOnClickListener(this);
		subButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
		// The default text is applied only here, so setDefaultEditText must be called before the
		// dialog is first shown to have any effect.
		if (!TextUtils.isEmpty(defaultText)) {
			numEdit.setText(defaultText);
		}
		if (titleText != null) {
			titleView.setText("" + titleText);
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		this.titleText = title;
		// titleView exists only after onCreate, which applies a title set before show.
		if (titleView != null) {
			titleView.setText("" + title);
		}
	}

	/**
	 * Only stores the value; after onCreate has run a new value does not reach the field.
	 */
	public void setDefaultEditText(String defaultText) {
		this.defaultText = defaultText;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sure:
			// 确定
			if (CommonUtils.isEmpty(numEdit)) {
				ToastUtil.showToast("请输入乘车人数");
			} else {
				// Integer.parseInt throws NumberFormatException for text that is not a plain
				// integer within int range, and nothing here catches it.
				int onclickNum = Integer
						.parseInt(numEdit.getText().toString().trim());
				if (sureListener != null) {
					// The number goes back to the listener as text after parsing, so an entry of
					// "007" arrives as "7".
					sureListener.getContent(onclickNum + "");
				}
				// Dismisses only when the field is non-empty; an empty field keeps the dialog open
				// after the toast.
				dismiss();
			}
			break;
		case R.id.image_sub:
			// -
			if (CommonUtils.isEmpty(numEdit)) {
				ToastUtil.showToast("请输入乘车人数");
			} else {
				int num = Integer
						.parseInt(numEdit.getText().toString().trim());
				if (numEdit.getText().toString().trim().equals("")) {
					numEdit.setText("1");
				} else if (num > 1) {
					numEdit.setText((num - 1) + "");
				} else {
					numEdit.setText("1");
				}
			}

			break;
		case R.id.image_add:
			// +
			if (CommonUtils.isEmpty(numEdit)) {
				ToastUtil.showToast("请输入乘车人数");
			} else {
				int num = Integer
						.parseInt(numEdit.getText().toString().trim());
				// Increment happens only below 10000000, so 9999999 becomes 10000000 and further
				// presses leave it there.
				if (num < 10000000) {
					if (numEdit.getText().toString().trim().equals("")) {
						numEdit.setText("1");
					} else {
						numEdit.setText((num + 1) + "");
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 确定键的回调接口
	 */
	public interface ISureOnCliclListener {
		public void getContent(String content);
	}

	public void setPositiveOnClickListener(MyEditDialog.ISureOnCliclListener listener) {
		this.sureListener = listener;
	}

	public void setNegativeOnClickListener(
			DialogInterface.OnClickListener listener) {
		this.cancelListener = listener;
	}

}
