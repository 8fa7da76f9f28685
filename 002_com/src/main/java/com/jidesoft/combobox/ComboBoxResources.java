/*
 * Loads the combobox resource bundle for the default locale when the class initializes, and loads
 * the same bundle for any other given locale.
 */
package com.jidesoft.combobox;

import java.util.Locale;
import java.util.ResourceBundle;

class ComboBoxResources {
    static final ResourceBundle bundle = ResourceBundle.getBundle("com.jidesoft.combobox.combobox");

    public static ResourceBundle getBundle(Locale locale) {
        return ResourceBundle.getBundle("com.jidesoft.combobox.combobox", locale);
    }
}
