/*
 * Feedback screen: the text button in the title bar submits the entered content, and its color
 * shows whether the field has text. onTvRightClick refuses empty input with a toast. Otherwise
 * submitFeedback posts the token, user id and content, and shows a LoadDialog. The callback closes
 * the dialog and finishes the screen when the reply's code reads "1".
 */
package com.ralnodor.passenger.program.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.ralnodor.passenger.R;
import com.ralnodor.passenger.bean.Result;
import com.ralnodor.passenger.common.helper.MyInfoHelper;
import com.ralnodor.passenger.common.utils.CommonUtils;
import com.ralnodor.passenger.common.utils.ToastUtil;
import com.ralnodor.passenger.common.view.dialog.LoadDialog;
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
 * 意见反馈
 */
public class SuggestActivity extends BaseActivity {
    private EditText contentEdit;//反馈内容输入框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggest);
        setRightBtnVisible(false);
        setTitle("意见反馈");
        // The base class's text button serves as the submit control; its click arrives in
        // onTvRightClick.
        setTvRightBtnVisible(true);
        setTvRightText("提交");
        initViews();
        addTextWatcher();
    }

    @Override
    public void onTvRightClick() {
        super.onTvRightClick();
        // The color set by the watcher is only a hint; this check is what blocks an empty
        // submission.
        if (CommonUtils.isEmpty(contentEdit)) {
            ToastUtil.showToast("请输入反馈内容！");
        } else {
            submitFeedback();
        }
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        contentEdit = (EditText) findViewById(R.id.edit_content);
    }

    /**
     * 监听反馈内容变化，切换提交按钮颜色
     */
    private void addTextWatcher() {
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the text color changes; the button stays clickable either way.
                if (s.length() > 0) {
                    setTvRightColor(getResources().getColor(R.color.taobao_black));
                } else {
                    setTvRightColor(getResources().getColor(R.color.color_text_enable));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 提交反馈内容
     */
    private void submitFeedback() {
        Map<String, Object> params = new HashMap<>();
        params.put("ptoken", MyInfoHelper.getInstance().getPToken());
        // If getUserInfo() returns null, this line throws before any request is sent.
        params.put("user_id", MyInfoHelper.getInstance().getUserInfo().getUser_id());
        params.put("content", contentEdit.getText().toString());
        IParseRules rules = new MyParseRules<>(String.class);
        rules.setIsParams(false);
        IHttpRequest request = new HttpRequest(this, rules);
        // The dialog is final so the callback can close it; it is shown here and again in onStart.
        final LoadDialog loadDialog = new LoadDialog(this);
        loadDialog.show();
        request.post("https://203.0.113.10:443/baseifsys/thirdparty/restful/send?_servicecode=20190201154417&_token=YOUR_TOKEN&_refuladdress=feedback",
                new JSONObject(params), new ResponseCallback() {


            @Override
            public void onSuccess(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onStart() {
                // The dialog shows while the request runs; the answer or a failure closes it.
                loadDialog.show();
            }

            // The dialog is cancelled before parsing, so it closes for any reply. Only a code of
            // "1" shows the success toast and finishes; another code keeps the text for another
            // try, and bad JSON only prints a stack trace.
            public void handleResponse(String s) {
                loadDialog.cancel();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(s);
                    if (jsonObject.optString("code").equals("1")) {
                        ToastUtil.showToast("提交成功！");
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // After the base callback runs, the dialog is closed so the screen can be used again.
            @Override
            public void onFailure(Result errorResult) {
                super.onFailure(errorResult);
                loadDialog.cancel();
            }
        });
    }
}
