package com.cyvaza.nile.common.utils;

import android.content.Context;

public class DensityUtils {

    private DensityUtils() {
    }

    /**
     * dp to px, rounded; 68 dp at density 2.0 gives 136.
     */
    public static int dip2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }
}
