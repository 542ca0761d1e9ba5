/*
 * A read-only key/val pair; both are strings, so a numeric tag ID stays text.
 */
package com.ralnodor.passenger.bean;

/**
 * 一对 key/val：车型标签（key 为标签ID，val 为名称），也是系统设置项的形状。
 */
public class CarTypeInfo {
    private String key;
    private String val;

    public String getKey() {
        return key;
    }

    public String getVal() {
        return val;
    }
}
