package com.jidesoft.grouper;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Access to the localized strings of the groupers.
 */
public class GrouperResources {
    /**
     * The resource bundle used by the Grouper.
     */
    final static ResourceBundle bundle = ResourceBundle.getBundle("com.jidesoft.grouper.group");

    /**
     * Gets the resource bundle for the given locale.
     *
     * @param locale the locale
     * @return the resource bundle
     */
    public static ResourceBundle getBundle(Locale locale) {
        // Loads the bundle for the given locale, whereas the static bundle field is fixed to the
        // default locale at class load.
        return ResourceBundle.getBundle("com.jidesoft.grouper.group", locale);
    }
}
