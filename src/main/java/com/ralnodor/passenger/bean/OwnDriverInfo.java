package com.ralnodor.passenger.bean;

/**
 * 单位的一名司机：与订单中的司机为同一司机记录。
 */
public class OwnDriverInfo extends OrderInfo.DriverBean {
}
