/*
 * Converts sp to pixels by scaledDensity, which follows the user's font size setting, rounding to
 * nearest.
 */
package com.yj.homework.uti;

import android.content.Context;

/**
 * sp to pixels.
 */
public class DisplayUtil {
    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }
}
