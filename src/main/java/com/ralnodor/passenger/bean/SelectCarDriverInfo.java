/*
 * A read-only driver with the cars that may be chosen for that driver; the IDs here are strings.
 */
package com.ralnodor.passenger.bean;

import java.util.List;

/**
 * 司机及其可选车辆（bean），供司机/车辆两级选择。
 */
public class SelectCarDriverInfo {
    private String driverId;
    private String name;
    private List<Car> bean;

    public String getDriverId() {
        return driverId;
    }

    public String getName() {
        return name;
    }

    public List<Car> getBean() {
        return bean;
    }

    /**
     * One selectable car for the driver: string ID and plate number, both read-only.
     */
    public static class Car {
        private String carId;
        private String number;//车牌号

        public String getCarId() {
            return carId;
        }

        public String getNumber() {
            return number;
        }
    }
}
