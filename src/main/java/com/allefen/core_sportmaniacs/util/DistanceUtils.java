package com.allefen.core_sportmaniacs.util;

/**
 * Number formatting of times and distances.
 */
public class DistanceUtils {

    /** The number left-padded with zeroes to size digits: roundTo(5, 2) is "05". */
    public static String roundTo(int value, int size) {
        StringBuilder sb = new StringBuilder(String.valueOf(value));
        while (sb.length() < size) sb.insert(0, '0');
        return sb.toString();
    }

    /** The value rounded half up to the given decimals: roundTo(30.8333, 2) is 30.83. */
    public static double roundTo(double value, int decimals) {
        // Math.round rounds halves toward positive infinity, so roundTo(-2.5, 0) is -2.0.
        double scale = Math.pow(10, decimals);
        return Math.round(value * scale) / scale;
    }
}
