/*
 * Callback that delivers one selected CarType bean to its listener.
 */
package com.ralnodor.passenger.common.view.interfaces;

import com.ralnodor.passenger.bean.CarType;

public interface ISelectCharteredListener {

    void getCarType(CarType car);
}
