package com.allefen.core_commons.base.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date helpers for the race times the APIs send.
 */
public class DateUtil {

    /**
     * A start time as the APIs send it: epoch milliseconds in a string (as wave times are), or an
     * ISO date "yyyy-MM-dd'T'HH:mm:ss" in UTC. Throws on any other text.
     */
    public static Calendar getCalFromDate(String date) throws ParseException {
        // The calendar is in UTC, so field reads from it give UTC values, not device time.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        try {
            // Digits alone are epoch milliseconds, e.g. "60000" is 1970-01-01T00:01:00 UTC.
            calendar.setTimeInMillis(Long.parseLong(date));
        } catch (NumberFormatException e) {
            // A new formatter is made on each call because SimpleDateFormat is not thread-safe.
            // Locale.US keeps the parse independent of the device language.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            calendar.setTime(format.parse(date));
        }
        return calendar;
    }

    /**
     * The clock time (HH:mm, device time zone) of an instant in epoch milliseconds.
     */
    public static String getTimeFromMillis(long millis) {
        // SimpleDateFormat uses the default time zone, so the same millis show differently on
        // devices in other zones.
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(millis));
    }
}
