/*
 * Pairs the fixed name MicrosoftProjectDataSource with a shared MsProjectFileFilter, and both
 * createLoader overloads wrap their File or URL in a new MsProjectDataSource.
 */
package com.daltevex.data.format;

import com.daltevex.data.source.DataSource;
import com.daltevex.data.source.MsProjectDataSource;
import com.daltevex.filing.fileio.filter.ExtensionFileFilter;
import com.daltevex.filing.fileio.filter.MsProjectFileFilter;

import java.io.File;
import java.net.URL;

public class MsProjectDataSourceFormat extends FormatDescriptor {

    /**
     * Static, so all instances share this filter, which getReader returns unchanged.
     */
    private final static ExtensionFileFilter reader = new MsProjectFileFilter();

    public String getName() {
        return "MicrosoftProjectDataSource";
    }

    public ExtensionFileFilter getReader() {
        return reader;
    }

    /**
     * Builds a fresh source per call; the format object itself holds no state between loads.
     */
    public DataSource createLoader(File file) {
        return new MsProjectDataSource(file);
    }

    public DataSource createLoader(URL url) {
        return new MsProjectDataSource(url);
    }

}
