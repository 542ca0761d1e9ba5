/*
 * Callback that SlipButton invokes with its new checked state when a release changes it.
 */
package com.ralnodor.passenger.common.view.btn.interfaces;

public interface OnChangeListener {
    public abstract void OnChanged(boolean CheckState);
}
