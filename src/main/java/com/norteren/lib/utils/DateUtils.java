/*
 * Formats times and durations. A timestamp is formatted with a pattern in the default locale, and
 * a duration becomes a clock-style text.
 */
package com.norteren.lib.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static String getDateToString(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /** A duration in milliseconds as "mm:ss", or "h:mm:ss" from one hour on. */
    public static String timeLongToString(long millis) {
        long seconds = millis / 1000;
        // For example, 3,725,000 ms is 3725 s, giving h=1, m=2, s=5 and the text "1:02:05". 65,000
        // ms gives "01:05". Locale.US keeps the digits in ASCII.
        long h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s)
                : String.format(Locale.US, "%02d:%02d", m, s);
    }
}
