/*
 * Holds two price figures as Strings with plain accessors. Neither is parsed or checked here, so
 * callers convert them and handle null before doing any arithmetic.
 */
package com.ralnodor.passenger.bean;

import java.io.Serializable;

public class MoneyCost implements Serializable {
    private String starting_price;	//计价器里程费+预估里程费
    private String estimate_cost;	//预估费用（该费用包含预估的费用）

    public String getStarting_price() {
        return starting_price;
    }

    public void setStarting_price(String starting_price) {
        this.starting_price = starting_price;
    }

    public String getEstimate_cost() {
        return estimate_cost;
    }

    public void setEstimate_cost(String estimate_cost) {
        this.estimate_cost = estimate_cost;
    }
}
