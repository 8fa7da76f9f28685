package com.daltevex.ui;

/**
 * Detects the operation system.
 *
 */
public class OperatingSystem {
    private static final boolean mac;
    private static final boolean windows;
    private static final boolean linux;

    static {
        // toLowerCase runs before the null checks below, so a missing os.name property fails class
        // initialization rather than giving false.
        final String os = System.getProperty("os.name").toLowerCase();
        // Mac needs an exact name match, while Windows and Linux match a substring anywhere in the
        // name.
        mac = (os != null && ("mac os x".equals(os)));
        windows = (os != null && (os.indexOf("windows") != -1));
        linux = (os != null && (os.indexOf("linux") != -1));
    }

    /**
     * @return true if this operation system is a Mac.
     */
    public static boolean isMac() {
        return mac;
    }
}
