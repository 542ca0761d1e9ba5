/*
 * Holds one banner's image address, read-only, with no setter.
 */
package com.ralnodor.passenger.bean;

/**
 * 首页轮播图（getBanner）。
 */
public class BannerInfo {
    private String image;//图片地址

    public String getImage() {
        return image;
    }
}
