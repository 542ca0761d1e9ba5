/*
 * Holds the breakdown of an order's fare as separate fields: base, distance, long-distance, night,
 * time and waiting charges, a discount, the driver's share, and an extra cost named by a key and a
 * value. Three durations are ints and every other figure is a String, and nothing here adds them
 * up. A caller computing a total must parse each String and treat null as unset.
 */
package com.ralnodor.passenger.bean;

import java.io.Serializable;

public class OrderFee implements Serializable {
    private String start_fee; //	string	起步价
    /**
     * Primitive int, so base_time, wait_time and use_time read 0 when never set, which cannot be
     * told apart from a real zero. Their unit is not fixed by this class.
     */
    private int base_time; //	int	计价器时间
    private String base_meter; //	string	计价器里程
    private String remote_meter;	//计价器远途
    private String remote_fee;	//计价器远途费
    private String night_meter;	//	string	计价器夜间
    private String night_fee;//  计价器夜间费
    private String time_fee;	//	string	计价器时间费
    private String wait_fee;	//string		计价器待时费
    private int wait_time;	//	int	计价器待时时间
    /**
     * A separate field from base_meter above; setting one leaves the other as it was.
     */
    private String meter;	//string		计价器里程费
    private String travel_fee;	//string	计价器优惠费
    private String driver_money;	//string	司机可得费用
    /**
     * The key and the amount below are two independent Strings with their own setters. Reading one
     * tells nothing about whether the other was set.
     */
    private String other_cost_key;	//string	取用路费配置项
    private String other_cost_value;	//	string	取用路费
    /**
     * Has no description beside it. Like the other two ints, it is stored and returned unchanged.
     */
    private int use_time;

    public String getStart_fee() {
        return start_fee;
    }

    public void setStart_fee(String start_fee) {
        this.start_fee = start_fee;
    }

    public int getBase_time() {
        return base_time;
    }

    public void setBase_time(int base_time) {
        this.base_time = base_time;
    }

    public String getRemote_meter() {
        return remote_meter;
    }

    public void setRemote_meter(String remote_meter) {
        this.remote_meter = remote_meter;
    }

    public String getRemote_fee() {
        return remote_fee;
    }

    public void setRemote_fee(String remote_fee) {
        this.remote_fee = remote_fee;
    }

    public String getBase_meter() {
        return base_meter;
    }

    public void setBase_meter(String base_meter) {
        this.base_meter = base_meter;
    }

    public int getUse_time() {
        return use_time;
    }

    public void setUse_time(int use_time) {
        this.use_time = use_time;
    }

    public String getTime_fee() {
        return time_fee;
    }

    public void setTime_fee(String time_fee) {
        this.time_fee = time_fee;
    }

    public int getWait_time() {
        return wait_time;
    }

    public void setWait_time(int wait_time) {
        this.wait_time = wait_time;
    }

    public String getWait_fee() {
        return wait_fee;
    }

    public void setWait_fee(String wait_fee) {
        this.wait_fee = wait_fee;
    }

    public String getNight_meter() {
        return night_meter;
    }

    public void setNight_meter(String night_meter) {
        this.night_meter = night_meter;
    }

    public String getNight_fee() {
        return night_fee;
    }

    public void setNight_fee(String night_fee) {
        this.night_fee = night_fee;
    }

    public String getMeter() {
        return meter;
    }

    public void setMeter(String meter) {
        this.meter = meter;
    }

    public String getTravel_fee() {
        return travel_fee;
    }

    public void setTravel_fee(String travel_fee) {
        this.travel_fee = travel_fee;
    }

    public String getDriver_money() {
        return driver_money;
    }

    public void setDriver_money(String driver_money) {
        this.driver_money = driver_money;
    }

    public String getOther_cost_key() {
        return other_cost_key;
    }

    public void setOther_cost_key(String other_cost_key) {
        this.other_cost_key = other_cost_key;
    }

    public String getOther_cost_value() {
        return other_cost_value;
    }

    public void setOther_cost_value(String other_cost_value) {
        this.other_cost_value = other_cost_value;
    }
}
