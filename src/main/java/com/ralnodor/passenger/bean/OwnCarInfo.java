/*
 * Holds one car's id, number and car type id, each as a String read and written directly.
 * car_type_id is a String here, while OrderInfo keeps its own car_type_id as an int.
 */
package com.ralnodor.passenger.bean;

import java.io.Serializable;

public class OwnCarInfo implements Serializable {

    private String car_id;
    private String number;
    private String car_type_id;

    public String getCar_id() {
        return car_id;
    }

    public void setCar_id(String car_id) {
        this.car_id = car_id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getCar_type_id() {
        return car_type_id;
    }

    public void setCar_type_id(String car_type_id) {
        this.car_type_id = car_type_id;
    }
}
