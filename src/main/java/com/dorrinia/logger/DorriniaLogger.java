package com.dorrinia.logger;

import com.dorrinia.util.DateUtil;

/**
 * One logger per process. Each line holds the time, the level and the text, on standard output.
 */
public class DorriniaLogger {
    private static DorriniaLogger instance = new DorriniaLogger();

    private DorriniaLogger() {
    }

    public static DorriniaLogger getLogger() {
        return instance;
    }

    public void log(int level, String info) {
        System.out.println(DateUtil.getCurrentDateTime() + " [" + level + "] " + info);
    }
}
