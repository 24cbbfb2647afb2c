package com.dorrinia.util;

import java.util.ArrayList;
import java.util.List;

public class StringUtil {

    /**
     * Replaces every occurrence of from by to, literally.
     */
    public static String replaceString(String src, String from, String to) {
        return src.replace(from, to);
    }

    /**
     * Splits on the literal separator, e.g. ("a;b", ";") gives {"a", "b"}.
     */
    public static String[] CodeSplitter(String src, String sep) {
        List<String> parts = new ArrayList<String>();
        int start = 0;
        int pos;
        while ((pos = src.indexOf(sep, start)) >= 0) {
            parts.add(src.substring(start, pos));
            start = pos + sep.length();
        }
        parts.add(src.substring(start));
        return parts.toArray(new String[parts.size()]);
    }
}
