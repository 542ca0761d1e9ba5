/*
 * Carries a chosen car type and use type as Serializable String fields plus one int, each read and
 * written through direct accessors without validation.
 */
package com.ralnodor.passenger.bean;

import java.io.Serializable;

/**
 * 用车类型bean
 */

public class UseCarType implements Serializable {

    /**
     * carType/carTypeId and useCarType/useCarTypeId are two separate pairs; setting one pair
     * leaves the other untouched.
     */
    private String carType;
    private String carTypeId;
    private String useType;
    private String useCarType;
    private String useCarTypeId;
    private String useExplain;
    /**
     * Starts at 9 rather than Java's default 0, so a new instance reports 9 until setIsRemote is
     * called. OrderInfo.is_remote has no initializer and starts at 0, so the two do not match
     * unless copied explicitly.
     */
    private int isRemote = 9;

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public String getCarTypeId() {
        return carTypeId;
    }

    public void setCarTypeId(String carTypeId) {
        this.carTypeId = carTypeId;
    }

    public String getUseType() {
        return useType;
    }

    public void setUseType(String useType) {
        this.useType = useType;
    }

    public String getUseCarType() {
        return useCarType;
    }

    public void setUseCarType(String useCarType) {
        this.useCarType = useCarType;
    }

    public String getUseCarTypeId() {
        return useCarTypeId;
    }

    public void setUseCarTypeId(String useCarTypeId) {
        this.useCarTypeId = useCarTypeId;
    }

    public String getUseExplain() {
        return useExplain;
    }

    public void setUseExplain(String useExplain) {
        this.useExplain = useExplain;
    }

    public int getIsRemote() {
        return isRemote;
    }

    public void setIsRemote(int isRemote) {
        this.isRemote = isRemote;
    }
}
