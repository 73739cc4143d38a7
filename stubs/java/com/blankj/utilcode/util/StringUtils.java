// Stand-in for blankj utilcode's StringUtils (only 1.30.7 is served, on AndroidX, which cannot sit
// beside the support library).
package com.blankj.utilcode.util;

public class StringUtils {

    /** True for null, "" and text of white space only. */
    public static boolean isSpace(String s) {
        if (s == null) return true;
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isWhitespace(s.charAt(i))) return false;
        }
        return true;
    }
}
