/*
 * Formats a duration as hours, minutes and seconds; negative input shows as zero, and hours are
 * not wrapped at 24.
 */
package com.dalnonor.game.utils;

import java.util.Locale;

public class TimeFormat {

    /** A duration as "HH:mm:ss": 90000 ms is "00:01:30". */
    public static String format(long millis) {
        long seconds = Math.max(0, millis / 1000);
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
