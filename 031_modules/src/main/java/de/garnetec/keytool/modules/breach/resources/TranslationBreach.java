/*
 * Loads one resource bundle once, when the class is initialised, and looks up its strings. Lookups
 * never fail on a missing key; they return a marked placeholder instead.
 */
package de.garnetec.keytool.modules.breach.resources;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class TranslationBreach
{

    private static final String bundleName = "de.garnetec.keytool.modules.breach.resources.infringement";
    private static final ResourceBundle bundle;

    static
    {
        // If the bundle cannot be found, getBundle throws MissingResourceException here, so the
        // class fails to initialise.
        bundle = ResourceBundle.getBundle(bundleName);
    }

    private TranslationBreach()
    {
        super();
    }

    public static ResourceBundle getBundle()
    {
        return bundle;
    }

    public static String translate(String key)
    {
        try
        {
            return bundle.getString(key);
        }
        catch (MissingResourceException e)
        {
            // A missing key comes back wrapped in exclamation marks, so "TITLE" yields "!TITLE!"
            // and shows up visibly in the GUI.
            return '!' + key + '!';
        }
    }
}
