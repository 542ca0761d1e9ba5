package com.ralnodor.passenger.bean;

import java.io.Serializable;

/**
 * 登录用户（login）。Serializable, because it is kept in the saved instance state. role_id may come
 * as a comma list; login maps it to one role. loginName and loginPwd are not server fields: login
 * fills them in so the session can be restored.
 */
public class UserInfo implements Serializable {
    private String loginName;
    private String loginPwd;
    private String ptoken;//登录令牌
    private String user_id;
    private int passenger_id;
    private String passenger_name;
    private String passenger_phone;
    private int company_id;
    private String company_name;
    private String company_mode;//单位模式
    private String area_code;//行政区划代码
    private String role_id;
    private String is_check;//1审批 2派车 4审批+派车 7全部 9乘车
    private String is_special;
    private int is_law;//1可执法用车
    private int is_duty;//1可公务借调用车

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getLoginPwd() {
        return loginPwd;
    }

    public void setLoginPwd(String loginPwd) {
        this.loginPwd = loginPwd;
    }

    public String getPtoken() {
        return ptoken;
    }

    public String getUser_id() {
        return user_id;
    }

    public int getPassenger_id() {
        return passenger_id;
    }

    public String getPassenger_name() {
        return passenger_name;
    }

    public String getPassenger_phone() {
        return passenger_phone;
    }

    public int getCompany_id() {
        return company_id;
    }

    public String getCompany_name() {
        return company_name;
    }

    public String getCompany_mode() {
        return company_mode;
    }

    public String getArea_code() {
        return area_code;
    }

    public void setArea_code(String area_code) {
        this.area_code = area_code;
    }

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getIs_check() {
        return is_check;
    }

    public String getIs_special() {
        return is_special;
    }

    public int getIs_law() {
        return is_law;
    }

    public int getIs_duty() {
        return is_duty;
    }
}
