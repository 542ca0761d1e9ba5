/*
 * Carries one order notification: which order it concerns and its state, the start and end points,
 * and several texts for display and speech. Each value sits in a private String field with a plain
 * getter and setter. Nothing here validates or converts values, so a field that is not filled in
 * stays null.
 */
package com.ralnodor.passenger.bean;

import java.io.Serializable;

public class GeTuiMessage implements Serializable {
    private String order_id;	//订单ID
    private String order_no;	//订单号
    /**
     * Uses the same state codes and String type as MyOrder's order_state, so a state received here
     * can be compared directly, as text, with a stored order's state.
     */
    private String order_state;	//订单状态 1未接单2已接单3司机接上乘客4进行中5已完成6已取消
    private String from_addr;	//起点地址
    /**
     * Coordinates are Strings here while MyOrder holds them as doubles. Copying them across needs
     * Double.parseDouble, which throws on null or non-numeric text.
     */
    private String from_lon;//	起点经度
    private String from_lat;//	起点纬度
    private String to_addr;//	终点地址
    private String to_lon;//	终点经度
    private String to_lat;//	终点纬度
    /**
     * message, show_message and speak are three independent fields read separately, and setting
     * one leaves the others unchanged.
     */
    private String message;//消息内容
    private String action;//跳转action
    private String show_message;//展示的消息内容
    private String speak;//播报的消息内容

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getOrder_state() {
        return order_state;
    }

    public void setOrder_state(String order_state) {
        this.order_state = order_state;
    }

    public String getFrom_addr() {
        return from_addr;
    }

    public void setFrom_addr(String from_addr) {
        this.from_addr = from_addr;
    }

    public String getFrom_lon() {
        return from_lon;
    }

    public void setFrom_lon(String from_lon) {
        this.from_lon = from_lon;
    }

    public String getFrom_lat() {
        return from_lat;
    }

    public void setFrom_lat(String from_lat) {
        this.from_lat = from_lat;
    }

    public String getTo_addr() {
        return to_addr;
    }

    public void setTo_addr(String to_addr) {
        this.to_addr = to_addr;
    }

    public String getTo_lon() {
        return to_lon;
    }

    public void setTo_lon(String to_lon) {
        this.to_lon = to_lon;
    }

    public String getTo_lat() {
        return to_lat;
    }

    public void setTo_lat(String to_lat) {
        this.to_lat = to_lat;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getShow_message() {
        return show_message;
    }

    public void setShow_message(String show_message) {
        this.show_message = show_message;
    }

    public String getSpeak() {
        return speak;
    }

    public void setSpeak(String speak) {
        this.speak = speak;
    }
}
