package com.ralnodor.passenger.bean;

/**
 * 接口加密标志（checkVersion）：is_update 为 1 时，where_json、whereOr、joins 以 Base64 发送。
 */
public class CheckVersionInfo {
    private int is_update;

    public int getIs_update() {
        return is_update;
    }
}
