/*
 * Pairs the fixed name treeml with a shared TreeMlFileFilter, and both createLoader overloads wrap
 * their File or URL in a new TreeMlLoader.
 */
package com.daltevex.data.format;

import com.daltevex.data.source.DataSource;
import com.daltevex.data.source.TreeMlLoader;
import com.daltevex.filing.fileio.filter.ExtensionFileFilter;
import com.daltevex.filing.fileio.filter.TreeMlFileFilter;

import java.io.File;
import java.net.URL;

public class TreemlFormat extends FormatDescriptor {

    /**
     * Static, so every instance returns this same filter object from getReader.
     */
    private final static ExtensionFileFilter reader = new TreeMlFileFilter();

    public String getName() {
        return "treeml";
    }

    public ExtensionFileFilter getReader() {
        return reader;
    }

    /**
     * Each call builds a separate loader; the format object keeps no state of its own.
     */
    public DataSource createLoader(File file) {
        return new TreeMlLoader(file);
    }

    public DataSource createLoader(URL url) {
        return new TreeMlLoader(url);
    }

}
