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

    /**
     * Big-endian value of the first n bytes.
     */
    public static int bytes2Int(byte[] b, int n) {
        int value = 0;
        for (int i = 0; i < n; i++) {
            value = (value << 8) | (b[i] & 0xff);
        }
        return value;
    }
}
