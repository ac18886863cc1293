/*
 * Lists Ranking entries as athlete rows and, while loading is true, adds one trailing row with a
 * progress bar. getItemCount counts that extra row, getItemViewType gives it type 1,
 * onCreateViewHolder inflates the layout for each type, and onBindViewHolder fills only athlete
 * rows. Each ChildViewHolder sends clicks to an internal listener owned by the adapter, which
 * forwards them to the external listener set at click time. setData replaces the list, category
 * and loading flag together and refreshes.
 */
package com.allefen.view_rankings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_sportmaniacs.model.ranking.Ranking;
import com.allefen.view_rankings.R;

import java.util.List;

import me.grantland.widget.AutofitTextView;

public class PodiumListAdapter extends RecyclerView.Adapter<PodiumListAdapter.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;

    private List<Ranking> items;
    /**
     * Passed to every row to pick which position number to show for this category.
     */
    private String category_id;
    /**
     * When true, one extra row is shown after the last ranking.
     */
    private boolean loading;
    /**
     * Set only in the constructor; setData leaves it unchanged.
     */
    private boolean withPosition;

    public PodiumListAdapter(Context context, List<Ranking> items, String category_id, boolean loading, boolean withPosition) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.withPosition = withPosition;
        this.category_id = category_id;
        this.loading = loading;
    }

    public void setData(List<Ranking> items, String category_id, boolean loading) {
        this.items = items;
        this.category_id = category_id;
        this.loading = loading;
        notifyDataSetChanged();
    }

    /**
     * A shared base type lets onCreateViewHolder return either kind of row.
     */
    public abstract static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public static class ChildViewHolder extends ViewHolder {
        private Ranking dataAthlete;
        private TextView athleteTime;
        private AutofitTextView position;
        private TextView athleteName;
        private View position_circle;
        private View view;

        private TextView athlete_dorsal;

        private TextView textViewOfficialTime;
        private TextView textViewNet;

        private OnAthleteClickListener onAthleteClickListener;

        public ChildViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            position = (AutofitTextView) itemView.findViewById(R.id.position);
            athleteName = (TextView) itemView.findViewById(R.id.athlete_name);
            athlete_dorsal = (TextView) itemView.findViewById(R.id.athlete_dorsal);

            position_circle = itemView.findViewById(R.id.position_circle);
            textViewOfficialTime = (TextView) itemView.findViewById(R.id.textViewOfficialTime);
            textViewNet = (TextView) itemView.findViewById(R.id.textViewNet);
        }

        public void setOnAthleteClickListener(OnAthleteClickListener onAthleteClickListener) {
            this.onAthleteClickListener = onAthleteClickListener;
        }

        /**
         * When str is longer than maxlength and maxlength is above 3, keeps maxlength - 1
         * characters and adds an ellipsis, so the result is exactly maxlength long. Example: a
         * 25-character name with 22 becomes 21 characters plus the ellipsis.
         */
        public String strEllipsized(String str, int maxlength) {
            return (str.length() > maxlength && maxlength > 3) ? str.substring(0, maxlength - 1) + "\u2026" : str;
        }

        public void setData(Ranking dataAthlete, int itemPosition, String category_id, boolean withPosition) {
            this.dataAthlete = dataAthlete;

            // Even positions use white and odd positions use white_four, which gives alternating
            // stripes.
            view.setBackgroundResource(itemPosition % 2 == 0 ? R.color.white : R.color.white_four);

            athleteName.setText(strEllipsized(dataAthlete.getName(), 22));

             athlete_dorsal.setText(dataAthlete.getDorsal());

            // Visibility is set in both branches because a recycled holder may have hidden this
            // view for an earlier row.
            if (dataAthlete.getOfficialTime() == null || dataAthlete.getOfficialTime().length() == 0) {
                textViewOfficialTime.setVisibility(View.GONE);
            } else {
                textViewOfficialTime.setVisibility(View.VISIBLE);
                textViewOfficialTime.setText(textViewOfficialTime.getResources().getString(R.string.vr_athlete_official, dataAthlete.getOfficialTime()));
            }

            if (dataAthlete.getRealTime() == null || dataAthlete.getRealTime().length() == 0) {
                textViewNet.setVisibility(View.GONE);
            } else {
                textViewNet.setText(textViewNet.getResources().getString(R.string.vr_athlete_net, dataAthlete.getRealTime()));
                textViewNet.setVisibility(View.VISIBLE);
            }

            // The shown number depends on the category, so the same athlete can show a different
            // position under another category_id.
            position.setText(dataAthlete.getPositionBasedOnCategory(category_id));
            position_circle.setVisibility(withPosition == true ? View.VISIBLE : View.GONE);

            // Set again on each bind so the click reports the ranking now in this row, not the one
            // bound before.
            view.setOnClickListener(v -> {
                if (onAthleteClickListener != null)
                    onAthleteClickListener.onAthleteClick(dataAthlete);
            });
        }

        public interface OnAthleteClickListener {
            public void onAthleteClick(Ranking ranking);
        }
    }

    public static class LoadingViewHolder extends ViewHolder {
        private ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }

    private ChildViewHolder.OnAthleteClickListener onAthleteClickListener;
    /**
     * Holders keep this fixed wrapper, so changing the external listener later also reaches rows
     * already created.
     */
    private ChildViewHolder.OnAthleteClickListener onAthleteClickListenerInternal = new ChildViewHolder.OnAthleteClickListener() {
        @Override
        public void onAthleteClick(Ranking ranking) {
            if (PodiumListAdapter.this.onAthleteClickListener != null)
                PodiumListAdapter.this.onAthleteClickListener.onAthleteClick(ranking);
        }
    };

    public void setOnAthleteClickListener(ChildViewHolder.OnAthleteClickListener onAthleteClickListener) {
        this.onAthleteClickListener = onAthleteClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder viewHolder = null;
        // Type 0 is an athlete row; any other type gets the loading layout.
        if (viewType == 0) {
            View childView = inflater.inflate(R.layout.vr_item_podium_athlete, parent, false);
            viewHolder = new ChildViewHolder(childView);
            ((ChildViewHolder) viewHolder).setOnAthleteClickListener(onAthleteClickListenerInternal);
        } else {
            View loadingView = inflater.inflate(R.layout.vr_item_loading, parent, false);
            viewHolder = new LoadingViewHolder(loadingView);
        }
        return viewHolder;
    }

    private Ranking getItem(int position) {
        // Out-of-range positions, such as the loading row at items.size(), give null so that
        // onBindViewHolder skips them.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Ranking item = getItem(position);
        // A non-null item exists only below items.size(), a range getItemViewType reports as type
        // 0, so the holder here is a ChildViewHolder.
        if (item != null)
            ((ChildViewHolder) holder).setData(item, position, category_id, withPosition);
    }

    @Override
    public int getItemViewType(int position) {
        // Example: 10 items while loading gives 11 rows, and position 10 is type 1.
        return loading && position >= items.size() ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty here.
        return (items == null ? 0 : items.size()) + (loading ? 1 : 0);
    }
}
