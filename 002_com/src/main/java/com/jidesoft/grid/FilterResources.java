/*
 * Loads the grid resource bundle, once eagerly for the default locale and afresh on each getBundle
 * call for a given locale.
 */
package com.jidesoft.grid;

import java.util.Locale;
import java.util.ResourceBundle;

public class FilterResources {
    final static ResourceBundle bundle = ResourceBundle.getBundle("com.jidesoft.grid.grid");

    public static ResourceBundle getBundle(Locale locale) {
        return ResourceBundle.getBundle("com.jidesoft.grid.grid", locale);       
    }
}
