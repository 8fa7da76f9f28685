/*
 * Loads the com.jidesoft.pivot.pivot resource bundle once for the default locale when the class
 * loads, and again on request for any given locale.
 */
package com.jidesoft.pivot;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Pivot specific resources.
 */
public class PivotResources {
    static final ResourceBundle bundle = ResourceBundle.getBundle("com.jidesoft.pivot.pivot");

    public static ResourceBundle getBundle(Locale locale) {
        return ResourceBundle.getBundle("com.jidesoft.pivot.pivot", locale);
    }
}
