/*
 * Turns a raw filter key into a display label. Null or empty input gives "", an attr_ prefix is
 * cut off, a few known keys map to localized string resources, and anything else comes back with
 * its first letter upper-cased.
 */
package com.allefen.view_rankings.util;

import android.content.Context;

import com.allefen.view_rankings.R;

public class FormatFiltersUtil {
    public static String formatFilter(String filter, Context context) {
        if (filter == null || filter.isEmpty()) {
            return "";
        }

        // Elimina el prefijo
        if (filter.startsWith("attr_")) {
            // The remainder is returned unchanged, so "attr_size" gives "size" with no
            // capitalising and no resource lookup. This prefix match is case-sensitive, unlike the
            // key checks below.
            return filter.substring(5);
        }

        // The key checks ignore case, so "GENDER" and "Gender" resolve to the same resource.
        if (filter.equalsIgnoreCase("gender")) {
            return context.getResources().getString(R.string.vr_new_rankings_gender);
        }

        if (filter.equalsIgnoreCase("male")) {
            return context.getResources().getString(R.string.vr_new_rankings_male);
        }

        if (filter.equalsIgnoreCase("female")) {
            return context.getResources().getString(R.string.vr_new_rankings_female);
        }

        // "femenino" shares the female label with "female".
        if (filter.equalsIgnoreCase("femenino")) {
            return context.getResources().getString(R.string.vr_new_rankings_female);
        }

        if (filter.equalsIgnoreCase("mixed")) {
            return context.getResources().getString(R.string.vr_new_rankings_mixed);
        }

        if (filter.equalsIgnoreCase("category")) {
            return context.getResources().getString(R.string.vr_new_rankings_category);
        }

        if (filter.equalsIgnoreCase("si")) {
            return context.getResources().getString(R.string.vr_new_rankings_yes);
        }

        // Convierte la primera letra a mayúscula
        return filter.substring(0, 1).toUpperCase() + filter.substring(1);
    }
}
