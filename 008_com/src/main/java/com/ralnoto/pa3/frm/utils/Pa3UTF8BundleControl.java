package com.ralnoto.pa3.frm.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * ResourceBundle.Control that reads the .properties bundles as UTF-8.
 */
public class Pa3UTF8BundleControl extends ResourceBundle.Control
{
    @Override
    public ResourceBundle newBundle(String aBaseName, Locale aLocale, String aFormat, ClassLoader aLoader, boolean aReload)
            throws IllegalAccessException, InstantiationException, IOException
    {
        if (!"java.properties".equals(aFormat)) {
            return super.newBundle(aBaseName, aLocale, aFormat, aLoader, aReload);
        }
        String resourceName = toResourceName(toBundleName(aBaseName, aLocale), "properties");
        InputStream stream = aLoader.getResourceAsStream(resourceName);
        if (stream == null) {
            return null;
        }
        try (InputStreamReader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
            return new PropertyResourceBundle(reader);
        }
    }
}
