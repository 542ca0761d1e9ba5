/*
 * Signs a user in with an account name and password: it posts them to a login service and, on
 * success, stores the returned user record, remembers the account name and moves to MainActivity.
 * onCreate wires things in a fixed order: missing permissions are requested, views are looked up,
 * and saved login data is filled in before the text watcher is attached. Last, an update check is
 * posted, and its flag lands in SharedPreferences. Typing in the account field filters past login
 * names into a dropdown list, which touches elsewhere, focus loss and a selection hide again. A
 * face-login path and a two-press back exit complete the screen.
 */
package com.ralnodor.passenger.program.user;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnodor.passenger.R;
import com.ralnodor.passenger.bean.CheckVersionInfo;
import com.ralnodor.passenger.bean.Result;
import com.ralnodor.passenger.bean.UserInfo;
import com.ralnodor.passenger.common.helper.MyInfoHelper;
import com.ralnodor.passenger.common.helper.PermissionManger;
import com.ralnodor.passenger.common.helper.SharedPreferencesHelper;
import com.ralnodor.passenger.common.utils.CommonUtils;
import com.ralnodor.passenger.common.utils.LogUtil;
import com.ralnodor.passenger.common.utils.ToastUtil;
import com.ralnodor.passenger.program.base.BaseActivity;
import com.ralnodor.passenger.program.main.MainActivity;
import com.ralnodor.passenger.program.main.WebViewActivity;
import com.ralnodor.passenger.program.user.adapter.LvLoginHisAdapter;
import com.ralnodor.passenger.volley.HttpRequest;
import com.ralnodor.passenger.volley.MyParseRules;
import com.ralnodor.passenger.volley.ResponseCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    public static final String KEY_TYPE_PAGE = "key_type_page";
    public static final String KEY_TYPE_PAGE_LOGINOUT = "key_type_page_loginout";

    private TextView loginButton;
    private EditText accountEdit;
    private EditText passwordEdit;
    private TextView userAgreementView;
    private TextView privacyView;
    private ImageView faceLoginView;
    private ListView historyListView;

    /**
     * Stops a second login request while one is in flight: set in onClick before login is called,
     * and cleared in both onSuccess and onFailure.
     */
    private boolean loggingIn;
    private LvLoginHisAdapter historyAdapter;
    /**
     * All previously used account names, replaced in initLoginHistory by the list MyInfoHelper
     * returns; the text watcher checks it for null and for being empty before filtering.
     */
    private List<String> loginNameHistory = new ArrayList<String>();
    /**
     * Prefix matches of the current account text, rebuilt on each change and passed to the
     * adapter. Item clicks index into this same list, so it has to stay in step with what the list
     * shows.
     */
    private List<String> filteredHistory = new ArrayList<String>();
    /**
     * Time in milliseconds of the last back press that showed the exit hint; because it starts at
     * 0, the first press always shows the hint.
     */
    private long lastBackPressTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KEY_RESTART = KEY_RESTART_TRUE;
        setContentView(R.layout.activity_login);
        requestPermissions();
        setTitleVisible(false);
        setMainBgColor(getResources().getColor(R.color.color_white));
        setTranslucentStatus();
        initViews();
        initLoginHistory();
        checkVersion();
    }

    /**
     * Only the two window flags are added here, and only on Lollipop (API 21) and later; no spacer
     * view is resized on this screen.
     */
    private void setTranslucentStatus() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        accountEdit = findViewById(R.id.edit_tel);
        passwordEdit = findViewById(R.id.edit_passwd);
        loginButton = findViewById(R.id.tv_login);
        faceLoginView = findViewById(R.id.iv_face_login);
        historyListView = findViewById(R.id.lv_history);
        userAgreementView = findViewById(R.id.tv_useagree);
        privacyView = findViewById(R.id.tv_privacy);
        loginButton.setOnClickListener(this);
        faceLoginView.setOnClickListener(this);
        userAgreementView.setOnClickListener(this);
        privacyView.setOnClickListener(this);
        historyAdapter = new LvLoginHisAdapter(this);
        historyListView.setAdapter(historyAdapter);
    }

    /**
     * The saved account and password are written into the fields before the watcher is added.
     * Otherwise afterTextChanged would fire for the prefilled account and wipe the saved password
     * on every start.
     */
    private void initLoginHistory() {
        loginNameHistory = MyInfoHelper.getInstance().getLoginNameHistoryList();
        accountEdit.setText(MyInfoHelper.getInstance().getBeforeLoginAccount());
        passwordEdit.setText(MyInfoHelper.getInstance().getBeforeLoginPwd());

        accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text hides the list at once; otherwise each stored name that starts with
                // the typed text is kept. Example: with history 13800, 13900 and 20000, typing 13
                // keeps 13800 and 13900 and shows the list, while typing 5 keeps none and hides
                // it.
                if (CommonUtils.isEmpty(s.toString())) {
                    historyListView.setVisibility(View.GONE);
                } else {
                    if (loginNameHistory != null && loginNameHistory.size() > 0) {
                        filteredHistory.clear();
                        for (String temp : loginNameHistory) {
                            if (temp.startsWith(s.toString()) && !CommonUtils.isEmpty(s.toString())) {
                                filteredHistory.add("" + temp);
                            }
                        }
                        if (filteredHistory.size() > 0) {
                            historyListView.setVisibility(View.VISIBLE);
                        } else {
                            historyListView.setVisibility(View.GONE);
                        }
                        historyAdapter.setData(filteredHistory);
                    } else {
                        historyListView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit to the account, including picking a name from the list, clears the
                // password, so the password field never keeps text typed alongside a different
                // account name.
                passwordEdit.setText("");
            }
        });

        accountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // Leaving the account field closes the suggestions.
                if (!hasFocus) {
                    historyListView.setVisibility(View.GONE);
                }
            }
        });

        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // setText fires the watcher synchronously, which clears the password and may show
                // the list again for the chosen name. The list is hidden only after that, so these
                // two steps must stay in this order. The size check skips a position that is no
                // longer in filteredHistory.
                if (filteredHistory != null && filteredHistory.size() > position) {
                    accountEdit.setText(filteredHistory.get(position));
                }
                historyListView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Posts type 2 to the version service and stores the returned is_update value under the key
     * is_update in SharedPreferences. Nothing on this screen acts on that value, and failures go
     * to the base callback's handling.
     */
    private void checkVersion()  {
        Map<String, Object> map = new HashMap<>();
        map.put("type", 2);
        MyParseRules<CheckVersionInfo> parseRules = new MyParseRules<>(CheckVersionInfo.class);
        HttpRequest httpRequest = new HttpRequest(LoginActivity.this, parseRules);
        httpRequest.postAll("https://203.0.113.10:443/baseifsys/thirdparty/restful/send?_servicecode=20190129174650&_token=YOUR_API_TOKEN&_refuladdress=checkVersion", new JSONObject(map), new ResponseCallback() {
            @Override
            public void onStart() {
            }
            @Override
            public void onSuccess(Object object) {
                CheckVersionInfo checkVersionInfo = (CheckVersionInfo) object;
                if (checkVersionInfo != null) {
                    LogUtil.e("checkVersionInfo.getIs_update()========"+ checkVersionInfo.getIs_update());
                    SharedPreferencesHelper.getInstance().putInt("is_update", checkVersionInfo.getIs_update());
                }
            }
            @Override
            public void onFailure(Result result) {
                super.onFailure(result);
            }
        });
    }

    /**
     * Shows the loading overlay with its text and posts the name and password as JSON. On success,
     * the returned user becomes the signed-in session before the screen moves on to MainActivity.
     */
    private void login(final String loginName, final String password) {
        setLoadingVisible(true);
        setLoadingText("登录中...");
        Map<String, Object> map = new HashMap<>();
        map.put("username", loginName);
        map.put("password", password);
        MyParseRules<UserInfo> parseRules = new MyParseRules<>(UserInfo.class);
        HttpRequest httpRequest = new HttpRequest(LoginActivity.this, parseRules);
        httpRequest.post("https://203.0.113.10:443/baseifsys/thirdparty/restful/send?_servicecode=20190201154417&_token=YOUR_API_TOKEN&_refuladdress=login", new JSONObject(map), new ResponseCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object object) {
                UserInfo userInfo = (UserInfo) object;
                setLoadingVisible(false);

                // role_id arrives as a comma-separated list and is narrowed to one value. The
                // first of 93, 94 and 95 found wins, checked in that order, so 12,95,93 becomes
                // 93. Without any of them, an is_check of 1, 2, 4, 7 or 9 picks a fixed id, and
                // any other is_check leaves the original list in place.
                List<String> roleId = Arrays.asList(userInfo.getRole_id().split(","));
                if (roleId.contains("93")) {
                    userInfo.setRole_id("93");
                } else if (roleId.contains("94")) {
                    userInfo.setRole_id("94");
                } else if (roleId.contains("95")) {
                    userInfo.setRole_id("95");
                } else if (userInfo.getIs_check().equals("1")) {
                    userInfo.setRole_id("3");
                } else if (userInfo.getIs_check().equals("2")) {
                    userInfo.setRole_id("57");
                } else if (userInfo.getIs_check().equals("4")) {
                    userInfo.setRole_id("4");
                } else if (userInfo.getIs_check().equals("7")) {
                    userInfo.setRole_id("1");
                } else if (userInfo.getIs_check().equals("9")) {
                    userInfo.setRole_id("2");
                }
                Log.e("LoginActivity", "onSuccess: ====================" + userInfo.getRole_id());
                // The name and password used for this request are attached to the user object
                // before MyInfoHelper keeps it in memory and saves it. The name is also added to
                // the history list and saved as the account to prefill next time, while an empty
                // string is saved as the remembered password.
                userInfo.setLoginName(loginName);
                userInfo.setLoginPwd(password);
                MyInfoHelper.getInstance().setUserInfo(userInfo);
                MyInfoHelper.getInstance().saveUserInfoToSp(userInfo);
                MyInfoHelper.getInstance().saveLoginNameHistoryList(loginName);
                MyInfoHelper.getInstance().saveBeforeLoginAccount(loginName);
                MyInfoHelper.getInstance().saveBeforeLoginPwd("");
                // area_code is passed to MainActivity, then this activity finishes, so going back
                // from the main screen does not return to the login page.
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                Log.e("LoginActivity", "area_code: "+userInfo.getArea_code());
                intent.putExtra("area_code", userInfo.getArea_code());
                startActivity(intent);
                finish();
                loggingIn = false;
            }

            @Override
            public void onFailure(Result result) {
                super.onFailure(result);
                loggingIn = false;
                setLoadingVisible(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_useagree: //用户协议
                openUserAgreement();
                break;

            case R.id.tv_privacy: //隐私政策
                openPrivacyPolicy();
                break;

            case R.id.tv_login: //登陆
                // Both fields must be non-empty before a request is sent, and loggingIn drops taps
                // while a request is pending, so repeated taps send at most one request at a time.
                if (CommonUtils.isEmpty(accountEdit)) {
                    ToastUtil.showToast("用户名不能为空");
                    return;
                }
                if (CommonUtils.isEmpty(passwordEdit)) {
                    ToastUtil.showToast("密码不能为空");
                    return;
                }
                if (!loggingIn) {
                    loggingIn = true;
                    login(accountEdit.getText().toString(), passwordEdit.getText().toString());
                }
                break;

            // Face login needs a real name and an ID card number already saved under the
            // face_detect keys. With both present, camera permission is checked and
            // LoginFaceDetectActivity receives both values; otherwise LoginGetIdentityActivity is
            // opened.
            case R.id.iv_face_login:
                final String realName = SharedPreferencesHelper.getInstance().getString("face_detect_real_name", "");
                final String idCard = SharedPreferencesHelper.getInstance().getString("face_detect_id_card", "");
                if (!TextUtils.isEmpty(realName) && !TextUtils.isEmpty(idCard)) {
                    PermissionManger.checkPermission(this, "", new String[]{
                            Manifest.permission.CAMERA
                    }, new PermissionManger.HasPermissionListener() {
                        @Override
                        public void onHasPermission(String permissionType) {
                            Intent intent = new Intent(LoginActivity.this, LoginFaceDetectActivity.class);
                            intent.putExtra(LoginFaceDetectActivity.CODE_REAL_NAME, realName);
                            intent.putExtra(LoginFaceDetectActivity.CODE_ID_CARD, idCard);
                            startActivity(intent);
                        }
                    });
                } else {
                    startActivity(new Intent(LoginActivity.this, LoginGetIdentityActivity.class));
                }
                break;

            default:
                break;
        }
    }

    private void openUserAgreement() {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("key_title", "用户协议");
        intent.putExtra("key_url", "http://www.passenger-site.example/jiangxi/protocol.html");
        startActivity(intent);
    }

    private void openPrivacyPolicy() {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("key_title", "隐私政策");
        intent.putExtra("key_url", "http://www.passenger-site.example/jiangxi/policy.html");
        startActivity(intent);
    }

    /**
     * 点击空白处,自动隐藏软键盘
     */

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On ACTION_DOWN, the keyboard is hidden and the suggestions are closed when an EditText
        // holds focus and the touch falls outside both that field and the history list. The event
        // is then dispatched normally, so the tapped view still receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev) && isTouchOutside(historyListView, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                historyListView.setVisibility(View.GONE);
            }
            return super.dispatchTouchEvent(ev);
        }
        // Other actions follow the same steps Activity.dispatchTouchEvent takes, since that method
        // calls onUserInteraction only for ACTION_DOWN. The result is therefore the same as
        // calling super.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its bounds
     * in the window. The comparisons are strict, so for a field at left 40 with width 600, a touch
     * at x 40 or x 640 counts as outside.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Applies the same strict bounds test as isShouldHideInput to any view: true when the touch is
     * outside v, and false for a null view, so without a history list a touch never hides the
     * keyboard.
     */
    public boolean isTouchOutside(View v, MotionEvent event) {
        if (v != null) {
            int[] leftTop = {0, 0};
            //获取控件当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是控件区域
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back needs two presses within 2000 ms to quit. A press more than 2000 ms after the last
        // hinted one shows the hint and records its time: presses at 10000 and 11500 exit, while
        // 10000 and 12500 only show the hint again. Exiting finishes the activity and then ends
        // the process with System.exit(0); returning true keeps the default back handling from
        // running.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestPermissions() {
        // Runtime permissions exist from Marshmallow (API 23) on. Each of the seven permissions is
        // added only if it is not yet granted, and PermissionManger is called only when at least
        // one is missing; its listener just logs the permission type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> newPermissions = new ArrayList<>();
            if (this.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                newPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (this.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                newPermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            if (this.checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                newPermissions.add(Manifest.permission.CALL_PHONE);
            }
            if (this.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                newPermissions.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (this.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                newPermissions.add(Manifest.permission.CAMERA);
            }
            if (this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                newPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (this.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                newPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (newPermissions.size() > 0) {
                PermissionManger.checkPermission(this, "", newPermissions.toArray(new String[newPermissions.size()]), new PermissionManger.HasPermissionListener() {
                    @Override
                    public void onHasPermission(String permissionType) {
                        LogUtil.e("onHasPermission  permissionType=========================" + permissionType);
                    }
                });
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // The base class sees the result first, then PermissionManger, the helper that every
        // permission check in this class goes through.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManger.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
