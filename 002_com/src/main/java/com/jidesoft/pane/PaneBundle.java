/*
 * Loads the pane resource bundle for the default locale or for a given locale.
 */
package com.jidesoft.pane;

import java.util.Locale;
import java.util.ResourceBundle;

class PaneBundle {

    final static ResourceBundle BUNDLE = ResourceBundle.getBundle("com.jidesoft.pane.pane");

    /**
     * Calls getBundle on each call instead of returning the static BUNDLE.
     */
    public static ResourceBundle getBundle(Locale locale) {
        return ResourceBundle.getBundle("com.jidesoft.pane.pane", locale);
    }
}
