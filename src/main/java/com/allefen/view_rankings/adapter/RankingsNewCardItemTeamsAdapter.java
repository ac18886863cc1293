/*
 * Shows a list of CardItem objects as tappable cards whose one label is the card's subtype,
 * formatted by FormatFiltersUtil.formatFilter with the adapter's Context. Binding sets that text
 * and installs a click handler that passes the card and the row's inner LinearLayout to the
 * OnCardItemClickListener. The list given to the constructor is shared with the caller:
 * updateCards refills it in place and rebinds every row.
 */
package com.allefen.view_rankings.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.view_rankings.R;
import com.allefen.view_rankings.model.CardItem;
import com.allefen.view_rankings.util.FormatFiltersUtil;

import java.util.ArrayList;
import java.util.List;

public class RankingsNewCardItemTeamsAdapter extends RecyclerView.Adapter<RankingsNewCardItemTeamsAdapter.MenuViewHolder> {

    private List<CardItem> cards;
    private OnCardItemClickListener onCardItemClickListener;
    private Context context;
    private LinearLayout linearTextoCard;

    public RankingsNewCardItemTeamsAdapter(List<CardItem> cards, Context context, OnCardItemClickListener onCardItemClickListener) {
        this.cards = cards;
        this.onCardItemClickListener = onCardItemClickListener;
        this.context = context;
    }

    /**
     * Clears and refills the list passed to the constructor, so the caller's list changes too and
     * must be mutable. newCards may be that same list, so it is copied before the clear().
     */
    public void updateCards(List<CardItem> newCards) {
        newCards = new ArrayList<>(newCards);
        cards.clear();
        cards.addAll(newCards);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.vr_item_card_teams_ranking_new, parent, false);

        return new MenuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MenuViewHolder holder, int position) {
        // The card is captured by the click lambda at bind time, so a tap reports the item bound
        // to this holder rather than re-reading the list.
        CardItem card = cards.get(position);
        holder.textCard1.setText(FormatFiltersUtil.formatFilter(card.getSubtype(), context));
        holder.itemView.setOnClickListener(view -> {
            // The listener is checked on each tap, so a null listener makes taps do nothing, and
            // one set later through setOnCardItemClickListener still applies to rows already
            // bound.
            if (onCardItemClickListener != null) {
                onCardItemClickListener.onCardItemClick(card, holder.linearTextoCard);
                // After the callback, the card's ranking id is written to the error log under
                // DEBUG_TAG.
                Log.e("DEBUG_TAG", card.getRankingId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    public void setOnCardItemClickListener(OnCardItemClickListener listener) {
        this.onCardItemClickListener = listener;
    }

    public interface OnCardItemClickListener {
        /**
         * cardView is the tapped row's linearTextoCard view, so the receiver can act on that row's
         * layout directly.
         */
        void onCardItemClick(CardItem card, LinearLayout cardView);
    }

    public class MenuViewHolder extends RecyclerView.ViewHolder {
        TextView textCard1;
        LinearLayout linearTextoCard;

        public MenuViewHolder(@NonNull View itemView) {
            super(itemView);
            textCard1 = itemView.findViewById(R.id.textCard1);
            linearTextoCard = itemView.findViewById(R.id.linearTextoCard);
        }
    }
}
