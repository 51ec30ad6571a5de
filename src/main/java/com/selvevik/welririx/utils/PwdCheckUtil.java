package com.selvevik.welririx.utils;

public class PwdCheckUtil {

    /**
     * A password must mix at least two of: digits, letters, symbols (as the screens tell the user).
     */
    public static boolean isLetterDigit(String str) {
        boolean hasDigit = false;
        boolean hasLetter = false;
        boolean hasSymbol = false;
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c >= '0' && c <= '9') {
                hasDigit = true;
            } else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                hasLetter = true;
            } else if (!Character.isWhitespace(c)) {
                hasSymbol = true;
            }
        }
        int kinds = (hasDigit ? 1 : 0) + (hasLetter ? 1 : 0) + (hasSymbol ? 1 : 0);
        return kinds >= 2;
    }
}
