/*
 * Holds one shared, lazily built set of properties loaded from "system.properies" under the
 * "conf.dir" system property, plus an "SMAC" entry that lists this machine's MAC addresses. The
 * constructor calls rebuild() to do the first load. Each getConfigItem call then compares the
 * file's modification time with the stored one and reloads when the file is newer. getMacAddress
 * runs an OS-specific network command and parses its text output, and formatMac normalises each
 * address it finds.
 */
package com.dorrinia.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.StringTokenizer;

public final class ConfigManager {

    /**
     * Used only for its timestamp; getConfigItem rebuilds the path from "conf.dir" when it
     * reloads.
     */
    private File configFile;
    /**
     * Stores the file time of the last load, so that an unchanged file skips reloading.
     */
    private long lastModifiedTime = 0L;
    private Properties properties = null;
    private static ConfigManager instance = null;

    private ConfigManager() {
        rebuild();
    }

    public synchronized static ConfigManager getInstance() {
        if (instance == null)
            instance = new ConfigManager();
        return instance;
    }

    /**
     * Synchronized so that a reload (clear, then load) never interleaves with a read from another
     * thread.
     */
    public final synchronized Object getConfigItem(String name, Object defaultObj) {
        long lastTime = configFile.lastModified();
        // File.lastModified returns 0 when the file is missing or unreadable, so callers get the
        // default and the cache is left as it is.
        if (lastTime == 0L) {
            return defaultObj;
        }
        if (lastTime > lastModifiedTime) {
            // Any load or MAC-lookup exception below is swallowed, so after a failure the table
            // can be empty or partial and lookups fall back to defaults.
            properties.clear();
            FileInputStream fis = null;
            try {
                StringBuilder f = new StringBuilder(System.getProperty("conf.dir"));
                f.append(File.separator).append("system.properies");
                fis = new FileInputStream(f.toString());
                try {
                    properties.load(fis);
                } finally {
                    fis.close();
                }
                // Re-added after every reload because clear() removed it.
                properties.put("SMAC", getMacAddress());
                fis = null;
            } catch (Exception e) {
            }
        }
        // Recorded even when the load failed, so the same file time does not trigger another
        // reload.
        lastModifiedTime = lastTime;
        String result = properties.getProperty(name);
        if (result == null)
            return defaultObj;
        // Properties.load reads bytes as ISO-8859-1, so the raw bytes are rebuilt and decoded as
        // GB2312 to recover Chinese text. If decoding fails, the undecoded value is kept.
        try {
            byte b[] = result.getBytes("8859_1");
            result = new String(b, "gb2312");
            b = null;
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * defaultObj must be a String or null, because the result of getConfigItem, which can be the
     * default itself, is cast to String.
     */
    public final int getConfigIntItem(String name, Object defaultObj) {
        return MathUtil.toInt((String) getConfigItem(name, defaultObj));

    }

    /**
     * Returns each address found followed by ";" (for example "00-1A-2B-3C-4D-5E;"), or "" if
     * nothing matched. Any failure, including an unsupported OS name, surfaces as an IOException
     * carrying only the message.
     */
    public final static String getMacAddress() throws IOException {
        String opName = System.getProperty("os.name");
        String mac = "";
        try {
            if (opName.startsWith("Windows")) {
                // ipconfig /all
                Process pro = Runtime.getRuntime().exec("ipconfig /all");
                InputStream is = new BufferedInputStream(pro.getInputStream());
                StringBuffer sb = new StringBuffer();
                // Reads the whole process output byte by byte, casting each byte to a char, so
                // only single-byte text survives intact.
                for (int i = is.read(); i != -1; i = is.read())
                    sb.append((char) i);
                String data = sb.toString();
                is.close();
                StringTokenizer st = new StringTokenizer(data, "\n");
                while (st.hasMoreTokens()) {
                    String line = st.nextToken().trim();
                    int idx = line.indexOf(":");
                    if (idx > 0) {
                        String s = line.substring(idx + 1);
                        s = s.trim();
                        // Only a value of exactly 17 characters is kept, which is the width of six
                        // hex pairs with five separators. Other "key: value" lines are ignored.
                        if (s.length() == 17) {
                            mac = mac + ConfigManager.formatMac(s) + ";";
                        }
                    }
                }
            } else {
                if (opName.startsWith("Linux")) {
                    // ifconfig
                    Process pro = Runtime.getRuntime().exec("ifconfig");
                    InputStream is = new BufferedInputStream(pro.getInputStream());
                    StringBuffer sb = new StringBuffer();
                    for (int i = is.read(); i != -1; i = is.read())
                        sb.append((char) i);
                    String data = sb.toString();
                    is.close();
                    StringTokenizer st = new StringTokenizer(data, "\n");
                    while (st.hasMoreTokens()) {
                        String line = st.nextToken().trim();
                        int idx = line.indexOf("HWaddr");
                        if (idx > 0) {
                            // Skips the six characters of "HWaddr" itself.
                            String s = line.substring(idx + 6);
                            s = s.trim();
                            if (s.length() == 17) {
                                mac = mac + ConfigManager.formatMac(s) + ";";
                            }
                        }
                    }
                } else {
                    if (opName.toUpperCase().startsWith("SUNOS")
                            || opName.toUpperCase().startsWith("AIX")) {
                        // ifconfig -a
                        Process pro = Runtime.getRuntime().exec("ifconfig -a");
                        InputStream is = new BufferedInputStream(pro.getInputStream());
                        StringBuffer sb = new StringBuffer();
                        for (int i = is.read(); i != -1; i = is.read())
                            sb.append((char) i);
                        String data = sb.toString();
                        is.close();
                        StringTokenizer st = new StringTokenizer(data, "\n");
                        while (st.hasMoreTokens()) {
                            String line = st.nextToken().trim();
                            int idx = line.indexOf("ether");
                            if (idx >= 0) {
                                // The offset 6 skips "ether" and the space after it. Unlike the
                                // other branches, there is no length check, so short forms such as
                                // "8:0:20:a:b:c" reach formatMac for padding.
                                String s = line.substring(idx + 6).trim();
                                mac = mac + ConfigManager.formatMac(s) + ";";
                                System.out.println("MAC=" + ConfigManager.formatMac(s));
                            }
                        }
                    } else
                        throw new IOException("unknown operating system: " + opName);
                }
            }

        } catch (Exception ex) {
            throw new IOException(ex.getMessage());
        }
        return mac;
    }

    /**
     * A 17-character input is only uppercased, so its own separators are kept ("00:1a:2b:3c:4d:5e"
     * gives "00:1A:2B:3C:4D:5E"). Shorter input is split on ':' or '-', each one-digit group is
     * zero-padded, and the groups are joined with '-' ("8:0:20:a:b:c" gives "08-00-20-0A-0B-0C").
     */
    private static String formatMac(String s) {
        String rtn = "";
        if (s.length() == 17) {
            rtn = s.toUpperCase();
        } else {
            StringTokenizer st = new StringTokenizer(s, ":-");
            while (st.hasMoreTokens()) {
                String mac = st.nextToken();
                if (mac.length() == 1)
                    mac = "0" + mac;
                rtn = rtn + mac.toUpperCase() + "-";
            }
            // Drops the trailing '-' left by the loop.
            if (rtn.length() > 0)
                rtn = rtn.substring(0, rtn.length() - 1);
        }
        return rtn.toUpperCase();
    }

    /**
     * Replaces the table with a fresh load and records the file time first, so the next
     * getConfigItem call does not reload the same file again.
     */
    public synchronized void rebuild() {
        if (properties != null) {
            properties.clear();
            properties = null;
        }

        String f = System.getProperty("conf.dir") + File.separator + "system.properies";

        configFile = new File(f);
        lastModifiedTime = configFile.lastModified();
        properties = new Properties();
        try {
            InputStream in = new FileInputStream(configFile);
            try {
                properties.load(in);
            } finally {
                in.close();
            }
            properties.put("SMAC", getMacAddress());
        } catch (Exception e) {
        }
    }
}
