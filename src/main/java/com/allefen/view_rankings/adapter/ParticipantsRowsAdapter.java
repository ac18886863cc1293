/*
 * Feeds a RecyclerView legend row by row from SummaryRow lists. Each row's caption is at index 0
 * and its numeric value, as a Double, at index 1. Each bound row shows its value and its
 * percentage of the sum of all values. Colours are assigned by position, cycling when there are
 * fewer colours than rows.
 */
package com.allefen.view_rankings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_sportmaniacs.model.ranking.SummaryRow;
import com.allefen.core_sportmaniacs.util.DistanceUtils;
import com.allefen.view_rankings.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The legend of the participation chart: per row its colour, caption, participants and share of
 * the total. A row is its caption then its value (a number).
 */
public class ParticipantsRowsAdapter extends RecyclerView.Adapter<ParticipantsRowsAdapter.ViewHolder> {

    private final LayoutInflater layoutInflater;
    /**
     * Never null after setValues; the caller's list is kept, not copied, so its later changes show
     * on the next bind.
     */
    private List<SummaryRow> values = new ArrayList<>();
    /**
     * Empty by default, which leaves each row's colour view with its layout background.
     */
    private int[] colors = new int[0];

    public ParticipantsRowsAdapter(Context context) {
        this.layoutInflater = LayoutInflater.from(context);
    }

    public void setValues(List<SummaryRow> values) {
        this.values = values == null ? new ArrayList<>() : values;
        notifyDataSetChanged();
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        notifyDataSetChanged();
    }

    /**
     * The sum of the rows' values.
     */
    public double getSumValues() {
        // Rows with fewer than two entries add nothing; for values 30.0 and 10.0 the sum is 40.0.
        double sum = 0;
        for (SummaryRow row : values) {
            if (row.size() > 1) sum += (Double) row.get(1);
        }
        return sum;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(layoutInflater.inflate(R.layout.vr_item_participant, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SummaryRow row = values.get(position);
        // A row without a value counts as 0. With the example above, the first row shows 30/40 ×
        // 100 = 75 and the second 25, rounded to two decimals.
        double value = row.size() > 1 ? (Double) row.get(1) : 0;
        holder.textViewCaption.setText((String) row.get(0));
        // The cast to long truncates, so 12.9 shows as "12".
        holder.textViewValue.setText(String.valueOf((long) value));
        // getSumValues walks the whole list again for each bound row.
        holder.textViewPercentage.setText(DistanceUtils.roundTo(value / getSumValues() * 100, 2) + "%");
        // Colours cycle by position: with 3 colours, row 4 takes colors[1].
        if (colors.length > 0) holder.viewColor.setBackgroundColor(colors[position % colors.length]);
    }

    @Override
    public int getItemCount() {
        return values.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        final View viewColor;
        final TextView textViewCaption, textViewValue, textViewPercentage;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            viewColor = itemView.findViewById(R.id.viewColor);
            textViewCaption = itemView.findViewById(R.id.textViewCaption);
            textViewValue = itemView.findViewById(R.id.textViewValue);
            textViewPercentage = itemView.findViewById(R.id.textViewPercentage);
        }
    }
}
