package com.ralnodor.passenger.bean;

/**
 * 司机名下的一辆车（DriverInfoWheel.cars）：与单位车辆同为最简车辆记录（car_id、number）。
 */
public class DriverCarInfo extends OwnCarInfo {
}
