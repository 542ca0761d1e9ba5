/*
 * Holds one vehicle type's attributes in private fields, each reached through its own getter and
 * setter with no checks or conversion. Only the id is numeric. Seats, kilometres, charge and hours
 * stay Strings, so a caller doing arithmetic must parse them and handle null for any value never
 * set.
 */
package com.ralnodor.passenger.bean;

import java.io.Serializable;

public class CarType implements Serializable {

    private String car_type;
    /**
     * Primitive int, so an instance whose id was never set reports 0. MyOrder keeps its car type
     * id as a String, so moving the value between the two needs a conversion.
     */
    private int car_type_id;//	车型ID
    /**
     * Kept as text, so the codes are matched as "0" or "1" rather than as numbers.
     */
    private String type;//	0经济型 1顺风车
    private String car_type_name;//	车型名称
    private String rank;//	等级
    private String chartered_km;//	包车公里数
    private String chartered_charge;//	包车费用
    private String chartered_hour;//	包车时长
    private String seats;//  座位数

    public int getCar_type_id() {
        return car_type_id;
    }

    public void setCar_type_id(int car_type_id) {
        this.car_type_id = car_type_id;
    }

    public String getCar_type() {
        return car_type;
    }

    public void setCar_type(String car_type) {
        this.car_type = car_type;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCar_type_name() {
        return car_type_name;
    }

    public void setCar_type_name(String car_type_name) {
        this.car_type_name = car_type_name;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getChartered_km() {
        return chartered_km;
    }

    public void setChartered_km(String chartered_km) {
        this.chartered_km = chartered_km;
    }

    public String getChartered_charge() {

        return chartered_charge;
    }

    public void setChartered_charge(String chartered_charge) {
        this.chartered_charge = chartered_charge;
    }

    public String getChartered_hour() {
        return chartered_hour;
    }

    public void setChartered_hour(String chartered_hour) {
        this.chartered_hour = chartered_hour;
    }

    public String getSeats() {
        return seats;
    }

    public void setSeats(String seats) {
        this.seats = seats;
    }
}
