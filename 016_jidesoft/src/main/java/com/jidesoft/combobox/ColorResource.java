/*
 * Loads the color resource bundle for the default locale once, when the class initializes;
 * getResourceBundle loads the same base name for a given locale.
 */
package com.jidesoft.combobox;

import java.util.Locale;
import java.util.ResourceBundle;

@SuppressWarnings({"StringBufferReplaceableByString"})
class ColorResource {
    final static String BASENAME = "com.jidesoft.combobox.color";
    final static ResourceBundle RB = ResourceBundle.getBundle(BASENAME);

    public static ResourceBundle getResourceBundle(Locale locale) {
        return ResourceBundle.getBundle(BASENAME, locale);
    }

}
