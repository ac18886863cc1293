/*
 * Shows filter labels as a list of cards, each turned into display text by
 * FormatFiltersUtil.formatFilter, with at most one card drawn in the darker selected color.
 * selectedItem starts at -1, so nothing is highlighted until a tap or setSelectedItem. A tap
 * reports the raw, unformatted string to OnMenuItemClickListener, then moves the highlight by
 * refreshing just the old and the new rows.
 */
package com.allefen.view_rankings.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.view_rankings.R;
import com.allefen.view_rankings.util.FormatFiltersUtil;

import java.util.List;

public class RankingsNewFilterMenuAdapter extends RecyclerView.Adapter<RankingsNewFilterMenuAdapter.MenuViewHolder> {

    private List<String> itemList;
    private Context context;
    private OnMenuItemClickListener listener;
    /**
     * -1 means no selection: no position equals it, so every card gets the unselected color.
     */
    private int selectedItem = -1;

    public RankingsNewFilterMenuAdapter(List<String> itemList, Context context, OnMenuItemClickListener listener) {
        this.itemList = itemList;
        this.listener = listener;
        this.context = context;
    }

    @NonNull
    @Override
    public MenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.vr_item_filter_rankings_new, parent, false);

        return new MenuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RankingsNewFilterMenuAdapter.MenuViewHolder holder, int position) {
        String item = itemList.get(position);
        holder.textViewItemMenu.setVisibility(View.VISIBLE);
        holder.textViewItemMenu.setText(FormatFiltersUtil.formatFilter(item, context));
        // Both colors are assigned on every bind because a recycled holder keeps whatever color it
        // was last given.
        if (selectedItem == position) {
            holder.itemMenuCard.setCardBackgroundColor(Color.parseColor("#2B2B2B"));
        } else {
            holder.itemMenuCard.setCardBackgroundColor(Color.parseColor("#4A4A4A"));
        }
        holder.itemView.setOnClickListener(view -> {
            if (listener != null) {
                listener.onMenuItemClick(item);
                // The old index is refreshed before selectedItem is overwritten, then the new one,
                // so exactly the two rows whose color changes are redrawn.
                notifyItemChanged(selectedItem);
                // getAdapterPosition gives the holder's current index at tap time, which can
                // differ from the position captured at bind time if rows have moved since.
                selectedItem = holder.getAdapterPosition();
                notifyItemChanged(selectedItem);
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public void setSelectedItem(int position) {
        // Rebinds every row because the previously selected index is not refreshed separately;
        // passing -1 clears the highlight.
        this.selectedItem = position;
        notifyDataSetChanged();
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(String item);
    }

    public class MenuViewHolder extends RecyclerView.ViewHolder {

        TextView textViewItemMenu;
        ImageView filterIcon;
        CardView itemMenuCard;

        public MenuViewHolder(@NonNull View itemView) {
            super(itemView);
            textViewItemMenu = itemView.findViewById(R.id.textViewItemMenu);
            filterIcon = itemView.findViewById(R.id.filterIcon);
            itemMenuCard = itemView.findViewById(R.id.itemMenuCard);
        }
    }
}
