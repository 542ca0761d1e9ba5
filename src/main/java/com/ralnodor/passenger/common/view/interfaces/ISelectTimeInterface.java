/*
 * Callback that passes back a time string together with a status string.
 */
package com.ralnodor.passenger.common.view.interfaces;

public interface ISelectTimeInterface {

    void callBackTime(String staus, String time);
}
