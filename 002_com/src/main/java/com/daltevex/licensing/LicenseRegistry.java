package com.daltevex.licensing;

import java.util.LinkedHashMap;
import java.util.Map;

/** Licensee names and keys registered at class load by the program's entry classes. */
public final class LicenseRegistry {
    private static final Map<String, String> registrations = new LinkedHashMap<String, String>();

    private LicenseRegistry() {
    }

    public static synchronized void register(String licensee, String key) {
        registrations.put(licensee, key);
    }
}
