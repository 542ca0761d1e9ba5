/*
 * Bends linear animation progress into a decaying sine wave: the output starts at 0, overshoots 1,
 * oscillates around it and settles near 1.
 */
package com.ralnodor.passenger.application;

import android.view.animation.LinearInterpolator;

/**
 * 插值器 动画
 */

public class JellyInterpolator extends LinearInterpolator {
    private float period = 0.15f; //周期

    @Override
    public float getInterpolation(float input) {
        //衰减正弦函数
        return (float) (Math.pow(2, -10 * input) * Math.sin(((input - period / 4) * Math.PI * 2) / period) + 1);
    }
}
