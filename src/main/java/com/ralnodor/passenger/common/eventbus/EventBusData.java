/*
 * Mutable payload posted on EventBus; both fields are filled through setters after construction,
 * so orderState stays null until setOrderState is called.
 */
package com.ralnodor.passenger.common.eventbus;

import java.util.List;

/**
 * EventBus 消息：msgType 为消息类型（如 "msg_refresh_order"），orderState 为需要刷新的订单状态。
 */
public class EventBusData {
    private String msgType;
    private List<Integer> orderState;

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public List<Integer> getOrderState() {
        return orderState;
    }

    public void setOrderState(List<Integer> orderState) {
        this.orderState = orderState;
    }
}
