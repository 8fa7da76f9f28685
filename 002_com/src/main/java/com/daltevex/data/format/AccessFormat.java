/*
 * Describes one readable format: it pairs the fixed name MicrosoftAccess with a shared file
 * filter, and both createLoader overloads wrap their File or URL in a new AccessSource.
 */
package com.daltevex.data.format;

import com.daltevex.data.source.AccessSource;
import com.daltevex.data.source.DataSource;
import com.daltevex.filing.fileio.filter.AccessFileFilter;
import com.daltevex.filing.fileio.filter.ExtensionFileFilter;

import java.io.File;
import java.net.URL;

public class AccessFormat extends FormatDescriptor {

    /**
     * Static, so every AccessFormat instance returns this same filter object.
     */
    private final static ExtensionFileFilter reader = new AccessFileFilter();

    public String getName() {
        return "MicrosoftAccess";
    }

    public ExtensionFileFilter getReader() {
        return reader;
    }

    /**
     * Builds a fresh source on each call; nothing is cached between calls.
     */
    public DataSource createLoader(File file) {
        return new AccessSource(file);
    }

    public DataSource createLoader(URL url) {
        return new AccessSource(url);
    }

}
