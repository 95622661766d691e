/*
 * Converts dp to pixels using the display density, rounding to the nearest pixel: 10dp at density
 * 2.75 is 27.5 + 0.5, so 28px.
 */
package com.welverex.majiabao.utils;

import android.content.Context;

public class DpPxConversion {

    private static final DpPxConversion instance = new DpPxConversion();

    public static DpPxConversion getInstance() {
        return instance;
    }

    public int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
