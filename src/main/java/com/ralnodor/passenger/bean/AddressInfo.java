package com.ralnodor.passenger.bean;

import java.io.Serializable;

/**
 * 地址信息：定位或搜索到的一个地点。Serializable, because the address pickers hand it back in a
 * Bundle, and the history of chosen addresses is kept as a list of it.
 */
public class AddressInfo implements Serializable {
    private String city;//城市
    private String district;//区县
    private int area_code;//行政区划代码
    private String address;//地址
    private double latitude;
    private double longitude;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public int getArea_code() {
        return area_code;
    }

    public void setArea_code(int area_code) {
        this.area_code = area_code;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
