/*
 * Pairs the fixed name Zip with a shared ZipFileFilter, and both createLoader overloads wrap their
 * File or URL in a new ZipDataSource.
 */
package com.daltevex.data.format;

import com.daltevex.data.source.DataSource;
import com.daltevex.data.source.ZipDataSource;
import com.daltevex.filing.fileio.filter.ExtensionFileFilter;
import com.daltevex.filing.fileio.filter.ZipFileFilter;

import java.io.File;
import java.net.URL;

public class ZipFormat extends FormatDescriptor {

    /**
     * Static, so all instances share this one filter, returned unchanged by getReader.
     */
    private final static ExtensionFileFilter reader = new ZipFileFilter();

    public String getName() {
        return "Zip";
    }

    public ExtensionFileFilter getReader() {
        return reader;
    }

    /**
     * JarFormat builds this same source class, so a change to ZipDataSource affects both formats.
     */
    public DataSource createLoader(File file) {
        return new ZipDataSource(file);
    }

    public DataSource createLoader(URL url) {
        return new ZipDataSource(url);
    }

}
