package com.ralnodor.passenger.bean;

/**
 * 可派车辆（getCar, joined with its driver and company). It is the same car record an order
 * carries, plus the car's work state.
 */
public class CarDriverInfo extends OrderInfo.CarBean {
    private int is_free;//车辆状态，见 MyFieldConstant.getCarWorkState

    public int getIs_free() {
        return is_free;
    }
}
