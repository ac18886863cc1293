/*
 * Adds a start margin before the first item and an end margin after the last item of a
 * RecyclerView. Every other offset keeps the value the base class sets.
 */
package com.allefen.view_rankings.util;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class CustomItemDecoration extends RecyclerView.ItemDecoration {

    private final int marginStart;
    private final int marginEnd;

    public CustomItemDecoration(int marginStart, int marginEnd) {
        this.marginStart = marginStart;
        this.marginEnd = marginEnd;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // This yields NO_POSITION (-1) for a view with no adapter position, so the first check
        // never matches. The second matches only when the item count is 0, because then itemCount
        // - 1 is also -1 and the right margin is applied.
        final int viewPosition = parent.getChildAdapterPosition(view);
        final int itemCount = state.getItemCount();

        // With a single item, position 0 is also the last, so it gets both margins.
        if (viewPosition == 0) {
            // Left and right are set whatever the layout direction, so in a right-to-left layout
            // marginStart still lands on the left edge.
            outRect.left = marginStart;
        }
        if (viewPosition == itemCount - 1) {
            outRect.right = marginEnd;
        }

    }
}
