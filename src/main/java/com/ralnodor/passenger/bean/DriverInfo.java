package com.ralnodor.passenger.bean;

/**
 * 可派司机（getDriver, joined with car and company): the driver record an order carries, plus the
 * driver's work state and the car the driver is using. Serializable through DriverBean, because
 * the driver picker returns it in a Bundle.
 */
public class DriverInfo extends OrderInfo.DriverBean {
    private int work_state;//工作状态，见 MyFieldConstant.getDriverWorkState
    private OrderInfo.CarBean car;

    public int getWork_state() {
        return work_state;
    }

    public OrderInfo.CarBean getCar() {
        return car;
    }
}
