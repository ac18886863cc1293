package com.allefen.view_commons.utils;

import android.os.Build;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class SystemBarUtil {

    /**
     * Applies padding as may need according to the status bar and navigation bar heights in
     * devices with Android 15 or higher.
     * <p>
     * Just apply this method to your Parent layout to which you want to render edge to edge.
     *
     * @param view the parent layout
     */
    public static void applyStatusBarAndNavBarInsetPadding(View view) {
        // Below API 35 no listener is installed and the view keeps its own padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM && view != null) {
            // For devices with Android 15 or higher, getting the status bar and navigation bars
            ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
                // Get the safe area insets for the status bar and navigation bar
                Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.statusBars());
                // Only the top of the status bar and the bottom of the navigation bar are used;
                // left and right padding are kept as they were.
                Insets systemBarsBottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
                // Implying the status bar and navigation bar heights as padding
                v.setPadding(v.getPaddingLeft(), systemBars.top, v.getPaddingRight(), systemBarsBottom.bottom);
                // Consuming the insets stops them from reaching child views, so children never pad
                // themselves a second time.
                return WindowInsetsCompat.CONSUMED;
            });

            // Forces a fresh inset pass so the listener runs even if insets were already
            // dispatched before it was set.
            view.requestApplyInsets();
        }
    }

}
