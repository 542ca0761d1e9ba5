/*
 * Keeps the signed-in user in memory and the device's saved login data in preferences. The
 * in-memory user drives isLogin, the role check and the identity getters. The copy saved as Gson
 * JSON supplies the login name and password for signing in again. Login-name history, the last
 * account and password, the first-run and update-tip flags and the address histories each sit
 * under their own preferences key.
 */
package com.ralnodor.passenger.common.helper;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralnodor.passenger.bean.AddressInfo;
import com.ralnodor.passenger.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录用户与本机记录：内存中的当前用户（登录代码已把角色映射为一个 role_id），
 * 以及经 SharedPreferencesHelper 保存的用户、登录名历史、上次的账号密码、历史地址和几个标记。
 */
public class MyInfoHelper {
    /**
     * Fixed preference keys; address histories use keys chosen by callers, which must not clash
     * with these.
     */
    private static final String KEY_USER_INFO = "user_info";
    private static final String KEY_FIRST_IN = "first_in";
    private static final String KEY_LOGIN_NAME_HISTORY = "login_name_history";
    private static final String KEY_BEFORE_LOGIN_ACCOUNT = "before_login_account";
    private static final String KEY_BEFORE_LOGIN_PWD = "before_login_pwd";
    private static final String KEY_UPDATE_TIP = "update_tip";

    private static MyInfoHelper instance;
    /**
     * Null until setUserInfo is called; the field getters below return an empty string instead of
     * failing while it is null.
     */
    private UserInfo userInfo;

    private MyInfoHelper() {
    }

    public static synchronized MyInfoHelper getInstance() {
        if (instance == null) {
            instance = new MyInfoHelper();
        }
        return instance;
    }

    /**
     * Short alias for the preferences singleton, which is created on its first use.
     */
    private static SharedPreferencesHelper sp() {
        return SharedPreferencesHelper.getInstance();
    }

    /**
     * 当前登录用户，只在内存中；进程重建后为 null，直到有人 setUserInfo。
     */
    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public boolean isLogin() {
        // A user object with an empty or null token counts as signed out.
        return userInfo != null && !TextUtils.isEmpty(userInfo.getPtoken());
    }

    public String getPToken() {
        return userInfo == null ? "" : userInfo.getPtoken();
    }

    public String getRoleId() {
        return userInfo == null ? "" : userInfo.getRole_id();
    }

    /**
     * 可审批的角色：1 全部、3 审批、4 审批+派车、93/94/95 区域级角色。
     */
    public boolean isCheck() {
        String roleId = getRoleId();
        // Compared as whole strings, so role_id must already be a single value: a comma list such
        // as "3,4" matches none of these.
        return "1".equals(roleId) || "3".equals(roleId) || "4".equals(roleId)
                || "93".equals(roleId) || "94".equals(roleId) || "95".equals(roleId);
    }

    public String getPassengerId() {
        // Concatenation turns the int ID into text: an unset ID gives "0", while no user at all
        // gives "".
        return userInfo == null ? "" : userInfo.getPassenger_id() + "";
    }

    public String getUserName() {
        return userInfo == null ? "" : userInfo.getPassenger_name();
    }

    public String getTel() {
        return userInfo == null ? "" : userInfo.getPassenger_phone();
    }

    public String getUnit() {
        return userInfo == null ? "" : userInfo.getCompany_name();
    }

    /**
     * 保存的用户（含登录名与密码），用于下次启动时自动登录。
     */
    public void saveUserInfoToSp(UserInfo userInfo) {
        // The whole user becomes one JSON string, and each call replaces the previous one.
        sp().put(KEY_USER_INFO, new Gson().toJson(userInfo));
    }

    public UserInfo getUserInfoToSp() {
        String json = sp().getString(KEY_USER_INFO, "");
        // An empty value, whether written by loginOut or never stored, means there is no saved
        // user.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return new Gson().fromJson(json, UserInfo.class);
    }

    public String getLoginName() {
        // Reads and parses the saved JSON on every call; nothing is cached, and getLoginPwd works
        // the same way.
        UserInfo saved = getUserInfoToSp();
        return saved == null ? "" : saved.getLoginName();
    }

    public String getLoginPwd() {
        UserInfo saved = getUserInfoToSp();
        return saved == null ? "" : saved.getLoginPwd();
    }

    /**
     * 退出登录：清掉当前用户和保存的用户，登录名历史与上次的账号留着给登录页用。
     */
    public void loginOut() {
        userInfo = null;
        // Writes an empty string instead of removing the key; getUserInfoToSp treats empty as
        // absent, so the effect is the same.
        sp().put(KEY_USER_INFO, "");
    }

    public boolean isFirstIn() {
        // get picks getBoolean because the default is a Boolean; the default true makes a fresh
        // install report a first start.
        return (Boolean) sp().get(KEY_FIRST_IN, true);
    }

    public void setFirstIn(boolean firstIn) {
        sp().put(KEY_FIRST_IN, firstIn);
    }

    /**
     * 登录过的账号，最近的在前，不重复。
     */
    public List<String> getLoginNameHistoryList() {
        String json = sp().getString(KEY_LOGIN_NAME_HISTORY, "");
        // A missing history gives a new empty list, so callers can add to it without a null check.
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        return new Gson().fromJson(json, new TypeToken<List<String>>() {
        }.getType());
    }

    public void saveLoginNameHistoryList(String loginName) {
        if (TextUtils.isEmpty(loginName)) {
            return;
        }
        List<String> names = getLoginNameHistoryList();
        // Removing before inserting at 0 moves an existing name to the front instead of
        // duplicating it: saving a into [b, a] gives [a, b].
        names.remove(loginName);
        names.add(0, loginName);
        // The whole list is rewritten as JSON on each save.
        sp().put(KEY_LOGIN_NAME_HISTORY, new Gson().toJson(names));
    }

    public String getBeforeLoginAccount() {
        return sp().getString(KEY_BEFORE_LOGIN_ACCOUNT, "");
    }

    public void saveBeforeLoginAccount(String account) {
        sp().put(KEY_BEFORE_LOGIN_ACCOUNT, account);
    }

    public String getBeforeLoginPwd() {
        return sp().getString(KEY_BEFORE_LOGIN_PWD, "");
    }

    public void saveBeforeLoginPwd(String password) {
        sp().put(KEY_BEFORE_LOGIN_PWD, password);
    }

    /**
     * 是否还要提示更新；安装包交给系统安装后置为 false。
     */
    public void saveUpdateTip(boolean updateTip) {
        sp().put(KEY_UPDATE_TIP, updateTip);
    }

    /**
     * 历史地址（出发地、目的地各一份，键由调用者给出）；没有记录时为 null。
     */
    public static List<AddressInfo> getAddressInfoEntity(String key) {
        // Static, unlike the other members, so callers need no instance.
        String json = sp().getString(key, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // The TypeToken carries the element type, so the list holds AddressInfo objects rather
        // than Gson's generic maps.
        return new Gson().fromJson(json, new TypeToken<List<AddressInfo>>() {
        }.getType());
    }

    public static void saveAddressInfoEntity(List<AddressInfo> addresses, String key) {
        // Replaces the whole stored list; a null list is written as Gson's "null" text, which
        // parses back to null.
        sp().put(key, new Gson().toJson(addresses));
    }
}
