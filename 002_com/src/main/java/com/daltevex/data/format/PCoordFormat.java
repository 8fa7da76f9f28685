/*
 * Pairs the fixed name PCoord with a shared PCoordFileFilter, and both createLoader overloads
 * build a TreeMapLoader for the File or URL.
 */
package com.daltevex.data.format;

import com.daltevex.data.source.DataSource;
import com.daltevex.data.source.TreeMapLoader;
import com.daltevex.filing.fileio.filter.ExtensionFileFilter;
import com.daltevex.filing.fileio.filter.PCoordFileFilter;

import java.io.File;
import java.net.URL;

/**
 * P-Coord (PCoord)
 *
 */
public class PCoordFormat extends FormatDescriptor {

    /**
     * Static, so all instances share this one filter, returned unchanged by getReader.
     */
    private final static ExtensionFileFilter reader = new PCoordFileFilter();

    public String getName() {
        return "PCoord";
    }

    public ExtensionFileFilter getReader() {
        return reader;
    }

    /**
     * Uses TreeMapLoader, the same loader class as TreeMapFormat; this format differs only in its
     * name and its filter.
     */
    public DataSource createLoader(File file) {
        return new TreeMapLoader(file);
    }

    public DataSource createLoader(URL url) {
        return new TreeMapLoader(url);
    }

}
