/*
 * Selection callback with id and name, or with a phone as well.
 */
package com.ralnodor.passenger.common.view.interfaces;

public interface ISelectDriverListener {
    void onSelect(String id, String name);

    void onSelect(String id, String name, String phone);
}
