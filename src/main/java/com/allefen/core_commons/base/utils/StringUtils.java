package com.allefen.core_commons.base.utils;

/**
 * Null-safe string helpers.
 */
public class StringUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static boolean isEqual(String a, String b) {
        // Two nulls count as equal; a null and a non-null do not.
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Cuts the text to at most max characters; with ellipsis the cut text ends in "...".
     */
    public static String maxSize(String text, int max, boolean ellipsis) {
        if (text == null || text.length() <= max) return text;
        // For example, maxSize("abcdefgh", 5, true) gives "ab..." and maxSize("abcdefgh", 5,
        // false) gives "abcde".
        return ellipsis ? text.substring(0, Math.max(0, max - 3)) + "..." : text.substring(0, max);
    }
}
