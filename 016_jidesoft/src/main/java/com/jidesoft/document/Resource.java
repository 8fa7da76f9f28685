/*
 * Loads the package's resource bundle: RB is looked up once for the default locale,
 * getResourceBundle for any given locale.
 */
package com.jidesoft.document;

import java.util.Locale;
import java.util.ResourceBundle;

class Resource
{
  static final String BASENAME = "com.jidesoft.document.document";
  static final ResourceBundle RB = ResourceBundle.getBundle("com.jidesoft.document.document");
  
  public static ResourceBundle getResourceBundle(Locale locale)
  {
    return ResourceBundle.getBundle("com.jidesoft.document.document", locale);
  }
}
