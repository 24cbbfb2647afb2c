package com.dorrinia.loader;

import com.dorrinia.core.client.ClientBusiManager;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * Loads business classes from folders and jar files added at run time. Its parent is the loader of
 * the client itself, so classes on the class path load too.
 */
public class JarClassLoader extends URLClassLoader {

    public JarClassLoader() {
        super(new URL[0], ClientBusiManager.class.getClassLoader());
    }

    /**
     * Adds a list separated by File.pathSeparator: a folder with the .jar files in it, a .jar file
     * as it is.
     */
    public void addClassPath(String path) {
        String[] entries = path.split(File.pathSeparator);
        for (int i = 0; i < entries.length; i++) {
            File f = new File(entries[i]);
            try {
                if (f.isDirectory()) {
                    addURL(f.toURI().toURL());
                    File[] jars = f.listFiles();
                    for (int j = 0; j < jars.length; j++) {
                        if (jars[j].isFile() && jars[j].getName().endsWith(".jar"))
                            addURL(jars[j].toURI().toURL());
                    }
                } else if (f.isFile() && f.getName().endsWith(".jar")) {
                    addURL(f.toURI().toURL());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
