/*
 * Settings screen of the passenger app: it binds eight clickable views, opens another screen for
 * six of them, checks for a new app version with a server call, and logs out after confirmation.
 * initViews must run before showCurrentVersion, because that method writes to curVersionText,
 * which is only looked up in initViews. onClick dispatches on the clicked view's id. The version
 * row goes through checkVersion, whose callback hands a VersionInfo to UpdateManager. Permission
 * results are passed on to PermissionManger.
 */
package com.ralnodor.passenger.program.user;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.ralnodor.passenger.R;
import com.ralnodor.passenger.bean.Result;
import com.ralnodor.passenger.bean.VersionInfo;
import com.ralnodor.passenger.common.helper.ActivityManager;
import com.ralnodor.passenger.common.helper.MyInfoHelper;
import com.ralnodor.passenger.common.helper.PermissionManger;
import com.ralnodor.passenger.common.helper.UpdateManager;
import com.ralnodor.passenger.common.utils.CommonUtils;
import com.ralnodor.passenger.common.utils.ToastUtil;
import com.ralnodor.passenger.common.view.dialog.MyDialog;
import com.ralnodor.passenger.program.base.BaseActivity;
import com.ralnodor.passenger.program.main.WebViewActivity;
import com.ralnodor.passenger.volley.HttpRequest;
import com.ralnodor.passenger.volley.IParseRules;
import com.ralnodor.passenger.volley.MyParseRules;
import com.ralnodor.passenger.volley.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 设置页
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Rows of the settings list; each gets this activity as its click listener in initViews and is
     * told apart in onClick by its view id.
     */
    private RelativeLayout payPwdLayout;//支付密码
    private RelativeLayout loginPwdLayout;//登录密码
    private RelativeLayout phoneLayout;//本机号码
    private RelativeLayout helpLayout;//帮助手册
    private RelativeLayout suggestLayout;//意见反馈
    private RelativeLayout contactUsLayout;//联系我们
    private RelativeLayout versionLayout;//版本更新

    /**
     * Shows the installed version name, filled once from onCreate.
     */
    private TextView curVersionText;//当前版本
    private TextView logoutText;//退出

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setRightBtnVisible(false);
        setTitle("设置");

        // Views are looked up first; showCurrentVersion would throw a NullPointerException if
        // curVersionText were still null.
        initViews();
        showCurrentVersion();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        payPwdLayout = (RelativeLayout) findViewById(R.id.relative_paypasswdset);
        loginPwdLayout = (RelativeLayout) findViewById(R.id.relative_login_password);
        phoneLayout = (RelativeLayout) findViewById(R.id.relative_phoneset);
        helpLayout = (RelativeLayout) findViewById(R.id.relative_help);
        suggestLayout = (RelativeLayout) findViewById(R.id.relative_suggest);
        contactUsLayout = (RelativeLayout) findViewById(R.id.relative_contactus);
        versionLayout = (RelativeLayout) findViewById(R.id.relative_version);

        curVersionText = (TextView) findViewById(R.id.tv_cur_version);
        logoutText = (TextView) findViewById(R.id.tv_loginout);

        // All eight views share one listener, this activity, so a new row needs both a
        // setOnClickListener call here and a case in onClick whose id matches the one looked up
        // above.
        payPwdLayout.setOnClickListener(this);
        loginPwdLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        suggestLayout.setOnClickListener(this);
        contactUsLayout.setOnClickListener(this);
        versionLayout.setOnClickListener(this);
        logoutText.setOnClickListener(this);

    }

    /**
     * 显示当前版本号
     */
    private void showCurrentVersion() {
        curVersionText.setText(CommonUtils.getVersionName(this));
    }

    /**
     * 检查版本更新
     */
    private void checkVersion() {
        // The request body carries only a fixed area_code, wrapped in a JSONObject built from this
        // map.
        Map<String, Object> params = new HashMap<>();
        params.put("area_code", 360000);
        // MyParseRules is built for VersionInfo, so onSuccess can cast its response to VersionInfo
        // directly.
        IParseRules rules = new MyParseRules<>(VersionInfo.class);
        HttpRequest request = new HttpRequest(this, rules);
        request.postAll("https://passenger-api.example/api/passenger/getVersion", new JSONObject(params), new ResponseCallback() {
            // No loading indicator is shown for this request.
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object response) {
                handleVersionInfo((VersionInfo) response);
            }

            // Only a non-null result with code 1 is acted on; any other code or a null result is
            // dropped without a message. UpdateManager's isUpdate then decides between its notice
            // dialog and the up-to-date toast.
            public void handleVersionInfo(VersionInfo versionInfo) {
                if (versionInfo != null && versionInfo.getCode() == 1) {
                    // 判断是否有更新
                    UpdateManager updateManager = new UpdateManager(SettingActivity.this, versionInfo);
                    if (updateManager.isUpdate()) {
                        updateManager.showNoticeDialog(SettingActivity.this);
                    } else {
                        ToastUtil.showToast("当前已是最新版本");
                    }
                }
            }

            // Errors are left to the base callback; this screen adds nothing of its own.
            @Override
            public void onFailure(Result errorResult) {
                super.onFailure(errorResult);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Declared once and reused by the branches that open a screen; the logout branch declares
        // its own intent inside the dialog listener.
        Intent intent;
        switch (v.getId()) {
            case R.id.relative_paypasswdset://支付密码
                intent = new Intent(this, SettingPayPwdActivity.class);
                startActivity(intent);
                break;
            case R.id.relative_phoneset://本机号码
                intent = new Intent(this, SettingPhoneActivity.class);
                startActivity(intent);
                break;
            case R.id.relative_login_password://登录密码
                intent = new Intent(this, SettingLoginPwdActivity.class);
                startActivity(intent);
                break;
            // The help page is a WebViewActivity with its title text under KEY_TITLE and KEY_1
            // passed under KEY_TYPE for that screen to act on.
            case R.id.relative_help://帮助手册
                intent = new Intent(this, WebViewActivity.class);
                intent.putExtra(WebViewActivity.KEY_TITLE, "帮助手册");
                intent.putExtra(WebViewActivity.KEY_TYPE, WebViewActivity.KEY_1);
                startActivity(intent);
                break;
            case R.id.relative_suggest://意见反馈
                intent = new Intent(this, SuggestActivity.class);
                startActivity(intent);
                break;
            case R.id.relative_contactus://联系我们
                intent = new Intent(this, ContactUsActivity.class);
                startActivity(intent);
                break;
            case R.id.relative_version://检查更新
                checkVersion();
                break;
            // Logout runs only from the dialog's positive button, after the user confirms.
            case R.id.tv_loginout://退出
                final MyDialog dialog = new MyDialog(SettingActivity.this);
                dialog.setPositiveOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        PushManager.getInstance().turnOffPush(getApplicationContext());
                        Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                        startActivity(intent);
                        MyInfoHelper.getInstance().loginOut();
                        ActivityManager.getInstance().finishAllActivity();
                        finish();
                    }
                });
                dialog.setTitle("注销");
                dialog.setMessage("确认退出当前账号？");
                dialog.show();
                break;
        }
    }


    /**
     * Results go first to the base class, then to PermissionManger's static handler, which
     * receives every request code this screen gets.
     */
    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManger.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
