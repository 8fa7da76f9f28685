package com.velleria.client.resources;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Resources of the client.
 */
public class iasResource
{
    /**
     * Texts in the user's language from the bundle "com.velleria.client.resources.language"; a
     * text it does not hold shows as its key.
     */
    public static class LanguageResource
    {
        public static String getText(String p_strKey)
        {
            try
            {
                return ResourceBundle.getBundle("com.velleria.client.resources.language").getString(p_strKey);
            }
            catch (MissingResourceException e)
            {
                return p_strKey;
            }
        }
    }
}
