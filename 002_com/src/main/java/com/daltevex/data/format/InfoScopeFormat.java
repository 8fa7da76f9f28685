/*
 * Pairs the fixed name InfoScope with a shared InfoScopeFileFilter, and both createLoader
 * overloads wrap their File or URL in a new InfoScopeSource.
 */
package com.daltevex.data.format;

import com.daltevex.data.source.DataSource;
import com.daltevex.data.source.InfoScopeSource;
import com.daltevex.filing.fileio.filter.ExtensionFileFilter;
import com.daltevex.filing.fileio.filter.InfoScopeFileFilter;

import java.io.File;
import java.net.URL;

public class InfoScopeFormat extends FormatDescriptor {

    /**
     * Static, so all instances share this one filter, returned unchanged by getReader.
     */
    private final static ExtensionFileFilter reader = new InfoScopeFileFilter();

    public String getName() {
        return "InfoScope";
    }

    public ExtensionFileFilter getReader() {
        return reader;
    }

    /**
     * Each call builds a separate source; nothing is cached between calls.
     */
    public DataSource createLoader(File file) {
        return new InfoScopeSource(file);
    }

    public DataSource createLoader(URL url) {
        return new InfoScopeSource(url);
    }

}
