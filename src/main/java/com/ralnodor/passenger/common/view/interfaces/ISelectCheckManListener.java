/*
 * Callback that delivers one selected PassengerInfo bean to its listener.
 */
package com.ralnodor.passenger.common.view.interfaces;

import com.ralnodor.passenger.bean.PassengerInfo;

public interface ISelectCheckManListener {

        void getCheckMan(PassengerInfo passengerInfo);


}
