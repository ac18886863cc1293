/*
 * Shows CardItem entries as category cards, each with its formatted subtype as text and at most
 * one of four gender icons, chosen by the card's gender string. The list given to the constructor
 * is kept and updateCards replaces its contents in place. A click passes the card and its text
 * container to the listener and logs the card's ranking id.
 */
package com.allefen.view_rankings.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.view_rankings.R;
import com.allefen.view_rankings.model.CardItem;
import com.allefen.view_rankings.util.FormatFiltersUtil;

import java.util.ArrayList;
import java.util.List;

public class RankingsNewCardItemCategoriesAdapter extends RecyclerView.Adapter<RankingsNewCardItemCategoriesAdapter.MenuViewHolder> {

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
    public RankingsNewCardItemCategoriesAdapter(List<CardItem> cards, Context context, OnCardItemClickListener onCardItemClickListener) {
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
        ImageView imgMale;
        ImageView imgFemale;
        ImageView imgMixed;
        ImageView imgNobin;

        LinearLayout linearTextoCard;

        public MenuViewHolder(@NonNull View itemView) {
            super(itemView);
            textCard1 = itemView.findViewById(R.id.textCard1);
            imgMale = itemView.findViewById(R.id.imgMale);
            imgFemale = itemView.findViewById(R.id.imgFemale);
            imgMixed = itemView.findViewById(R.id.imgMixed);
            imgNobin = itemView.findViewById(R.id.imgNobin);
            linearTextoCard = itemView.findViewById(R.id.linearTextoCard);

        }
    }

    @NonNull
    @Override
    public MenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View menuCard = LayoutInflater.from(parent.getContext()).inflate(R.layout.vr_item_card_categories_ranking_new, parent, false);
        return new MenuViewHolder(menuCard);

    }

    @Override
    public void onBindViewHolder(@NonNull MenuViewHolder holder, int position) {
        CardItem card = cards.get(position);
        holder.textCard1.setText(FormatFiltersUtil.formatFilter(card.getSubtype(), context));
        // getCardGender must not return null, because a switch on a null String throws
        // NullPointerException.
        String genderType = card.getCardGender();
        // Matching is exact and case-sensitive: "male", "female", "nonbin" and "mixed" each show
        // one icon, and any other value, such as "Male", hides all four. Every branch sets all
        // four icons because a recycled holder may still show an earlier card's icon.
        switch (genderType) {
            case "male":

                holder.imgMale.setVisibility(View.VISIBLE);
                holder.imgFemale.setVisibility(View.GONE);
                holder.imgMixed.setVisibility(View.GONE);
                holder.imgNobin.setVisibility(View.GONE);
                break;
            case "female":

                holder.imgMale.setVisibility(View.GONE);
                holder.imgFemale.setVisibility(View.VISIBLE);
                holder.imgMixed.setVisibility(View.GONE);
                holder.imgNobin.setVisibility(View.GONE);
                break;
            case "nonbin":

                holder.imgMale.setVisibility(View.GONE);
                holder.imgFemale.setVisibility(View.GONE);
                holder.imgMixed.setVisibility(View.GONE);
                holder.imgNobin.setVisibility(View.VISIBLE);
                break;
            case "mixed":

                holder.imgMale.setVisibility(View.GONE);
                holder.imgFemale.setVisibility(View.GONE);
                holder.imgMixed.setVisibility(View.VISIBLE);
                holder.imgNobin.setVisibility(View.GONE);
                break;
            default:

                holder.imgMale.setVisibility(View.GONE);
                holder.imgFemale.setVisibility(View.GONE);
                holder.imgMixed.setVisibility(View.GONE);
                holder.imgNobin.setVisibility(View.GONE);
                break;

        }

        // The listener field is read at click time, so a listener set later still works for cards
        // already bound; nothing is logged while no listener is set.
        holder.itemView.setOnClickListener(v -> {
            if (onCardItemClickListener != null) {
                onCardItemClickListener.onCardItemClick(card, holder.linearTextoCard);
                Log.e("RANKINGCARD", card.getRankingId());

            }
        });
    }

    @Override
    public int getItemCount() {
        // Reflects the shared list, which can be changed by updateCards or by whoever else holds
        // it.
        return cards.size();
    }


    public void setOnCardItemClickListener(OnCardItemClickListener onCardItemClickListener) {
        this.onCardItemClickListener = onCardItemClickListener;

    }
}
