/*
 * Lookup of the package's status resource bundle: RB is loaded once for the default locale, while
 * getResourceBundle fetches it for a given locale.
 */
package com.jidesoft.status;

import java.util.Locale;
import java.util.ResourceBundle;

class Resource {
    static final String BASENAME = "com.jidesoft.status.status";
    static final ResourceBundle RB = ResourceBundle.getBundle("com.jidesoft.status.status");

    public static ResourceBundle getResourceBundle(Locale locale) {
        return ResourceBundle.getBundle("com.jidesoft.status.status", locale);
    }

}
