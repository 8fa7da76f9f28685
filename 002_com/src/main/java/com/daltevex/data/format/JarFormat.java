/*
 * Pairs the fixed name Jar with a shared JarFileFilter, but loads through ZipDataSource, the same
 * class ZipFormat uses.
 */
package com.daltevex.data.format;

import com.daltevex.data.source.DataSource;
import com.daltevex.data.source.ZipDataSource;
import com.daltevex.filing.fileio.filter.ExtensionFileFilter;
import com.daltevex.filing.fileio.filter.JarFileFilter;

import java.io.File;
import java.net.URL;

public class JarFormat extends FormatDescriptor {

    /**
     * Static, so every instance returns this same JarFileFilter object.
     */
    private final static ExtensionFileFilter reader = new JarFileFilter();

    public String getName() {
        return "Jar";
    }

    public ExtensionFileFilter getReader() {
        return reader;
    }

    /**
     * A new ZipDataSource on each call; only the name and the filter set this format apart from
     * ZipFormat.
     */
    public DataSource createLoader(File file) {
        return new ZipDataSource(file);
    }

    public DataSource createLoader(URL url) {
        return new ZipDataSource(url);
    }

}
