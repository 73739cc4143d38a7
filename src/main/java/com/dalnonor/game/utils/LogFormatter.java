package com.dalnonor.game.utils;

public class LogFormatter {

    /** Fills each "{}" with the next argument, in order: format("{}({})", "a", 1) is "a(1)". */
    public static String format(String pattern, Object... args) {
        StringBuilder sb = new StringBuilder();
        int from = 0;
        int next = 0;
        int slot;
        while (next < args.length && (slot = pattern.indexOf("{}", from)) >= 0) {
            sb.append(pattern, from, slot).append(args[next++]);
            from = slot + 2;
        }
        return sb.append(pattern.substring(from)).toString();
    }

    /** True for null, "" and white space only. */
    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
