/*
 * Adds a note and the driver's own car list to the shared driver record; both are read-only.
 */
package com.ralnodor.passenger.bean;

import java.util.List;

/**
 * 司机及其车辆，供司机/车辆两级滚轮选择。
 */
public class DriverInfoWheel extends OrderInfo.DriverBean {
    private String note;//备注
    private List<DriverCarInfo> cars;

    public String getNote() {
        return note;
    }

    public List<DriverCarInfo> getCars() {
        return cars;
    }
}
