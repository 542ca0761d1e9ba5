package com.ralnodor.passenger.bean;

/**
 * 审批结果（auditOrder）。data "2" means the order was passed on to a higher approver.
 */
public class CheckInfo {
    private String data;

    public String getData() {
        return data;
    }
}
