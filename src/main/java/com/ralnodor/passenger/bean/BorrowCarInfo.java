/*
 * Read-only record of one unit that has idle cars; company_id identifies the unit and car_num
 * counts its idle cars.
 */
package com.ralnodor.passenger.bean;

/**
 * 可借调车辆的单位（getUsableCar）：单位及其空闲车辆数。
 */
public class BorrowCarInfo {
    private int company_id;
    private String company_name;
    private int car_num;//空闲车辆数

    public int getCompany_id() {
        return company_id;
    }

    public String getCompany_name() {
        return company_name;
    }

    public int getCar_num() {
        return car_num;
    }
}
