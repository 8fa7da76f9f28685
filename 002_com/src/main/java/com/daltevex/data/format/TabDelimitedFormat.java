/*
 * Pairs the fixed name TabDelimited with a shared TextFileFilter, and both createLoader overloads
 * wrap their File or URL in a new TabDelimitedLoader.
 */
package com.daltevex.data.format;

import com.daltevex.data.source.DataSource;
import com.daltevex.data.source.TabDelimitedLoader;
import com.daltevex.filing.fileio.filter.ExtensionFileFilter;
import com.daltevex.filing.fileio.filter.TextFileFilter;

import java.io.File;
import java.net.URL;

public class TabDelimitedFormat extends FormatDescriptor {

    /**
     * Static, so every instance returns this same TextFileFilter object from getReader.
     */
    private final static ExtensionFileFilter reader = new TextFileFilter();

    public String getName() {
        return "TabDelimited";
    }

    public ExtensionFileFilter getReader() {
        return reader;
    }

    /**
     * A new loader on each call; the format object holds no state of its own.
     */
    public DataSource createLoader(File file) {
        return new TabDelimitedLoader(file);
    }

    public DataSource createLoader(URL url) {
        return new TabDelimitedLoader(url);
    }

}
