package com.jidesoft.pane;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * String resource to be displayed.
 *
 * @variable RB Resource bundle in use.
 * @variable BASENAME Base name of the resource bundle.
 */
class Resource {

    final static String BASENAME = "com.jidesoft.pane.pane";
    /**
     * Fixed to the default locale at class load; a missing bundle makes class initialization fail.
     */
    final static ResourceBundle RB = ResourceBundle.getBundle(BASENAME);

    /**
     * This supports changing the resource as language changes.
     *
     * @param locale requested locale for resource bundle
     */
    public static ResourceBundle getResourceBundle(Locale locale) {
        // Looked up on each call so other locales work; RB is unaffected.
        return ResourceBundle.getBundle(BASENAME, locale);
    }
}
