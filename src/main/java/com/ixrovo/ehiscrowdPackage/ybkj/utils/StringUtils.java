package com.ixrovo.ehiscrowdPackage.ybkj.utils;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** null, blank or the text "null". */
    public static boolean isEmptyNull(String s) {
        return s == null || s.trim().length() == 0 || "null".equalsIgnoreCase(s.trim());
    }

    /** Masks the middle of a phone or card number: the first 3 and the last 4 characters stay. */
    public static String secrecy(String s) {
        if (s == null) return "";
        if (s.length() <= 7) return s;
        StringBuilder sb = new StringBuilder(s.substring(0, 3));
        for (int i = 3; i < s.length() - 4; i++) sb.append('*');
        return sb.append(s.substring(s.length() - 4)).toString();
    }

    public static boolean isChinese(String s) {
        if (s == null || s.isEmpty()) return false;
        for (int i = 0; i < s.length(); i++) {
            Character.UnicodeScript us = Character.UnicodeScript.of(s.charAt(i));
            if (us == Character.UnicodeScript.HAN) return true;
        }
        return false;
    }
}
