/*
 * Shows ranking participants as striped cards built from each item's key/value details, and
 * filters them by name or dorsal. Two lists are held: participantsData is what is displayed and is
 * rewritten in place by the filter, while participantsDataAll is the source searched on each
 * filter run. Binding walks an item's details once, sending known keys to fixed views and turning
 * other keys with a value into localized label/value rows inside an expandable area. Row taps
 * reach the adapter itself as a View.OnClickListener and are forwarded to an outside listener; the
 * expanded state is stored on each item, so it survives view recycling.
 */
package com.allefen.view_rankings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_sportmaniacs.model.rankingnew.RankingDataNew;
import com.allefen.view_rankings.R;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class RankingsNewItemRankingAdapter extends RecyclerView.Adapter<RankingsNewItemRankingAdapter.MenuViewHolder> implements View.OnClickListener {

    /**
     * Displayed rows; publishResults clears and refills this list in place, so the caller's list
     * object changes too and must be mutable.
     */
    private List<RankingDataNew.DataItem> participantsData;
    /**
     * Searched by the filter on every run. It must be a different list object from
     * participantsData, since publishResults clears participantsData; sharing one list would leave
     * later searches seeing only the previous result.
     */
    private List<RankingDataNew.DataItem> participantsDataAll;
    private Context context;
    private OnClickListener listener;
    boolean isPodiumVisible;

    public RankingsNewItemRankingAdapter(Context context, List<RankingDataNew.DataItem> participantsData, List<RankingDataNew.DataItem> participantsDataAll, boolean isPodiumVisible) {
        this.context = context;
        this.participantsData = participantsData;
        this.participantsDataAll = participantsDataAll;
        this.isPodiumVisible = isPodiumVisible;
    }

    @NonNull
    @Override
    public MenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.vr_item_rankings_new, parent, false);
        // Every row shares this adapter as its click listener, so onClick receives only the row
        // view and the outside listener has to work out the item from that view.
        view.setOnClickListener(this);
        return new MenuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MenuViewHolder holder, int position) {
        holder.bindData(participantsData.get(position));
        // Set on every bind so recycled cards restripe correctly: positions 0, 2, 4 get white_four
        // and 1, 3, 5 get white.
        if (position % 2 == 0) {
            holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.white_four));
        } else {
            holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.white));
        }
    }

    @Override
    public int getItemCount() {
        return participantsData.size();
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Taps before setOnClickListener is called, or after it is given null, are ignored.
        if (listener != null) {
            listener.onClick(view);
        }
    }

    /**
     * Inner rather than static so it can read participantsData and context and call
     * notifyItemChanged on the adapter.
     */
    public class MenuViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        RelativeLayout item_position_circle;
        AutofitTextView item_position;
        RelativeLayout item_moreinfo_button;
        TextView item_athlete_name;
        TextView item_athlete_dorsal;
        TextView item_athlete_time;
        LinearLayout item_athlete_moreinfo;
        LayoutInflater inflater;

        public MenuViewHolder(@NonNull View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.itemMenuCard);
            item_position_circle = itemView.findViewById(R.id.item_position_circle);
            item_moreinfo_button = itemView.findViewById(R.id.item_moreinfo_button);
            item_position = itemView.findViewById(R.id.item_position);
            item_athlete_name = itemView.findViewById(R.id.item_athlete_name);
            item_athlete_dorsal = itemView.findViewById(R.id.item_athlete_dorsal);
            item_athlete_time = itemView.findViewById(R.id.item_athlete_time);
            item_athlete_moreinfo = itemView.findViewById(R.id.item_athlete_moreinfo);
            // Used by bindData to inflate one key/value row per extra detail.
            inflater = LayoutInflater.from(context);
            // Hidden at creation; bindData then sets visibility from each item's expanded flag.
            item_athlete_moreinfo.setVisibility(View.GONE);

            item_moreinfo_button.setOnClickListener(view -> {
                // The position is read at tap time, so the toggle targets the item currently shown
                // in this row.
                toggleExpansion(getAdapterPosition());
            });
        }

        public void toggleExpansion(int position) {
            // The flag lives on the data item, not the holder, so the open or closed state follows
            // the item through recycling and filtering; notifyItemChanged makes bindData redraw
            // the row with it.
            RankingDataNew.DataItem item = participantsData.get(position);
            item.setExpanded(!item.isExpanded());
            notifyItemChanged(position);
        }

        public void bindData(RankingDataNew.DataItem item) {
            List<RankingDataNew.DataDetail> details = item.getData();

            // Needed because the same holder is rebound for different items; without it, extra
            // rows from earlier items would pile up under the new one.
            item_athlete_moreinfo.setVisibility(item.isExpanded() ? View.VISIBLE : View.GONE);
            item_athlete_moreinfo.removeAllViews();
            boolean hasPosition = false;
            // Stays "-1" when no pos key is seen, in which case hasPosition also stays false.
            String position = "-1";
            boolean hasDorsal = false;
            boolean hasTime = false;

            String fullName = null;
            String name = null;
            String surname = null;
            for (RankingDataNew.DataDetail detail : details) {
                String key = detail.getKey();
                String value = detail.getValue();
                // Every detail key must be non-null, since a switch on a null String throws
                // NullPointerException.
                switch (key) {
                    case "name":
                        // A null value becomes "" so that the presence of the key, not its value,
                        // decides which name branch is taken after the loop.
                        name = value != null ? value : "";
                        break;
                    case "surname":
                        surname = value != null ? value : "";
                        break;
                    case "fullName":
                        fullName = value != null ? value : "";
                        break;
                    case "pos":
                        // For pos, dorsal and time, a null or empty value clears the text and
                        // marks the field absent so its view is hidden after the loop; a repeated
                        // key overrides the earlier one.
                        if (value != null && !value.isEmpty()) {
                            item_position.setText(value);
                            hasPosition = true;
                            position = value;
                        } else {
                            item_position.setText("");
                            hasPosition = false;
                            position = null;
                        }
                        break;
                    case "dorsal":
                        if (value != null && !value.isEmpty()) {
                            item_athlete_dorsal.setText(value);
                            hasDorsal = true;
                        } else {
                            item_athlete_dorsal.setText("");
                            hasDorsal = false;
                        }
                        break;
                    case "time":
                        if (value != null && !value.isEmpty()) {
                            item_athlete_time.setText(value);
                            hasTime = true;
                        } else {
                            item_athlete_time.setText("");
                            hasTime = false;
                        }
                        break;
                    default:
                        // Keys with a null value get no row; keys with "" still get one, shown by
                        // formatValue as "-" or the no-club text.
                        if (value != null) {
                            // Inflated without attaching so the parent's layout params are
                            // applied, then added explicitly below.
                            View keyValueView = inflater.inflate(R.layout.vr_key_value_rankings_new, item_athlete_moreinfo, false);
                            TextView tvKey = keyValueView.findViewById(R.id.tv_key);
                            TextView tvValue = keyValueView.findViewById(R.id.tv_value);

                            tvKey.setText(formatKey(key));
                            tvValue.setText(formatValue(value, key));

                            item_athlete_moreinfo.addView(keyValueView);
                        }
                        break;
                }
            }

            // Concatenate name and surname if fullName is not provided
            if (fullName != null) {
                // A fullName key wins whenever it is present, even as ""; otherwise name is used,
                // with surname appended after a space, so name "Ana" and surname "Ruiz" give "Ana
                // Ruiz" before the 25 limit is applied. A surname without a name hides the name
                // view.
                String formattedName = StringUtils.maxSize(fullName,25,true);
                item_athlete_name.setText(formattedName);
                item_athlete_name.setVisibility(View.VISIBLE);
            } else if (name != null) {
                String formattedName = (surname != null) ? StringUtils.maxSize(name + " " + surname,25,true) : StringUtils.maxSize(name,25,true);
                item_athlete_name.setText(formattedName);
                item_athlete_name.setVisibility(View.VISIBLE);
            } else {
                item_athlete_name.setVisibility(View.GONE);
            }


            // position is non-null whenever hasPosition is true, so the check is only reached on a
            // real value. Positions "1", "2" and "3" get their own circles; anything else, such as
            // "12", gets the gray border.
            if (hasPosition && !position.equalsIgnoreCase("-1")) {
                if (position.equalsIgnoreCase("1")) {
                    item_position_circle.setBackgroundResource(R.drawable.vr_circle_1st);
                } else if (position.equalsIgnoreCase("2")) {
                    item_position_circle.setBackgroundResource(R.drawable.vr_circle_2nd);
                } else if (position.equalsIgnoreCase("3")) {
                    item_position_circle.setBackgroundResource(R.drawable.vr_circle_3nd);
                } else {
                    item_position_circle.setBackgroundResource(R.drawable.vr_gray_circle_border);
                }
            }
            // A pos of exactly "-1" skips the background choice above but still counts as present
            // here.
            item_position_circle.setVisibility(hasPosition ? View.VISIBLE : View.GONE);

            item_athlete_dorsal.setVisibility(hasDorsal ? View.VISIBLE : View.GONE);
            item_athlete_time.setVisibility(hasTime ? View.VISIBLE : View.GONE);

            item_moreinfo_button.setBackgroundResource(item.isExpanded() ? R.drawable.vr_arrow_up_black : R.drawable.vr_arrow_down_black);
            item_moreinfo_button.setVisibility(View.GONE);
        }
    }

    public Filter getFilter(){
        return myFilter;
    }

    /**
     * Android's Filter runs performFiltering on a worker thread and publishResults on the UI
     * thread, so participantsData is only modified on the UI thread.
     */
    Filter myFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            List<RankingDataNew.DataItem> filteredList = new ArrayList<>();
            // A null or empty query restores every item from participantsDataAll.
            if (charSequence == null || charSequence.length() == 0) {
                filteredList.addAll(participantsDataAll);
            } else {
                // The query is lowercased and trimmed before its accents are removed, while names
                // and dorsals are accent-stripped and then lowercased, so "JOSÉ " becomes "jose"
                // and matches "José Pérez" as "jose perez".
                String filterPattern = removeAccents(charSequence.toString().toLowerCase().trim());
                for (RankingDataNew.DataItem item : participantsDataAll) {
                    String fullName = removeAccents(item.getFormatedFullName());
                    String dorsal = removeAccents(item.getFormatedDorsal());
                    // && binds tighter than ||, so an item matches when its name is present and
                    // contains the pattern or its dorsal is present and contains it; either way it
                    // is added once.
                    if (fullName != null && fullName.toLowerCase().contains(filterPattern) || dorsal != null && dorsal.toLowerCase().contains(filterPattern)) {
                        filteredList.add(item);
                    }
                }
            }
            FilterResults filterResults = new FilterResults();
            filterResults.values = filteredList;
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            participantsData.clear();
            // values is set to the ArrayList built in performFiltering on both of its paths, which
            // makes this cast hold.
            participantsData.addAll((List<RankingDataNew.DataItem>) filterResults.values);
            notifyDataSetChanged();
        }
    };

    private String removeAccents(String s) {
        if (s == null) {
            return null;
        }
        // NFD splits an accented letter into its base letter plus a combining mark, and the regex
        // deletes the marks, so "Pérez" becomes "Perez"; null passes through as null so the filter
        // can test it.
        return Normalizer.normalize(s, Normalizer.Form.NFD)
                .replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
    }

    private String formatKey(String key) {
        // Known detail keys map to localized labels; any other key is shown as the raw key.
        switch (key) {
            case "birthdate":
                return context.getResources().getString(R.string.vr_new_rankings_birthdate);
            case "splitsSeen":
                return context.getResources().getString(R.string.vr_new_rankings_splitsSeen);
            case "gender":
                return context.getResources().getString(R.string.vr_new_rankings_gender);
            case "club":
                return context.getResources().getString(R.string.vr_new_rankings_club);
            case "status":
                return context.getResources().getString(R.string.vr_new_rankings_status);
            case "splitsMissing":
                return context.getResources().getString(R.string.vr_new_rankings_splitsMissing);
            case "event":
                return context.getResources().getString(R.string.vr_new_rankings_event);
            case "distance":
                return context.getResources().getString(R.string.vr_new_rankings_distance);
            case "startRawTime":
                return context.getResources().getString(R.string.vr_new_rankings_startRawTime);
            case "featured":
                return context.getResources().getString(R.string.vr_new_rankings_featured);
            case "gunTimeModeConfig.wave":
                return context.getResources().getString(R.string.vr_new_rankings_gunTimeModeConfig_wave);
            case "gunTime":
                return context.getResources().getString(R.string.vr_new_rankings_gunTime);
            case "gunTimeMode":
                return context.getResources().getString(R.string.vr_new_rankings_gunTimeMode);
            case "startNetTime":
                return context.getResources().getString(R.string.vr_new_rankings_startNetTime);
            case "last_split_seen":
                return context.getResources().getString(R.string.vr_new_rankings_last_split_seen);
            case "maxConsecutiveSplitsMissing":
                return context.getResources().getString(R.string.vr_new_rankings_maxConsecutiveSplitsMissing);
            default:
                return key;
        }
    }

    private String formatValue(String value, String key) {
        // value is non-null here because bindData only calls this for non-null values; "" becomes
        // the no-club text when the key is club (in any case) and "-" for every other key.
        switch (value) {
            case "male":
                return context.getResources().getString(R.string.vr_new_rankings_male);
            case "female":
                return context.getResources().getString(R.string.vr_new_rankings_female);
            case "finished":
                return context.getResources().getString(R.string.vr_new_rankings_finished);
            case "":
                if (key.equalsIgnoreCase("club"))
                    return context.getResources().getString(R.string.vr_new_rankings_noclub);
                else {
                    return "-";
                }
            default:
                return value;
        }
    }
}
