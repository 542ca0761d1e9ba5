/*
 * Screen for changing the login password: all three fields must be non-empty before the confirm
 * button is enabled, and a click checks the new password before posting the old and new passwords
 * to the server. Each field's TextWatcher updates its own filled flag and then recomputes the
 * button from all three, so these flags are the state the watchers share. modifyLoginPassword
 * reads the field text when the request is built and shows a loader. The callback hides the loader
 * and closes the screen only when the reply's code reads "1".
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
import com.ralnodor.passenger.bean.Result;
import com.ralnodor.passenger.common.helper.MyInfoHelper;
import com.ralnodor.passenger.common.utils.ToastUtil;
import com.ralnodor.passenger.program.base.BaseActivity;
import com.ralnodor.passenger.volley.HttpRequest;
import com.ralnodor.passenger.volley.IHttpRequest;
import com.ralnodor.passenger.volley.IParseRules;
import com.ralnodor.passenger.volley.MyParseRules;
import com.ralnodor.passenger.volley.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改登录密码
 */
public class SettingLoginPwdActivity extends BaseActivity {
    private EditText oldPwdEdit;//原登录密码输入框
    private EditText newPwdEdit;//新登录密码输入框
    private EditText confirmPwdEdit;//确认新密码输入框
    private TextView sureBtn;//确认按钮

    /**
     * Kept up to date by the TextWatchers below; all three start false, and the confirm button is
     * enabled only while every one is true.
     */
    private boolean oldPwdFilled; //原密码是否输入
    private boolean newPwdFilled; //新密码是否输入
    private boolean confirmPwdFilled;//确认密码是否输入

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loginpasswd);
        setRightBtnVisible(false);
        setTitle("登录密码设置");

        // initViews must run first, since the watchers use sureBtn and the three fields it looks
        // up.
        initViews();
        addTextWatchers();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        oldPwdEdit = (EditText) findViewById(R.id.edit_old_passwd);
        newPwdEdit = (EditText) findViewById(R.id.edit_login_passwd);
        confirmPwdEdit = (EditText) findViewById(R.id.edit_confirm);
        sureBtn = (TextView) findViewById(R.id.tv_sure);
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure: length, then letter plus
                // digit, then a match with the confirmation. For example "abc12" fails the length
                // check, "abcdef" fails the second, and "abc123" with a different confirmation
                // fails the third. The old password is not checked here; the button only requires
                // it to be non-empty.
                String  password= newPwdEdit.getText().toString();
                if (password.length() < 6) {
                    ToastUtil.showToast("新密码至少6位数！");
                } else if(!(password.matches(".*[A-Za-z].*[0-9].*")||password.matches(".*[0-9].*[A-Za-z].*"))){
                    ToastUtil.showToast("新密码必须包含字母和数字！");
                }else if (!TextUtils.equals(password, confirmPwdEdit.getText().toString())){
                    ToastUtil.showToast("两次密码输入不一致，请确认！");
                } else {
                    modifyLoginPassword();
                }
            }
        });
    }

    /**
     * 监听输入框变化，三项都填写后才可确认
     */
    private void addTextWatchers() {
        oldPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only emptiness is tracked here; the length and content rules are left to the
                // click handler.
                if (s.length() > 0) {
                    oldPwdFilled = true;
                } else {
                    oldPwdFilled = false;
                }
                // Every watcher repeats this same check, so the button follows whichever field
                // changed last; the disabled state also swaps to the gray background.
                if (oldPwdFilled && newPwdFilled && confirmPwdFilled) {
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
        newPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule as the old-password watcher, here for the new-password flag.
                if (s.length() > 0) {
                    newPwdFilled = true;
                } else {
                    newPwdFilled = false;
                }
                if (oldPwdFilled && newPwdFilled && confirmPwdFilled) {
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
                // Same rule again, here for the confirmation flag.
                if (s.length() > 0) {
                    confirmPwdFilled = true;
                } else {
                    confirmPwdFilled = false;
                }
                if (oldPwdFilled && newPwdFilled && confirmPwdFilled) {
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


    /**
     * 提交修改登录密码请求
     */
    private void modifyLoginPassword() {
        // The confirmation value is not sent, since it was already compared with the new password
        // on click.
        Map<String, Object> params = new HashMap<>();
        params.put("ptoken", MyInfoHelper.getInstance().getPToken());
        params.put("old_password", oldPwdEdit.getText().toString());
        params.put("new_password", newPwdEdit.getText().toString());
        // The reply is delivered as a String and parsed by hand in handleResponse rather than
        // mapped to a bean.
        IParseRules rules = new MyParseRules<>(String.class);
        rules.setIsParams(false);
        IHttpRequest request = new HttpRequest(this, rules);
        // The loader is shown here before the post call as well as in onStart.
        setLoadingNoTextVisible(true);
        request.post("https://203.0.113.10:443/baseifsys/thirdparty/restful/send?_servicecode=20190201154417&_token=YOUR_TOKEN&_refuladdress=modifyPassword",
                new JSONObject(params), new ResponseCallback() {


            @Override
            public void onSuccess(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onStart() {
                // The loader shows while the request runs; the answer or a failure hides it.
                setLoadingNoTextVisible(true);
            }

            // The loader is hidden first, so it goes away whatever the reply holds. optString
            // returns an empty string when code is missing, so only a code that reads "1", whether
            // a string or a number, shows the success toast and finishes. Any other code leaves
            // the screen open with no message, and unparsable text only prints a stack trace.
            public void handleResponse(String response) {
                setLoadingNoTextVisible(false);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    if (jsonObject.optString("code").equals("1")) {
                        ToastUtil.showToast("登录密码修改成功！");
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The error goes to the base callback first, then the loader is hidden so the user can
            // try again.
            @Override
            public void onFailure(Result errorResult) {
                super.onFailure(errorResult);
                setLoadingNoTextVisible(false);
            }
        });
    }
}
