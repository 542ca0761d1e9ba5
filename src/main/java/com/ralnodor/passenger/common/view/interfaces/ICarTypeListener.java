/*
 * Callback that hands back a car type as an id and a types string.
 */
package com.ralnodor.passenger.common.view.interfaces;

public interface ICarTypeListener {

    void getCarType(String id,String types);
}
