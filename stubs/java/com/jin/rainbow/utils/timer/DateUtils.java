// Replacement of the rainbow core library's date helper, written from this app's calls to it.
package com.jin.rainbow.utils.timer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateUtils {
    private DateUtils() {
    }

    /** The current time in milliseconds, as text. */
    public static String currentTime() {
        return String.valueOf(System.currentTimeMillis());
    }

    /** Parses text with the pattern; null when it does not parse. */
    public static Date str2Date(String text, String pattern) {
        if (text == null || pattern == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
        } catch (ParseException | IllegalArgumentException e) {
            return null;
        }
    }

    /** Whole days from one date to the other (0 when either is null). */
    public static long getDayDiff(Date from, Date to) {
        if (from == null || to == null) {
            return 0;
        }
        return (to.getTime() - from.getTime()) / (24L * 60 * 60 * 1000);
    }

    public static String getCurDateStr(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }
}
