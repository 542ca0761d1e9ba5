package com.ralnodor.passenger.common.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;

/**
 * LinearLayoutManager whose list is never taller than maxItem rows; longer lists scroll inside it.
 */
public class MyLinearLayoutManager extends LinearLayoutManager {

    private int maxItem;

    public MyLinearLayoutManager(Context context) {
        super(context);
    }

    public void setMaxItem(int maxItem) {
        this.maxItem = maxItem;
        requestLayout();
    }

    @Override
    public void setMeasuredDimension(Rect childrenBounds, int wSpec, int hSpec) {
        // Called after the measuring layout pass: the bounds cover the laid-out rows, which are cut
        // to maxItem rows of the first row's height.
        if (maxItem > 0 && getChildCount() > maxItem) {
            childrenBounds.bottom = childrenBounds.top + getDecoratedMeasuredHeight(getChildAt(0)) * maxItem;
        }
        super.setMeasuredDimension(childrenBounds, wSpec, hSpec);
    }
}
