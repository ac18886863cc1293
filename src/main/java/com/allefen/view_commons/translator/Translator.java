package com.allefen.view_commons.translator;

import android.content.Context;

import com.allefen.core_copernico.model.AthleteCard;

/**
 * Translates the literals of the APIs: a literal with a string resource named vc_literal_ plus
 * its text in lower case (other characters as '_') shows that string, any other stays as it is.
 */
public class Translator {

    /**
     * Builds a new card holding only the translated key and value.
     */
    public AthleteCard translate(Context context, AthleteCard card) {
        AthleteCard translated = new AthleteCard();
        translated.setKey(translate(context, card.getKey()));
        translated.setValue(translate(context, card.getValue()));
        return translated;
    }

    private AthleteCard.Literal translate(Context context, AthleteCard.Literal literal) {
        // A null literal, or one with no text, is returned as it is.
        if (literal == null || literal.getLiteral() == null) {
            return literal;
        }
        // "Half Marathon" becomes vc_literal_half_marathon. Accented letters also become '_'.
        String name = "vc_literal_" + literal.getLiteral().toLowerCase().replaceAll("[^a-z0-9]", "_");
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        // getIdentifier returns 0 when no such string exists, and then the literal is kept.
        return id == 0 ? literal : new AthleteCard.Literal(context.getString(id));
    }
}
