/*
 * Screen for entering the phone number: the confirm button is enabled only while the field holds
 * exactly eleven characters, and clicking it closes the screen.
 */
package com.ralnodor.passenger.program.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralnodor.passenger.R;
import com.ralnodor.passenger.program.base.BaseActivity;

/**
 * 本机号码设置
 */
public class SettingPhoneActivity extends BaseActivity {
    private EditText phoneEdit;//电话输入框
    private TextView sureBtn;//确认按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settingphone);
        setRightBtnVisible(false);
        setTitle("本机号码设置");

        initViews();
        addTextWatcher();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        phoneEdit = (EditText) findViewById(R.id.edit_phone);
        sureBtn = (TextView) findViewById(R.id.tv_sure);
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click only finishes the activity; the entered number is not read here.
                finish();
            }
        });
    }

    /**
     * 监听号码输入，输满11位时才可确认
     */
    private void addTextWatcher() {
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the length decides: a ten- or twelve-character entry disables the button
                // again and restores the gray background.
                if (s.length() == 11) {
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
