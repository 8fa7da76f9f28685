/*
 * Pairs the fixed name CommaDelimited with a shared CsvFileFilter, and both createLoader overloads
 * wrap the File or URL in a new CommaDelimitedDataSource.
 */
package com.daltevex.data.format;

import com.daltevex.data.source.CommaDelimitedDataSource;
import com.daltevex.data.source.DataSource;
import com.daltevex.filing.fileio.filter.CsvFileFilter;
import com.daltevex.filing.fileio.filter.ExtensionFileFilter;

import java.io.File;
import java.net.URL;

public class CommaDelimitedFormat extends FormatDescriptor {

    /**
     * Package-private rather than private, so other classes in this package can read it directly;
     * it is shared by every instance.
     */
    final static ExtensionFileFilter reader = new CsvFileFilter();

    public ExtensionFileFilter getReader() {
        return reader;
    }

    public String getName() {
        return "CommaDelimited";
    }

    /**
     * Each call creates a new source, so two calls with the same file give two separate objects.
     */
    public DataSource createLoader(File file) {
        return new CommaDelimitedDataSource(file);
    }

    public DataSource createLoader(URL url) {
        return new CommaDelimitedDataSource(url);
    }

}
