/*
 * Pairs the fixed name Shapefile with a shared ShapefileFileFilter, and both createLoader
 * overloads wrap their File or URL in a new ShapefileLoader.
 */
package com.daltevex.data.format;

import com.daltevex.data.source.DataSource;
import com.daltevex.data.source.ShapefileLoader;
import com.daltevex.filing.fileio.filter.ExtensionFileFilter;
import com.daltevex.filing.fileio.filter.ShapefileFileFilter;

import java.io.File;
import java.net.URL;

/**
 * Shapefile (Shapefile)
 *
 */
public class ShapefileFormat extends FormatDescriptor {

    /**
     * Static, so all instances share this one filter, which getReader returns unchanged.
     */
    private final static ExtensionFileFilter reader = new ShapefileFileFilter();

    public String getName() {
        return "Shapefile";
    }

    public ExtensionFileFilter getReader() {
        return reader;
    }

    /**
     * Each call builds a separate loader; the format object itself keeps no state between loads.
     */
    public DataSource createLoader(File file) {
        return new ShapefileLoader(file);
    }

    public DataSource createLoader(URL url) {
        return new ShapefileLoader(url);
    }

}
