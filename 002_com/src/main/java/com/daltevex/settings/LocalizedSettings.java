/*
 * Resolves settings for an owner class by merging ResourceBundle entries for the current locale
 * into one Store, then laying user values from the Java Preferences node of the owner's package on
 * top. Setting the locale triggers reload(). reload() reads the bundles into a fresh store, swaps
 * that into the shared store, applies user preferences and then tells listeners. save() writes the
 * selected keys back to the same Preferences node and syncs it. Preference loading and saving run
 * only while preferenceKeys is non-null.
 */
package com.daltevex.settings;

import com.daltevex.settings.store.HashtableStore;
import com.daltevex.settings.store.Store;
import java.io.IOException;
import java.net.URL;
import java.security.AccessControlException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Settings class for a specific package/class.
 */
public class LocalizedSettings implements Settings {
    /**
     * Class whose package selects the user Preferences node for both loading and saving.
     */
    private final Class owner;
    /**
     * Base for relative paths in getResource(String); it starts out as the owner class.
     */
    private Class resourceClass;
    /**
     * Bundle classes read in order by reload(); when a key appears in several bundles the later
     * one wins, because entries are merged with putAll.
     */
    private final List bundleClasses; // List<Class>
    /**
     * Created by the first reload() and kept afterwards, so holders of this store see later
     * reloads through replaceAll.
     */
    private Store store;
    private Locale locale;
    /**
     * Receivers of the SettingsEvent sent at the end of every reload().
     */
    private List listeners;
    /**
     * Keys allowed to move between the store and Preferences; null turns off both
     * loadPreferences() and save().
     */
    private Set preferenceKeys;

    public LocalizedSettings(final Class aClass, final Class bundleClass, final Locale locale) {
        this.owner = aClass;
        this.resourceClass = aClass;
        this.bundleClasses = new ArrayList();
        this.bundleClasses.add(bundleClass);
        this.listeners = new ArrayList();
        this.preferenceKeys = null;
        // While this.locale is still null, any non-null locale triggers reload(), which creates
        // the store; a null locale skips reload() and leaves the store null.
        setLocale(locale);
        loadPreferences();
    }

    public URL getResource(final String s) {
        return resourceClass.getResource(s);
    }

    public URL getResource(final Class aClass, final String s) {
        return aClass.getResource(s);
    }

    public Store getStore() {
        return store;
    }

    public void setLocale(final Locale locale) {
        // Compares by reference, so a distinct but equal Locale still causes a full reload and a
        // listener notification.
        if (this.locale != locale) {
            this.locale = locale;
            try {
                // Changes the JVM-wide default locale too, which affects any other code that calls
                // Locale.getDefault().
                Locale.setDefault(locale);
            } catch (AccessControlException e) {
                // default locale is left unchanged without permission
            }
            reload();
        }
    }

    public void reload() {
        if (store == null) {
            store = new HashtableStore();
        }

        // Bundles go into a fresh store first so that replaceAll drops keys no longer present in
        // any bundle, rather than leaving stale values behind.
        final Store bundleSettings = new HashtableStore();
        for (int i = 0; i < bundleClasses.size(); i++) {
            loadBundle(bundleSettings, (Class) bundleClasses.get(i));
        }
        store.replaceAll(bundleSettings);

        // Runs after the bundle swap so user values override bundle defaults; in the reverse order
        // the bundle values would overwrite them.
        loadPreferences();

        // This object is both the source and the settings of the event.
        notifyListeners(new SettingsEvent(this, this));
    }

    /**
     * Only preference keys also listed in preferenceKeys are applied. The type of the current
     * store value picks the typed getter and serves as its default. With Integer 10 in the store
     * and "12" saved, getInt yields 12; with "abc" saved, it falls back to 10. The chosen value is
     * then written back in that type's format.
     */
    public void loadPreferences() {
        if (preferenceKeys != null) {
            try {
                final Preferences preferences = Preferences.userNodeForPackage(this.owner);
                final String[] keys = preferences.keys();
                for (int i = 0; i < keys.length; i++) {
                    final String key = keys[i];
                    if (preferenceKeys.contains(key)) {
                        final Object object = store.get(key);
                        try {
                            if (object instanceof String) {
                                final String value = preferences.get(key, (String) object);
                                store.put(key, value);
                                preferences.put(key, value);
                            } else if (object instanceof Boolean) {
                                final Boolean value =
                                        new Boolean(preferences.getBoolean(key, ((Boolean) object).booleanValue()));
                                store.put(key, value);
                                preferences.putBoolean(key, value.booleanValue());
                            } else if (object instanceof Double) {
                                final Double value =
                                        new Double(preferences.getDouble(key, ((Double) object).doubleValue()));
                                store.put(key, value);
                                preferences.putDouble(key, value.doubleValue());
                            } else if (object instanceof Float) {
                                final Float value =
                                        new Float(preferences.getFloat(key, ((Float) object).floatValue()));
                                store.put(key, value);
                                preferences.putFloat(key, value.floatValue());
                            } else if (object instanceof Integer) {
                                final Integer value =
                                        new Integer(preferences.getInt(key, ((Integer) object).intValue()));
                                store.put(key, value);
                                preferences.putInt(key, value.intValue());
                            } else if (object instanceof Long) {
                                final Long value =
                                        new Long(preferences.getLong(key, ((Long) object).longValue()));
                                store.put(key, value);
                                preferences.putLong(key, value.longValue());
                            } else { // custom serializable object
                                // Any other type, or a key with no store value, is read as a
                                // serialized object through ObjectPreferences; a null result, as
                                // from an empty node, leaves the store value unchanged.
                                try {
                                    final Object value = ObjectPreferences.getObject(preferences, key);
                                    if (value != null) {
                                        store.put(key, value);
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } catch (ClassNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (BackingStoreException e) {
                            // A storage failure on one key is printed and the loop goes on to the
                            // next key.
                            e.printStackTrace();
                        }
                    }
                }
            } catch (AccessControlException e) {
                // preferences are skipped without permission
            } catch (BackingStoreException e) {
                // Reached when the node's key list cannot be read; nothing more is loaded.
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes each key in preferenceKeys that has a non-null store value. The typed put is chosen
     * from the value's runtime type so loadPreferences() can read it back with the matching
     * getter; other values are stored as serialized chunks.
     */
    public void save() {
        if (preferenceKeys != null) {
            try {
                final Preferences preferences = Preferences.userNodeForPackage(this.owner);
                final Iterator i = preferenceKeys.iterator();
                while (i.hasNext()) {
                    final String key = (String) i.next();
                    if (store.contains(key)) {
                        final Object object = store.get(key);
                        if (object instanceof String) {
                            preferences.put(key, (String) object);
                        } else if (object instanceof Boolean) {
                            preferences.putBoolean(key, ((Boolean) object).booleanValue());
                        } else if (object instanceof Double) {
                            preferences.putDouble(key, ((Double) object).doubleValue());
                        } else if (object instanceof Float) {
                            preferences.putFloat(key, ((Float) object).floatValue());
                        } else if (object instanceof Integer) {
                            preferences.putInt(key, ((Integer) object).intValue());
                        } else if (object instanceof Long) {
                            preferences.putLong(key, ((Long) object).longValue());
                        } else { // custom serializable object
                            try {
                                ObjectPreferences.putObject(preferences, key, object);
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (BackingStoreException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                try {
                    // Flushes the node to the backing store; a failure is printed and not reported
                    // to the caller.
                    preferences.sync();
                } catch (BackingStoreException e) {
                    e.printStackTrace();
                }
            } catch (AccessControlException e) {
                // preferences are skipped without permission
            }
        }
    }

    /**
     * getBundle uses the class name as base name, the current locale and the class's own loader,
     * falls back along the locale chain, and throws MissingResourceException when nothing matches.
     */
    private void loadBundle(final Store bundleSettings, final Class bundleClass) {
        final ResourceBundle resourceBundle = ResourceBundle.getBundle(bundleClass.getName(), locale, bundleClass
                .getClassLoader());
        if (bundleSettings != null) {
            bundleSettings.putAll(new HashtableStore(resourceBundle));
        } else {
            new HashtableStore(resourceBundle);
        }
    }

    public Locale getLocale() {
        return locale;
    }

    /**
     * Listeners run in order on the caller's thread; an exception from one stops the remaining
     * ones.
     */
    private void notifyListeners(SettingsEvent settingsEvent) {
        for (Iterator i = listeners.iterator(); i.hasNext(); ) {
            SettingsListener listener = (SettingsListener) i.next();
            listener.onChange(settingsEvent);
        }
    }
}
