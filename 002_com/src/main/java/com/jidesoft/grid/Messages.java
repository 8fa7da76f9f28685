package com.jidesoft.grid;

import java.util.Locale;
import java.util.ResourceBundle;

public class Messages {
    /**
     * Loaded once for the default locale at class initialization. getBundle(Locale) looks up the
     * same base name on every call.
     */
    static final ResourceBundle bundle = ResourceBundle.getBundle("com.jidesoft.grid.calculatedTableModel");

    /**
     * Gets the resource bundle specified by locale
     *
     * @param locale the locale
     * @return the resource bundle
     */
    public static ResourceBundle getBundle(Locale locale) {
        return ResourceBundle.getBundle("com.jidesoft.grid.calculatedTableModel", locale);
    }

}
