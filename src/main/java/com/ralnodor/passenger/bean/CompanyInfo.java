package com.ralnodor.passenger.bean;

/**
 * 单位信息（getCompany）。Amounts are text, as in Wallet, so they can be read exactly with
 * BigDecimal.
 */
public class CompanyInfo {
    private String company_name;
    private String area_code;
    private String quota;//定额
    private String used_quota;//已使用

    public String getCompany_name() {
        return company_name;
    }

    public String getArea_code() {
        return area_code;
    }

    public String getQuota() {
        return quota;
    }

    public String getUsed_quota() {
        return used_quota;
    }
}
