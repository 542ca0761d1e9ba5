package com.ralnodor.passenger.bean;

/**
 * 下单成功的返回（addOrder）。The callers only need to know the order was placed, so no field of
 * the answer is read.
 */
public class ApplySuccess {
}
