/*
 * Draws a row of split names as circle markers, with the split at selectedPosition filled and its
 * name in white. Every row except the last also shows a connecting line. A tap moves the
 * selection, refreshes only the previously and newly selected rows, then reports the tapped index
 * to OnSplitClickListener, which must be non-null because it is called without a check.
 */
package com.allefen.view_rankings.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.view_rankings.R;

import java.util.List;

public class SplitAdapter extends RecyclerView.Adapter<SplitAdapter.SplitViewHolder> {
    private List<String> splits;
    private OnSplitClickListener listener;
    private int selectedPosition;

    public SplitAdapter(List<String> splits, int selectedPosition, OnSplitClickListener listener) {
        this.splits = splits;
        this.listener = listener;
        this.selectedPosition = selectedPosition;
    }

    @NonNull
    @Override
    public SplitViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vr_item_split_ranking_new, parent, false);
        return new SplitViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SplitViewHolder holder, int position) {
        String split = splits.get(position);
        holder.splitName.setText(split);

        // Configura la apariencia del círculo
        if (position == selectedPosition) {
            holder.circle.setBackgroundResource(R.drawable.vr_split_circle_filled);
            holder.splitName.setTextColor(Color.WHITE);
        } else {
            holder.circle.setBackgroundResource(R.drawable.vr_split_circle_unfilled);
            holder.splitName.setTextColor(Color.parseColor("#9CFFFFFF"));
        }

        // With three splits, positions 0 and 1 show their line and position 2 hides it; a single
        // split shows no line.
        if (position == splits.size() - 1) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }

        holder.itemView.setOnClickListener(v -> {
            // The old index is saved before being overwritten so both rows can be refreshed:
            // tapping 3 while 1 is selected redraws rows 1 and 3.
            int previousSelectedPosition = selectedPosition;
            selectedPosition = position;
            notifyItemChanged(previousSelectedPosition);
            notifyItemChanged(selectedPosition);
            // The listener is told after the visual update, using the index captured when this row
            // was bound.
            listener.onSplitClick(position);
        });
    }

    @Override
    public int getItemCount() {
        return splits.size();
    }

    static class SplitViewHolder extends RecyclerView.ViewHolder {
        TextView splitName;
        View line;
        View circle;

        public SplitViewHolder(@NonNull View itemView) {
            super(itemView);
            circle = itemView.findViewById(R.id.circle);
            splitName = itemView.findViewById(R.id.splitName);
            line = itemView.findViewById(R.id.line);
        }
    }

    public interface OnSplitClickListener {
        void onSplitClick(int position);
    }
}
