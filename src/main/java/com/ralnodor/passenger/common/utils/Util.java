/*
 * Measures text with a Paint sized to 18sp and fills the gap between two strings with as many
 * spaces as fit.
 */
package com.ralnodor.passenger.common.utils;

import android.app.Activity;
import android.graphics.Paint;
import android.util.TypedValue;

/**
 * 文字排版工具。
 */
public class Util {

    /**
     * 左右两段文字之间补空格，使整行约占屏幕宽度的五分之四（按 18sp 文字量），选择器各行的右段因此对齐。
     */
    public static String getMiddleSpaceString(Activity activity, String left, String right) {
        Paint paint = new Paint();
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                activity.getResources().getDisplayMetrics()));
        float lineWidth = DensityUtils.deviceWidth(activity) * 4 / 5f;
        float spaceWidth = paint.measureText(" ");
        float gap = lineWidth - paint.measureText(left) - paint.measureText(right);
        // Example: a 1080 px screen gives a line of 864; pieces of 200 and 300 px with a 10 px
        // space leave 364, so 36 spaces; a negative gap still gets one space.
        int spaces = spaceWidth > 0 ? Math.max(1, (int) (gap / spaceWidth)) : 1;
        StringBuilder builder = new StringBuilder(left);
        for (int i = 0; i < spaces; i++) {
            builder.append(' ');
        }
        return builder.append(right).toString();
    }
}
