/*
 * Lists Event names as cards with one highlighted entry, whose index selectedEvent starts as the
 * position passed to the constructor. Binding compares each position with selectedEvent to choose
 * the white card with black text, or the white_transparent_40 card with black_transparent_40 text.
 * A tap with a non-null listener reports the event and its position, then moves selectedEvent
 * there and rebinds the whole list so the old highlight is cleared.
 */
package com.allefen.view_rankings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_sportmaniacs.model.race.Event;
import com.allefen.view_rankings.R;

import java.util.List;

public class RankingsNewEventsAdapter extends RecyclerView.Adapter<RankingsNewEventsAdapter.MenuViewHolder> {

    private List<Event> itemList;
    private Context context;
    private OnEventClickListener onEventClickListener;
    /**
     * Index into itemList of the highlighted event; a value outside 0..size-1, such as -1, leaves
     * every row in the unselected style.
     */
    private int selectedEvent;

    public RankingsNewEventsAdapter(List<Event> itemList, Context context, OnEventClickListener listener, int position){
        this.itemList = itemList;
        this.onEventClickListener = listener;
        this.context = context;
        this.selectedEvent = position;
    }
    @NonNull
    @Override
    public MenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.vr_event_list_ranking_new, parent, false);
        return new MenuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MenuViewHolder holder, int position) {
        Event event = itemList.get(position);
        holder.eventText.setText(event.getName());
        //si selectedevent es igual al position ponlo con fondo blanco y texto negro y deshabilita el click
        if(position == selectedEvent){
            holder.eventCard.setCardBackgroundColor(context.getResources().getColor(R.color.white));
            holder.eventText.setTextColor(context.getResources().getColor(R.color.black));
            holder.eventCard.setEnabled(false);
        }else{
            holder.eventCard.setCardBackgroundColor(context.getResources().getColor(R.color.white_transparent_40));
            holder.eventText.setTextColor(context.getResources().getColor(R.color.black_transparent_40));
            holder.eventCard.setEnabled(true);
        }

        // position is captured when the row is bound; the listener is called before selectedEvent
        // changes, so during the callback the adapter still holds the old index.
        holder.itemView.setOnClickListener(view -> {
            if (onEventClickListener != null) {
                onEventClickListener.onEventClick(event, position);
                selectedEvent = position;
                // A full rebind redraws both the previously selected row and the new one, since
                // the old index is not kept separately.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public static class MenuViewHolder extends RecyclerView.ViewHolder {
        TextView eventText;
        CardView eventCard;

        public MenuViewHolder(@NonNull View itemView) {
            super(itemView);
            eventText = itemView.findViewById(R.id.eventText);
            eventCard = itemView.findViewById(R.id.eventCard);
        }
    }

    public interface OnEventClickListener {
        void onEventClick(Event event, int position);
    }

    public void setOnEventClickListener(OnEventClickListener onEventClickListener) {
        this.onEventClickListener = onEventClickListener;
    }
}
