package com.allefen.view_live.util;

import java.util.Locale;

public class TimesUtil {

    /** A duration in milliseconds as hours, minutes and seconds: 2158000 gives "00:35:58". */
    public static String convertMillisInHours(long millis) {
        // Leftover milliseconds are dropped, and hours do not wrap: 90000000 gives "25:00:00".
        // Locale.ROOT keeps the digits ASCII.
        long seconds = millis / 1000;
        return String.format(Locale.ROOT, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
