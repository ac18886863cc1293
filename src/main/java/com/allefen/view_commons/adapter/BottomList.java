package com.allefen.view_commons.adapter;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;

/**
 * Shows a list of strings in a bottom sheet; a tap reports the item and its position.
 */
public class BottomList {

    /**
     * Each call replaces the dialog's content with a new list. boldItem is handed to the adapter
     * unchanged.
     */
    public void showBottomListview(BottomSheetDialog dialog, Context context, ArrayList<String> items, BottomListAdapter.ItemListener listener, int boldItem) {
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(new BottomListAdapter(items, listener, boldItem));
        // The content has to be set before show(), or the sheet opens empty.
        dialog.setContentView(list);
        dialog.show();
    }
}
