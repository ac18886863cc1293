package com.allefen.view_live.util;

import android.content.Context;
import android.util.TypedValue;

public class ScaleSizeUtil {

    /** Pixels of the given density-independent size on this display. */
    public static int convertIntToDp(int dp, Context context) {
        // The cast truncates: 10 dp at density 1.5 gives 15, and 1 dp at density 0.75 gives 0.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
