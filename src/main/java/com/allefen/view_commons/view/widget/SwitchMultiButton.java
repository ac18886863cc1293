/*
 * A horizontal LinearLayout whose tabs are plain TextViews built by setTabTexts; the selected
 * index lives in one field, and refresh bolds the tab at that index and sets all others to normal.
 * A tap stores its index, refreshes, then calls the listener.
 */
package com.allefen.view_commons.view.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one selected: tapping a tab selects it and tells the listener its position and
 * text.
 */
public class SwitchMultiButton extends LinearLayout {

    public interface OnSwitchListener {
        void onSwitch(int position, String tabText);
    }

    private OnSwitchListener onSwitchListener;
    private int selected;

    public SwitchMultiButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public SwitchMultiButton setOnSwitchListener(OnSwitchListener onSwitchListener) {
        this.onSwitchListener = onSwitchListener;
        return this;
    }

    /** Shows these tabs, keeping the selected position while it exists. */
    public SwitchMultiButton setTabTexts(String[] tabTexts) {
        removeAllViews();
        // The index survives new texts only while it fits: with selected 3 and two new texts it
        // falls back to 0; an empty array adds no tabs.
        if (selected >= tabTexts.length) selected = 0;
        for (int i = 0; i < tabTexts.length; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(tabTexts[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(8, 16, 8, 16);
            // Zero width with weight 1 gives every tab an equal share of the row.
            tab.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            tab.setOnClickListener(v -> {
                selected = position;
                refresh();
                // Fires even when the tapped tab was already selected.
                if (onSwitchListener != null) onSwitchListener.onSwitch(position, tabTexts[position]);
            });
            addView(tab);
        }
        refresh();
        return this;
    }

    private void refresh() {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTypeface(null, i == selected ? Typeface.BOLD : Typeface.NORMAL);
        }
    }
}
