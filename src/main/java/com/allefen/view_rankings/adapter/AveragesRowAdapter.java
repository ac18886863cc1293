/*
 * Shows the rows of a ranking Summary as a list, each with a caption, a formatted time, a
 * participant count and a horizontal bar whose filled share is that row's time divided by the
 * largest time among all rows. setValues converts each row's second cell (a list of hours,
 * minutes, seconds, milliseconds) to milliseconds and keeps the maximum. onBindViewHolder passes
 * that shared maximum, a per-position colour and a participant count to ViewHolder.bind, which
 * animates the bar up from empty. Clicks report the adapter position to an optional listener.
 */
package com.allefen.view_rankings.adapter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_sportmaniacs.model.ranking.Summary;
import com.allefen.core_sportmaniacs.model.ranking.SummaryRow;
import com.allefen.core_sportmaniacs.util.DistanceUtils;
import com.allefen.view_rankings.R;

import java.util.List;

public class AveragesRowAdapter extends RecyclerView.Adapter<AveragesRowAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClicked(int position);
    }

    /**
     * Read when a row is clicked, not when the holder is created, so a listener set later still
     * reaches rows already on screen.
     */
    private OnItemClickListener onItemClickListener;

    private LayoutInflater layoutInflater;
    /**
     * Rows are reached through getData().getRows(), and any null link in that chain means an empty
     * list.
     */
    private Summary values;
    /**
     * Largest row time in milliseconds from the last setValues call with rows present; every bar
     * is scaled against it.
     */
    private long maxValue;
    /**
     * Optional colours by position; a position past the array end, or a null array, uses the blue
     * resource.
     */
    private int[] colours;

    public AveragesRowAdapter(Context context) {
        super();
        layoutInflater = LayoutInflater.from(context);
    }

    // Converts [hours, minutes, seconds, milliseconds] into milliseconds
    private static long parseValues(List<Double> values) {
        // Each unit is cut to a whole number by the (long) cast before it is scaled, so 1.5 hours
        // adds only 3600000. A null or empty list gives 0, and an element that throws (for example
        // a null entry) only drops its own unit. Example: [1, 2, 3, 4] gives 3600000 + 120000 +
        // 3000 + 4 = 3723004 ms.
        long realValue = 0;

        if (values != null) {
            if (values.size() > 0) {
                try {
                    realValue = (long) values.get(0).doubleValue() * 3600000L;
                } catch (Exception ignored) {}
            }

            if (values.size() > 1) {
                try {
                    realValue += (long) values.get(1).doubleValue() * 60000L;
                } catch (Exception ignored) {}
            }

            if (values.size() > 2) {
                try {
                    realValue += (long) values.get(2).doubleValue() * 1000L;
                } catch (Exception ignored) {}
            }

            if (values.size() > 3) {
                try {
                    realValue += (long) values.get(3).doubleValue();
                } catch (Exception ignored) {}
            }
        }

        return realValue;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.vr_item_average, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // All rows get the same maxValue, so their bars can be compared with each other.
        holder.bind(getItem(position), maxValue, getColour(position), getParticipants(position));
    }

    private int getColour(int position) {
        if (colours != null && position < colours.length)
            return colours[position];
        else
            return ContextCompat.getColor(layoutInflater.getContext(), R.color.blue);
    }

    /**
     * Returns 0 for every position in this class; the result is shown as the row's participant
     * count.
     */
    public int getParticipants(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return values == null || values.getData() == null || values.getData().getRows() == null ? 0 : values.getData().getRows().size();
    }

    public SummaryRow getItem(int position) {
        // When the chain is complete, this relies on position being below the row count, as
        // getItemCount reports it.
        return values == null || values.getData() == null || values.getData().getRows() == null ? null : values.getData().getRows().get(position);
    }

    public void setValues(Summary values) {
        this.values = values;
        // maxValue is reset only when data and its rows are present, so a null summary keeps the
        // previous maximum.
        if(values != null && values.getData() != null && values.getData().getRows() != null) {
            maxValue = 0;
            for(SummaryRow row : values.getData().getRows()) {
                // The row's second cell is expected to hold the time list; a row whose time
                // converts to 0 cannot raise the maximum.
                long comparison = AveragesRowAdapter.parseValues((List<Double>) row.get(1));
                if(comparison > maxValue)
                    maxValue = comparison;
            }
        }
        // Runs after maxValue is recomputed, so every rebind already uses the new maximum.
        notifyDataSetChanged();
    }

    public void setColours(int[] colours) {
        this.colours = colours;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView textViewCaption;
        private TextView textViewTime;
        private View viewPositive;
        private View viewNegative;
        private TextView textViewParticipants;
        private ValueAnimator valueAnimator;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            valueAnimator = null;
            textViewCaption = itemView.findViewById(R.id.textViewCaption);
            textViewTime = itemView.findViewById(R.id.textViewTime);
            viewPositive = itemView.findViewById(R.id.viewPositive);
            viewNegative = itemView.findViewById(R.id.viewNegative);
            textViewParticipants = itemView.findViewById(R.id.textViewParticipants);

            // getAdapterPosition returns -1 if the item was removed before the click was handled.
            itemView.setOnClickListener(v -> {
                if(onItemClickListener != null)
                    onItemClickListener.onItemClicked(getAdapterPosition());
            });
        }

        public void bind(SummaryRow data, long maxValue, int colour, int participants) {
            try {
                // The first cell is the caption; a null row or a value that is not a String throws
                // and shows "-" instead.
                textViewCaption.setText((String) data.get(0));
            } catch (Exception e) {
                textViewCaption.setText("-");
            }

            try {
                textViewTime.setText(composeTime((List<Double>) data.get(1)));
            } catch (Exception e) {
                textViewTime.setText("-:-:-");
            }

            textViewParticipants.setText(String.valueOf(participants));

            double percentage = 0;
            try {
                // When maxValue is 0 every row's time is 0 too, and the bar stays empty.
                percentage = maxValue == 0 ? 0 : parseValues((List<Double>) data.get(1)) / (double) maxValue;
            } catch (Exception ignored) {}

            // A recycled holder may still have a running animation from its last row; without
            // cancelling it, that animation would keep writing the old weights.
            if(valueAnimator != null)
                valueAnimator.cancel();

            ((LinearLayout.LayoutParams) viewPositive.getLayoutParams()).weight = 0;
            ((LinearLayout.LayoutParams) viewNegative.getLayoutParams()).weight = 1;
            // Resets the bar to empty (0 filled, 1 empty) so each bind starts its animation from
            // zero.
            viewPositive.requestLayout();

            // Example: a 30-minute row against a 60-minute maximum gives 0.5, so the bar grows to
            // half the row width over 500 ms after a 100 ms delay.
            valueAnimator = ValueAnimator.ofFloat(0, (float) percentage);
            valueAnimator.setStartDelay(100);
            valueAnimator.setDuration(500);
            valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            // The two weights always add up to 1, so the filled and empty views share the full row
            // width.
            valueAnimator.addUpdateListener(animation -> {
                ((LinearLayout.LayoutParams) viewPositive.getLayoutParams()).weight = (float) animation.getAnimatedValue();
                ((LinearLayout.LayoutParams) viewNegative.getLayoutParams()).weight = 1 - (float) animation.getAnimatedValue();
                viewPositive.requestLayout();
            });
            valueAnimator.start();

            viewPositive.setBackgroundColor(colour);
        }

        /**
         * Only the first three units are shown; each is cut to an int and passed to
         * DistanceUtils.roundTo with 2, and the milliseconds are left out. A missing unit shows as
         * "-", so [1, 5] ends with "-", and a null list gives "-:-:-".
         */
        private String composeTime(List<Double> data) {
            StringBuilder stringBuilder = new StringBuilder();

            if (data != null) {
                if (data.size() > 0)
                    stringBuilder.append(DistanceUtils.roundTo(data.get(0).intValue(), 2)).append(":");
                else
                    stringBuilder.append("-:");

                if (data.size() > 1)
                    stringBuilder.append(DistanceUtils.roundTo(data.get(1).intValue(), 2)).append(":");
                else
                    stringBuilder.append("-:");

                if (data.size() > 2)
                    stringBuilder.append(DistanceUtils.roundTo(data.get(2).intValue(), 2));
                else
                    stringBuilder.append("-");
            } else
                stringBuilder.append("-:-:-");

            return stringBuilder.toString();
        }
    }
}
