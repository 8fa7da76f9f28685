// Stand-in for Synthetica's de.javasoft.util.OS, not served: the operating system the JVM runs on.
package de.javasoft.util;

public enum OS {
    Windows, Mac, Linux, Solaris, Other;

    public static OS getCurrentOS() {
        String name = System.getProperty("os.name", "").toLowerCase();
        if (name.startsWith("windows")) {
            return Windows;
        }
        if (name.startsWith("mac")) {
            return Mac;
        }
        if (name.startsWith("linux")) {
            return Linux;
        }
        if (name.startsWith("sunos") || name.startsWith("solaris")) {
            return Solaris;
        }
        return Other;
    }
}
