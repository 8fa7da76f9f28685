/*
 * Single FilenameFilter that accepts names starting, once uppercased, with SYSTEM's jarPrefix or
 * "CACHE."; dir is ignored.
 */
package com.cisco.ctc.core;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Locale;

class LauncherJarFileFilter implements FilenameFilter {
    private static LauncherJarFileFilter instance = new LauncherJarFileFilter();
    public static FilenameFilter instance() {
        return instance;
    }

    private LauncherJarFileFilter() {}

    @Override
    public boolean accept( File dir, String name ) {
        // Locale.ENGLISH keeps the uppercase result the same under every default locale.
        name = name.toUpperCase(Locale.ENGLISH);
        return name.startsWith( ClassLoaderEnum.SYSTEM.jarPrefix ) ||
               name.startsWith( "CACHE." );
    }
}
