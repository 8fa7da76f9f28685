/*
 * Reports which Swing look-and-feel is installed by checking the class name of UIManager's current
 * look-and-feel.
 */
package com.daltevex.ui;

import javax.swing.UIManager;

/**
 * Utility for look-and-feels.
 */
public class LookAndFeelUtil {

    public static boolean isWindowsLookAndFeel() {
        String className = UIManager.getLookAndFeel().getClass().getName();
        // The names must match exactly, so a subclass of either Windows look-and-feel returns
        // false.
        if ("com.sun.java.swing.plaf.windows.WindowsLookAndFeel".equals(className)) {
            return true;
        }
        if ("com.sun.java.swing.plaf.windows.WindowsClassicLookAndFeel".equals(className)) {
            return true;
        }
        return false;
    }

    public static boolean isCrossPlatformLookAndFeel() {
        return UIManager.getCrossPlatformLookAndFeelClassName().equals(UIManager.getLookAndFeel().getClass().getName());
    }

    public static boolean isSynthLookAndFeel() {
        // Matches the substring anywhere in the fully qualified name, package included, which
        // covers both "Synth" and "synth".
        return UIManager.getLookAndFeel().getClass().getName().contains("ynth");
    }
}
