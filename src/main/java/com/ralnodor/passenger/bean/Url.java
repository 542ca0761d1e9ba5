/*
 * A single read-only page address, with no setter.
 */
package com.ralnodor.passenger.bean;

/**
 * 网页地址（getWebPage）。
 */
public class Url {
    private String url;

    public String getUrl() {
        return url;
    }
}
