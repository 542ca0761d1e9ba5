/*
 * Holds balance and quota figures, each a String passed through its getter and setter unchanged.
 * Unlike the other beans in this package, Wallet does not implement Serializable, so
 * ObjectOutputStream rejects it with NotSerializableException.
 */
package com.ralnodor.passenger.bean;

public class Wallet {

    private String balance;
    /**
     * Each quota and its used counterpart are stored independently. Any remaining amount is
     * derived by callers from these strings, so they must parse them and handle null.
     */
    private String business_quota;
    /**
     * The field and its accessors are spelled with a double underscore (unit__quota,
     * getUnit__quota), unlike used_unit_quota, and must be referenced exactly as spelled.
     */
    private String unit__quota;
    private String card_number;
    private String wechat;
    private String used_quota;
    private String used_unit_quota;
    private String quota;

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getBusiness_quota() {
        return business_quota;
    }

    public void setBusiness_quota(String business_quota) {
        this.business_quota = business_quota;
    }

    public String getUnit__quota() {
        return unit__quota;
    }

    public void setUnit__quota(String unit__quota) {
        this.unit__quota = unit__quota;
    }

    public String getCard_number() {
        return card_number;
    }

    public void setCard_number(String card_number) {
        this.card_number = card_number;
    }

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public String getUsed_quota() {
        return used_quota;
    }

    public void setUsed_quota(String used_quota) {
        this.used_quota = used_quota;
    }

    public String getUsed_unit_quota() {
        return used_unit_quota;
    }

    public void setUsed_unit_quota(String used_unit_quota) {
        this.used_unit_quota = used_unit_quota;
    }

    public String getQuota() {
        return quota;
    }

    public void setQuota(String quota) {
        this.quota = quota;
    }
}
