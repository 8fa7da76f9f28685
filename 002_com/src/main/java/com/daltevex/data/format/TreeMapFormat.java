/*
 * Pairs the fixed name TreeMap with a shared TreeMapFileFilter, and both createLoader overloads
 * build a TreeMapLoader for the File or URL.
 */
package com.daltevex.data.format;

import com.daltevex.data.source.DataSource;
import com.daltevex.data.source.TreeMapLoader;
import com.daltevex.filing.fileio.filter.ExtensionFileFilter;
import com.daltevex.filing.fileio.filter.TreeMapFileFilter;

import java.io.File;
import java.net.URL;

/**
 * TreeMap (TreeMap)
 *
 */
public class TreeMapFormat extends FormatDescriptor {

    /**
     * Static, so all instances share this filter, returned unchanged by getReader.
     */
    private final static ExtensionFileFilter reader = new TreeMapFileFilter();

    public String getName() {
        return "TreeMap";
    }

    public ExtensionFileFilter getReader() {
        return reader;
    }

    /**
     * PCoordFormat builds this same loader class, so a change to TreeMapLoader affects both
     * formats.
     */
    public DataSource createLoader(File file) {
        return new TreeMapLoader(file);
    }

    public DataSource createLoader(URL url) {
        return new TreeMapLoader(url);
    }

}
