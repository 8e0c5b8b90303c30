/*
 * Screen-size helpers read from the resources of a given Context.
 */
package com.dorvalia.one.common;

import android.content.Context;

public class ScreenUtil {

    public static int dpToPx(Context context, int dp) {
        // Scales by display density and rounds to the nearest pixel; e.g. 10dp at density 2.75
        // gives 27.5, rounded to 28.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dp2px(Context context, int dp) {
        return dpToPx(context, dp);
    }

    /**
     * 最小宽度不小于600dp时是平板
     */
    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
