package com.dalnonor.game.utils;

import java.util.Locale;

/** Rewards and counts as the pages show them. */
public class MoneyFormat {

    /** 1000 as "1000", 12000 as "1.2万". */
    public static String formatMoney(long amount) {
        return formatCount(amount);
    }

    /** 999 as "999", 12345 as "1.2万". */
    public static String formatCount(long count) {
        if (Math.abs(count) < 10000) return String.valueOf(count);
        String wan = String.format(Locale.US, "%.1f", count / 10000.0);
        return (wan.endsWith(".0") ? wan.substring(0, wan.length() - 2) : wan) + "万";
    }

    /** With two decimals: 500 as "500.00". */
    public static String formatAmount(long amount) {
        return String.format(Locale.US, "%.2f", (double) amount);
    }
}
