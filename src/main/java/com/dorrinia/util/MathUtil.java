package com.dorrinia.util;

public class MathUtil {

    /**
     * Decimal value of the string; 0 for null, empty or not a number.
     */
    public static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
