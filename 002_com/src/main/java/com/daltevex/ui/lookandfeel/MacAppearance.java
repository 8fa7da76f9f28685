/*
 * Sets text anti-aliasing and Mac screen menu bar options through system properties and UIManager.
 * The method is static and stateless, and each call simply applies its two flags.
 */
package com.daltevex.ui.lookandfeel;

import java.awt.Font;

import javax.swing.UIManager;

import org.jdesktop.swingx.util.OS;

/**
 * Enables text anti-aliasing and, on Mac OS X, the screen menu bar.
 *
 */
public class MacAppearance {

    public static void apply(boolean useAntiAliasedText, boolean useScreenMenuBar) {
        try {
            if (useAntiAliasedText) {
                if (OS.isMacOSX()) {
                    System.setProperty("apple.awt.textantialiasing", "on");
                } else {
                    // Only reached when anti-aliasing is requested, so the value written is always
                    // "true". When the flag is false no property is set at all.
                    System.setProperty("swing.aatext", "" + useAntiAliasedText);
                }
            }

            // Both conditions must hold: on other systems a true flag does nothing.
            if (useScreenMenuBar && OS.isMacOSX()) {
                System.setProperty("apple.laf.useScreenMenuBar", "" + useScreenMenuBar);

                // keep the system menu settings when another look and feel is installed later
                UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
                // These values are read after the system look and feel has been installed, so they
                // hold that look and feel's menu bar UI class, accelerator font and border flags.
                // getBoolean yields false for any key that has no value.
                String menuBarUI = UIManager.getString("MenuBarUI");
                Font acceleratorFont = UIManager.getFont("MenuItem.acceleratorFont");
                Boolean menuBorderPainted = UIManager.getBoolean("Menu.borderPainted");
                Boolean itemBorderPainted = UIManager.getBoolean("MenuItem.borderPainted");
                Boolean radioItemBorderPainted = UIManager.getBoolean("RadioButtonMenuItem.borderPainted");
                Boolean checkItemBorderPainted = UIManager.getBoolean("CheckBoxMenuItem.borderPainted");
                // UIManager.put stores these in the developer defaults, which take precedence over
                // any look and feel's own defaults. The menu settings captured above therefore
                // stay in effect after a later setLookAndFeel call.
                UIManager.put("Menu.borderPainted", menuBorderPainted);
                UIManager.put("MenuItem.acceleratorFont", acceleratorFont);
                UIManager.put("MenuItem.borderPainted", itemBorderPainted);
                UIManager.put("RadioButtonMenuItem.borderPainted", radioItemBorderPainted);
                UIManager.put("CheckBoxMenuItem.borderPainted", checkItemBorderPainted);
                UIManager.put("MenuBarUI", menuBarUI);
            }

        } catch (Exception exception) {
            // Checked failures from setLookAndFeel, such as a missing or unsupported look and feel
            // class, are rethrown unchecked, so callers need no throws clause.
            throw new RuntimeException(exception);
        }
    }

}
