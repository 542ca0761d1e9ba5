package com.ralnodor.passenger.bean;

import java.io.Serializable;

/**
 * 乘车人或审批人（getPassenger, change_part_approval）。Serializable, because the pickers return
 * it in a Bundle. select is the row's check state in the pickers, not a server field.
 */
public class PassengerInfo implements Serializable {
    private int passenger_id;
    private String name;
    private String phone;
    private String approval_name;//审批人姓名
    private String approval_phone;//审批人电话
    private boolean select;

    public int getPassenger_id() {
        return passenger_id;
    }

    public void setPassenger_id(int passenger_id) {
        this.passenger_id = passenger_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public String getApproval_name() {
        return approval_name;
    }

    public String getApproval_phone() {
        return approval_phone;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
