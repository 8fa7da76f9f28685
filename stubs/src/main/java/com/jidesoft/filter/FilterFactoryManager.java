// Stand-in for the commercial JIDE class com.jidesoft.filter.FilterFactoryManager: only the static
// flags the obfuscated filter fragments test (c() on the normal path, b() its opposite, and the
// two flow flags off) are supplied; no filter factories are registered here.
package com.jidesoft.filter;

public class FilterFactoryManager {
    private static boolean normalPath = true;
    private static boolean alternateFlow;
    private static boolean defaultFlow;

    public static boolean c() {
        return normalPath;
    }

    public static boolean b() {
        return !normalPath;
    }

    public static boolean isAlternateFlow() {
        return alternateFlow;
    }

    public static boolean isDefaultFlow() {
        return defaultFlow;
    }
}
