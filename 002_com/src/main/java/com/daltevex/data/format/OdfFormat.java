/*
 * Pairs the fixed name ODFSpreadsheet with a shared OdsFileFilter, and both createLoader overloads
 * wrap their File or URL in a new OdfSpreadsheetSource.
 */
package com.daltevex.data.format;

import com.daltevex.data.source.DataSource;
import com.daltevex.data.source.OdfSpreadsheetSource;
import com.daltevex.filing.fileio.filter.ExtensionFileFilter;
import com.daltevex.filing.fileio.filter.OdsFileFilter;

import java.io.File;
import java.net.URL;

/**
 * Odf (ODFSpreadsheet)
 *
 */
public class OdfFormat extends FormatDescriptor {

    /**
     * Package-private and static, so other classes in this package can read this one shared filter
     * directly.
     */
    final static ExtensionFileFilter reader = new OdsFileFilter();

    public String getName() {
        return "ODFSpreadsheet";
    }

    public ExtensionFileFilter getReader() {
        return reader;
    }

    /**
     * Each call returns a new source; the format object keeps no state of its own.
     */
    public DataSource createLoader(File file) {
        return new OdfSpreadsheetSource(file);
    }

    public DataSource createLoader(URL url) {
        return new OdfSpreadsheetSource(url);
    }

}
