/*
 * Startup routing screen that decides, after a short delay, whether to show the welcome screen,
 * open the main screen with a cached user, log in again with stored credentials, or ask for a
 * password. onCreate posts the routing message only when BottomActivity.KEY_RESTART equals
 * KEY_RESTART_TRUE and otherwise closes at once. The handler reads and rewrites the cached
 * UserInfo through MyInfoHelper, turning a comma-separated role list or an is_check code into one
 * role id before saving it. The Back key is swallowed while this runs, and onDestroy drops the
 * pending message so a closed screen never navigates.
 */
package com.ralnodor.passenger.program.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.ralnodor.passenger.R;
import com.ralnodor.passenger.bean.Result;
import com.ralnodor.passenger.bean.UserInfo;
import com.ralnodor.passenger.common.helper.MyInfoHelper;
import com.ralnodor.passenger.program.base.BottomActivity;
import com.ralnodor.passenger.program.user.LoginActivity;
import com.ralnodor.passenger.volley.HttpRequest;
import com.ralnodor.passenger.volley.IHttpRequest;
import com.ralnodor.passenger.volley.MyParseRules;
import com.ralnodor.passenger.volley.ResponseCallback;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MainActivityPre extends Activity {
    public static final String KEY_UPDATE = "key_update";

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the Back press itself is consumed; other keys and the key-up event go to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // 按下BACK键时拦截
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Built with the Looper of the thread that constructs the activity, so routing runs on the UI
     * thread; the message's what code is never read, so any message starts routing.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (MyInfoHelper.getInstance().isFirstIn()) {
                //首次进入
                Intent intent = new Intent(MainActivityPre.this, WelcomeActivity.class);
                startActivity(intent);
                finish();
            } else {
                // Both a saved login name and a saved password are needed; if either is empty,
                // control falls through to the login screen below.
                if (!TextUtils.isEmpty((MyInfoHelper.getInstance().getLoginName())) && !TextUtils.isEmpty((MyInfoHelper.getInstance().getLoginPwd()))) {
                    UserInfo entity = MyInfoHelper.getInstance().getUserInfoToSp();
                    // A missing cached user or an empty ptoken also falls through to the login
                    // screen.
                    if (entity != null && !TextUtils.isEmpty((entity.getPtoken()))) {
                        Log.e("MainActivityPre", "onSuccess: entity.getIs_check()====================" + entity.getIs_check());
                        Log.e("MainActivityPre", "onSuccess: entity.getRole_id()====================" + entity.getRole_id());
                        // Role ids are rewritten only when both role_id and is_check are present;
                        // otherwise the cached value is used as it is.
                        if (!TextUtils.isEmpty((entity.getRole_id())) && !TextUtils.isEmpty((entity.getIs_check()))){
                            // Entries must match exactly, so "12,93" yields "93" but "12, 93" does
                            // not; the list checks win over is_check, and "95,94" becomes "94"; if
                            // nothing matches, the original list such as "12,40" is kept and
                            // saved.
                            List list = Arrays.asList(entity.getRole_id().split(","));
                            if(list.contains("93")){
                                entity.setRole_id("93");
                            }else if(list.contains("94")){
                                entity.setRole_id("94");
                            }else if(list.contains("95")) {
                                entity.setRole_id("95");
                            }else if(entity.getIs_check().equals("1")){
                                entity.setRole_id("3");
                            }else if(entity.getIs_check().equals("2")){
                                entity.setRole_id("57");
                            }else if(entity.getIs_check().equals("4")){
                                entity.setRole_id("4");
                            }else if(entity.getIs_check().equals("7")){
                                entity.setRole_id("1");
                            }else if(entity.getIs_check().equals("9")){
                                entity.setRole_id("2");
                            }
                            MyInfoHelper.getInstance().saveUserInfoToSp(entity);
                        }
                        Log.e("MainActivityPre", "onSuccess: entity.getRole_id()1====================" + entity.getRole_id());
                        // A non-empty role id skips the network call; an empty one triggers a
                        // fresh login that replaces the cached user.
                        if (!TextUtils.isEmpty((entity.getRole_id()))) {
                            //自动登录;进首页
                            MyInfoHelper.getInstance().setUserInfo(entity);
                            Intent intent = new Intent(MainActivityPre.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            //用保存的账号密码重新登录
                            loginWithSavedCredentials();
                        }
                        // Returning here skips the login-screen jump below, leaving this screen
                        // open until the login request answers.
                        return false;
                    }
                }
                //要输入密码登录
                Intent intent = new Intent(MainActivityPre.this, LoginActivity.class);
                startActivity(intent);
                finish();

            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_pre);
        // Otherwise the screen closes without routing anywhere.
        if (BottomActivity.KEY_RESTART == BottomActivity.KEY_RESTART_TRUE) {
            // The 300 ms delay keeps the startup layout on screen briefly before any navigation.
            handler.sendEmptyMessageDelayed(101, 300);
        } else {
            finish();
        }
    }

    /**
     * The only caller reaches this after confirming both credentials are non-empty, so the guard
     * passes on that path.
     */
    private void loginWithSavedCredentials() {
        String userName = MyInfoHelper.getInstance().getLoginName();
        String password = MyInfoHelper.getInstance().getLoginPwd();
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
            Map<String, Object> params = new HashMap<>();
            params.put("username", userName);
            params.put("password", password);
            // The parser turns the response body into a UserInfo that onSuccess receives.
            MyParseRules parser = new MyParseRules<>(UserInfo.class);
            IHttpRequest request = new HttpRequest(this, parser);
            Log.e("MainActivityPre", "login: mainactivitypre login--------------");
            request.post("https://203.0.113.10:443/baseifsys/thirdparty/restful/send?_servicecode=20190201154417&_token=YOUR_API_TOKEN&_refuladdress=login", new JSONObject(params), new ResponseCallback() {
                @Override
                public void onSuccess(Object data) {
                    handleLoginInfo((UserInfo) data);
                }

                @Override
                public void onStart() {

                }

                // Unlike the cached path, the role comes only from is_check here; for an unlisted
                // code, such as "5", the server's role_id is kept.
                public void handleLoginInfo(UserInfo entity) {
                    if(entity.getIs_check().equals("1")){
                        entity.setRole_id("3");
                    }else if(entity.getIs_check().equals("2")){
                        entity.setRole_id("57");
                    }else if(entity.getIs_check().equals("4")){
                        entity.setRole_id("4");
                    }else if(entity.getIs_check().equals("7")){
                        entity.setRole_id("1");
                    }else if(entity.getIs_check().equals("9")){
                        entity.setRole_id("2");
                    }
                    Log.e("MainActivityPre", "onSuccess: ====================" + entity.getRole_id());
                    // Sets both the in-memory user and the stored copy, so the next start can take
                    // the cached path.
                    MyInfoHelper.getInstance().setUserInfo(entity);
                    MyInfoHelper.getInstance().saveUserInfoToSp(entity);
                    Intent intent = new Intent(MainActivityPre.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onFailure(Result result) {
                    // Any failed login sends the user to enter a password instead of retrying.
                    super.onFailure(result);
                    Intent intent = new Intent(MainActivityPre.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Removes the delayed routing message, so a screen destroyed within 300 ms never
            // starts another activity.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
