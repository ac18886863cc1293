/*
 * Opens the shared bottom-sheet picker with three items and the second one selected, then checks
 * the rows it draws and the item it reports on a tap. The sheet is shown on a real activity, and
 * the main looper is drained before the rows are read so that posted layout work has run.
 */
package com.allefen.view_commons.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.view_commons.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The bottom-sheet picker the race home, the stats and the classification screens share.
 */
@RunWith(RobolectricTestRunner.class)
public class BottomListTest {

    @Test
    public void boldRowAndTappedPosition() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BottomSheetDialog dialog = new BottomSheetDialog(activity, com.allefen.view_selector.R.style.BottomSheetDialog);
        List<String> tapped = new ArrayList<>();
        new BottomList().showBottomListview(dialog, activity, new ArrayList<>(List.of("10K", "5K", "Kids")),
                (item, position) -> tapped.add(item + "@" + position), 1);
        shadowOf(Looper.getMainLooper()).idle();

        // The row list is expected as the first child of the sheet's design_bottom_sheet
        // container.
        RecyclerView rows = (RecyclerView) ((ViewGroup) dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet)).getChildAt(0);
        assertEquals(3, rows.getChildCount());
        for (int i = 0; i < 3; i++) {
            TextView text = rows.getChildAt(i).findViewById(R.id.item_text);
            // Only the selected row at index 1 is bold; a null typeface counts as not bold.
            assertEquals(i == 1, text.getTypeface() != null && text.getTypeface().getStyle() == Typeface.BOLD);
            // The last row hides its divider and the others show it.
            assertEquals(i == 2 ? View.GONE : View.VISIBLE, rows.getChildAt(i).findViewById(R.id.divider).getVisibility());
        }
        rows.getChildAt(2).performClick();
        assertEquals(List.of("Kids@2"), tapped);
        // Tapping a row reports it but leaves the sheet open.
        assertTrue(dialog.isShowing());
    }
}
