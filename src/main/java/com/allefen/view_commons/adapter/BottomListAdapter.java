/*
 * Shows a list of strings in a RecyclerView, one inflated row per string, with at most one row
 * drawn in bold and a divider under every row except the last. The adapter keeps a reference to
 * the list it was given rather than a copy, so item count, binding and clicks all index into that
 * same list. Tapping a row reports the string and its position to whatever ItemListener is current
 * at the time of the tap.
 */
package com.allefen.view_commons.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allefen.view_commons.R;

import java.util.List;

public class BottomListAdapter extends RecyclerView.Adapter<BottomListAdapter.ViewHolder> {

    private List<String> mItems;
    private ItemListener mListener;
    /**
     * Position to draw in bold; -1 matches no row, so the two-argument constructor leaves every
     * row in normal weight.
     */
    private int boldItem = -1;

    public BottomListAdapter(List<String> items, ItemListener listener)
    {
        this.mItems = items;
        this.mListener = listener;
    }

    public BottomListAdapter(List<String> items, ItemListener listener, int boldItem)
    {
        this.mItems = items;
        this.mListener = listener;
        this.boldItem = boldItem;
    }

    public void setListener(ItemListener listener) {
        this.mListener = listener;
    }

    @Override
    public BottomListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.vc_item_bottom_list, viewGroup, false);
        return new BottomListAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final BottomListAdapter.ViewHolder viewHolder, final int i)
    {
        // Only the row whose position equals boldItem is bold. setData sets the style on every
        // bind, because a recycled holder may still carry bold from another row.
        viewHolder.setData(mItems.get(i), i == boldItem);
    }

    @Override
    public int getItemCount() {
        return this.mItems.size();
    }




    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        private TextView itemText;
        private View divider;

        public ViewHolder(View view)
        {
            super(view);
            view.setOnClickListener(this);
            this.itemText = view.findViewById(R.id.item_text);
            this.divider = view.findViewById(R.id.divider);
        }

        public void setData(String text, boolean isBold) {
            itemText.setText(text);
            // Passing a null family keeps the default font with only the style changed.
            itemText.setTypeface(null, isBold ? Typeface.BOLD : Typeface.NORMAL);

            // With 3 items, position 2 gets GONE and positions 0 and 1 get VISIBLE. The else
            // branch is needed because a recycled row may have been hidden while it was last.
            if (getAdapterPosition() == mItems.size()-1)
                divider.setVisibility(View.GONE);
            else
                divider.setVisibility(View.VISIBLE);

        }

        @Override
        public void onClick(View view) {
            // Clicks are ignored while no listener is set, which setListener allows at any time,
            // and while the row has no position (being removed or during a refresh).
            if (mListener != null && getAdapterPosition() != RecyclerView.NO_POSITION)
                mListener.onItemClick(mItems.get(getAdapterPosition()), getAdapterPosition());
        }
    }

    public interface ItemListener {
        void onItemClick(String item, int pos);
    }
}
