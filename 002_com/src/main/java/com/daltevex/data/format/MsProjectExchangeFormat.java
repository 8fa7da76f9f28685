/*
 * Pairs the fixed name MicrosoftProjectExchange with a shared MsProjectMpxFileFilter, and both
 * createLoader overloads wrap their File or URL in a new MsProjectExchangeSource.
 */
package com.daltevex.data.format;

import com.daltevex.data.source.DataSource;
import com.daltevex.data.source.MsProjectExchangeSource;
import com.daltevex.filing.fileio.filter.ExtensionFileFilter;
import com.daltevex.filing.fileio.filter.MsProjectMpxFileFilter;

import java.io.File;
import java.net.URL;

public class MsProjectExchangeFormat extends FormatDescriptor {

    /**
     * Static, so all instances share this MPX filter, which getReader returns unchanged.
     */
    private final static ExtensionFileFilter reader = new MsProjectMpxFileFilter();

    public String getName() {
        return "MicrosoftProjectExchange";
    }

    public ExtensionFileFilter getReader() {
        return reader;
    }

    /**
     * Each call creates a separate source; the format object itself keeps no state between loads.
     */
    public DataSource createLoader(File file) {
        return new MsProjectExchangeSource(file);
    }

    public DataSource createLoader(URL url) {
        return new MsProjectExchangeSource(url);
    }

}
