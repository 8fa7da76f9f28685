// Stand-in for the commercial JIDE class com.jidesoft.action.CommandBarFactory: only the static
// flag arrays the obfuscated action fragments test are supplied; they are never set, so the
// fragments take their normal path. No command bars are made here.
package com.jidesoft.action;

public class CommandBarFactory {
    private static String[] controlFlags;
    private static String[] flags;

    public static String[] getControlFlags() {
        return controlFlags;
    }

    public static String[] getFlags() {
        return flags;
    }
}
