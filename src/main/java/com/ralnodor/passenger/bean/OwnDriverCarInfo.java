/*
 * Holds two read-only lists; no field links a driver to a car, so equal indexes do not pair them.
 */
package com.ralnodor.passenger.bean;

import java.util.List;

/**
 * 单位的司机与车辆，两份各自独立的列表。
 */
public class OwnDriverCarInfo {
    private List<OwnDriverInfo> drivers;
    private List<OwnCarInfo> cars;

    public List<OwnDriverInfo> getDrivers() {
        return drivers;
    }

    public List<OwnCarInfo> getCars() {
        return cars;
    }
}
