package com.allefen.core_commons.base.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date helpers for the race data.
 */
public class DateUtil {

    /**
     * Parses a "yyyy-MM-dd HH:mm:ss" date into a Calendar; throws ParseException for any other text.
     */
    public static Calendar getCalFromDate(String date) throws ParseException {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date));
        return cal;
    }

    /**
     * A duration in milliseconds as "HH:mm:ss".
     */
    public static String getTimeFromMillis(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
    }
}
