/*
 * Screen for entering a payment password twice: both fields must hold exactly six characters
 * before the confirm button is enabled. Each TextWatcher updates its own flag and recomputes the
 * button from both. A click closes the screen when the two texts match, or shows a toast when they
 * differ.
 */
package com.ralnodor.passenger.program.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralnodor.passenger.R;
import com.ralnodor.passenger.common.utils.ToastUtil;
import com.ralnodor.passenger.program.base.BaseActivity;

/**
 * 支付密码设置
 */
public class SettingPayPwdActivity extends BaseActivity {
    private EditText payPwdEdit;//支付密码输入框
    private EditText confirmPwdEdit;//确认支付密码输入框
    private TextView sureBtn;//确认按钮

    /**
     * True only while the matching field holds exactly six characters; both start false.
     */
    private boolean payPwdFilled; //是否输入6位密码
    private boolean confirmPwdFilled;//是否输入6位确认密码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paypasswd);
        setRightBtnVisible(false);
        setTitle("交易密码设置");

        initViews();
        addTextWatchers();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        payPwdEdit = (EditText) findViewById(R.id.edit_paypasswd);
        confirmPwdEdit = (EditText) findViewById(R.id.edit_confirm);
        sureBtn = (TextView) findViewById(R.id.tv_sure);
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.equals compares the two CharSequences character by character, so
                // "123456" against "123456" finishes the screen, while "123456" against "123457"
                // shows the mismatch toast and keeps the input.
                if (TextUtils.equals(payPwdEdit.getText(), confirmPwdEdit.getText())) {
                    finish();
                } else {
                    ToastUtil.showToast("两次密码输入不一致");
                }
            }
        });
    }

    /**
     * 监听输入框变化，两项都为6位时才可确认
     */
    private void addTextWatchers() {
        payPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Exactly six is required: five or seven characters both clear the flag and
                // disable the button.
                if (s.length() == 6) {
                    payPwdFilled = true;
                } else {
                    payPwdFilled = false;
                }
                if (payPwdFilled && confirmPwdFilled) {
                    sureBtn.setEnabled(true);
                    sureBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_press_blue_bg));
                } else {
                    sureBtn.setEnabled(false);
                    sureBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_round_gray));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        confirmPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 6) {
                    confirmPwdFilled = true;
                } else {
                    confirmPwdFilled = false;
                }
                // Same check as the first watcher, so the button reflects both fields whichever
                // one changed.
                if (payPwdFilled && confirmPwdFilled) {
                    sureBtn.setEnabled(true);
                    sureBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_press_blue_bg));
                } else {
                    sureBtn.setEnabled(false);
                    sureBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_round_gray));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
