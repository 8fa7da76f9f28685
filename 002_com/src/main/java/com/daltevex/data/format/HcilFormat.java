/*
 * Pairs the fixed name HCIL with a shared Tm3FileFilter, and both createLoader overloads wrap
 * their File or URL in a new HcilDataSource.
 */
package com.daltevex.data.format;

import com.daltevex.data.source.DataSource;
import com.daltevex.data.source.HcilDataSource;
import com.daltevex.filing.fileio.filter.ExtensionFileFilter;
import com.daltevex.filing.fileio.filter.Tm3FileFilter;

import java.io.File;
import java.net.URL;

public class HcilFormat extends FormatDescriptor {

    /**
     * Static, so all instances share one filter, returned unchanged by getReader.
     */
    private final static ExtensionFileFilter reader = new Tm3FileFilter();

    public String getName() {
        return "HCIL";
    }

    public ExtensionFileFilter getReader() {
        return reader;
    }

    /**
     * A new source is built on each call; the format object holds no state.
     */
    public DataSource createLoader(File file) {
        return new HcilDataSource(file);
    }

    public DataSource createLoader(URL url) {
        return new HcilDataSource(url);
    }

}
