package com.allefen.view_rankings.util;

import android.view.View;
import android.view.ViewParent;
import android.widget.ScrollView;

/**
 * Positions of views inside their containers.
 */
public class ViewUtils {

    /**
     * The view's top in the coordinates of the content of the ScrollView that holds it (0 when it
     * is in none).
     */
    public static int getTopOffsetInScrollView(View view) {
        int top = view.getTop();
        ViewParent parent = view.getParent();
        // Adds each ancestor's top up to the ScrollView, but not the ScrollView's own. For
        // example, 30 inside a child at 120 gives 150. The scroll position is not subtracted.
        while (parent instanceof View && !(parent instanceof ScrollView)) {
            top += ((View) parent).getTop();
            parent = parent.getParent();
        }
        // Reaching the root with no ScrollView gives 0, not the partial sum.
        return parent instanceof ScrollView ? top : 0;
    }
}
