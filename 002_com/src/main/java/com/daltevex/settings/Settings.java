/*
 * Contract for locale-aware settings: resource lookup, the backing Store, switching locale and
 * saving user values.
 */
package com.daltevex.settings;

import com.daltevex.settings.store.Store;
import java.net.URL;
import java.util.Locale;

public interface Settings {
    public URL getResource(final String path);
    public URL getResource(final Class aClass, final String path);

    public Store getStore();

    public void setLocale(Locale locale);

    public Locale getLocale();

    public void save();
}
