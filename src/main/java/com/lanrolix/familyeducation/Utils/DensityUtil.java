/*
 * Converts dp to pixels, rounding to the nearest value: 10 dp at density 2.75 gives 27.5 + 0.5, so
 * 28 px.
 */
package com.lanrolix.familyeducation.Utils;

import android.content.Context;

/**
 * 尺寸单位换算
 */
public class DensityUtil {

    /**
     * dp转px
     */
    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
