/*
 * Static pixel helpers that read the context's display metrics: converting density-independent
 * sizes to pixels and reporting the screen's width in pixels.
 */
package com.zenlelor.library.crash;

import android.content.Context;

public final class ScreenUtil {
    private ScreenUtil() {
    }

    /**
     * Rounds to the nearest whole pixel, e.g. 3 dp at density 2.625 gives 8.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
