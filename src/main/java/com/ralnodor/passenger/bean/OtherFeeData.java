/*
 * Pairs a fee name with its value, both plain String with no parsing or checks. It is
 * Serializable, and both fields stay null until set.
 */
package com.ralnodor.passenger.bean;

import java.io.Serializable;

public class OtherFeeData implements Serializable {

    private String otherFeeName;

    private String otherFeeValue;

    public String getOtherFeeName() {
        return otherFeeName;
    }

    public void setOtherFeeName(String otherFeeName) {
        this.otherFeeName = otherFeeName;
    }

    public String getOtherFeeValue() {
        return otherFeeValue;
    }

    public void setOtherFeeValue(String otherFeeValue) {
        this.otherFeeValue = otherFeeValue;
    }
}
