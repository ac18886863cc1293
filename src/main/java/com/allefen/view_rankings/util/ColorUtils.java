package com.allefen.view_rankings.util;

import android.graphics.Color;

/**
 * Colours of the statistics charts.
 */
public class ColorUtils {

    /**
     * The colours of a chart's slices, in order; charts with more values repeat them.
     */
    public static int[] genericChartColours() {
        // Each call returns a new array, so a caller may change its copy. The order is the slice
        // order.
        return new int[]{
                Color.parseColor("#00BCD4"),
                Color.parseColor("#FF9800"),
                Color.parseColor("#8BC34A"),
                Color.parseColor("#E91E63"),
                Color.parseColor("#3F51B5"),
                Color.parseColor("#FFC107"),
                Color.parseColor("#9C27B0"),
                Color.parseColor("#795548")
        };
    }
}
