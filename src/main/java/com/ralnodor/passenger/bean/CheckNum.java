/*
 * Holds a single read-only count, which stays 0 when never set.
 */
package com.ralnodor.passenger.bean;

/**
 * 待审批订单数（approval_order_number）。
 */
public class CheckNum {
    private int count;

    public int getCount() {
        return count;
    }
}
