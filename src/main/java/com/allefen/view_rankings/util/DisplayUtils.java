package com.allefen.view_rankings.util;

import android.content.Context;

/**
 * Screen unit conversions.
 */
public class DisplayUtils {

    /**
     * dp to pixels at the screen's density.
     */
    public static float dpToPx(Context context, float dp) {
        // For example, 100 dp at density 2.0 gives 200 px. The result is not rounded, and callers
        // cast it.
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
