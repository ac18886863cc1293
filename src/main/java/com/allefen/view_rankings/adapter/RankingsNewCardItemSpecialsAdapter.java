/*
 * Shows CardItem entries as cards with a title built from the type and, where it adds information,
 * the subtype, and with the card's amount on a second line. The list given to the constructor is
 * kept and updateCards replaces its contents in place. A click passes the card and its text
 * container to the listener and logs the card's ranking id.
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

public class RankingsNewCardItemSpecialsAdapter extends RecyclerView.Adapter<RankingsNewCardItemSpecialsAdapter.MenuViewHolder> {

    /**
     * The caller's list, changed in place by updateCards, so it must allow clear and addAll.
     */
    private List<CardItem> cards;
    private Context context;

    public interface OnCardItemClickListener {
        void onCardItemClick(CardItem card, LinearLayout linearLayout);
    }

    private OnCardItemClickListener onCardItemClickListener;
    private LinearLayout linearTextoCard;

    /**
     * The listener may be null; clicks then do nothing.
     */
    public RankingsNewCardItemSpecialsAdapter(List<CardItem> cards, Context context, OnCardItemClickListener onCardItemClickListener) {
        this.cards = cards;
        this.onCardItemClickListener = onCardItemClickListener;
        this.context = context;
    }


    /**
     * newCards may be the same list as cards, so it is copied before cards is cleared.
     */
    public void updateCards(List<CardItem> newCards) {
        newCards = new ArrayList<>(newCards);
        cards.clear();
        cards.addAll(newCards);
        notifyDataSetChanged();
    }


    public class MenuViewHolder extends RecyclerView.ViewHolder {
        TextView textCard1;
        TextView textCard2;
        LinearLayout linearTextoCard;

        public MenuViewHolder(@NonNull View itemView) {
            super(itemView);
            textCard1 = itemView.findViewById(R.id.textCard1);
            textCard2 = itemView.findViewById(R.id.textCard2);
            linearTextoCard = itemView.findViewById(R.id.linearTextoCard);

        }
    }

    @NonNull
    @Override
    public MenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View menuCard = LayoutInflater.from(parent.getContext()).inflate(R.layout.vr_item_card_specials_ranking_new, parent, false);
        return new MenuViewHolder(menuCard);

    }

    @Override
    public void onBindViewHolder(@NonNull MenuViewHolder holder, int position) {
        CardItem card = cards.get(position);

        String title = FormatFiltersUtil.formatFilter(card.getType(), context);
        // The subtype is added after ": " only when it is non-null, non-empty and not "yes" or
        // "si" in any case. So subtype "YES" leaves just the formatted type, while another subtype
        // gives "type: subtype", with both parts formatted.
        if(card.getSubtype() != null && !card.getSubtype().isEmpty() && !card.getSubtype().equalsIgnoreCase("yes") && !card.getSubtype().equalsIgnoreCase("si"))
            title += ": " + FormatFiltersUtil.formatFilter(card.getSubtype(), context);

        holder.textCard1.setText(title);
        // String.valueOf turns the amount into text whatever its type, and a null object becomes
        // "null".
        holder.textCard2.setText(String.valueOf(card.getAmmount()));


        // The listener field is read at click time, and the ranking id is logged only when a
        // listener is set.
        holder.itemView.setOnClickListener(v -> {
            if (onCardItemClickListener != null) {
                onCardItemClickListener.onCardItemClick(card, holder.linearTextoCard);
                Log.e("RANKINGCARD", card.getRankingId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    public void setOnCardItemClickListener(OnCardItemClickListener onCardItemClickListener) {
        this.onCardItemClickListener = onCardItemClickListener;
    }

}
